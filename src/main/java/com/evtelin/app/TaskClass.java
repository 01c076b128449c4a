/*
 * Holds one task's data as mutable fields with plain getters and setters. Task builds each
 * instance from a database cursor row. Task and TaskItemAdapter read realStart and realFinish and
 * treat -1 as not yet started or stopped.
 */
package com.evtelin.app;

public class TaskClass 
{
	int id;
	String name;
	String responsible;
	int priority;
	long predeterminedStart;
	long predeterminedFinish;
	/**
	 * Millisecond time from Calendar.getTimeInMillis when the task was started, or -1 if not
	 * started; startTask writes it only while both this and realFinish are -1.
	 */
	long realStart;
	/**
	 * Millisecond time the task was stopped, or -1; stopTask sets it only once realStart is set
	 * and this is still -1.
	 */
	long realFinish;
	int progress;
	int cost;
	int projectId;
	
	public int getID()
	{
		return id;
	}
	
	public int getProjectId()
	{
		return projectId;
	}
	
	public void setProjectId(int _projectId)
	{
		projectId = _projectId;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String _name)
	{
		name = _name;
	}
	
	public String getResponsible()
	{
		return responsible;
	}

	public void setResponsible(String _r)
	{
		responsible = _r;
	}
	
	
	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int _priority)
	{
		priority = _priority;
	}
	
	public long getPredeterminedStart()
	{
		return predeterminedStart;
	}

	public void setPredeterminedStart(long _pS)
	{
		predeterminedStart = _pS;
	}
	
	public long getPredeterminedFinish()
	{
		return predeterminedFinish;
	}

	public void setPredeterminedFinish(long _pF)
	{
		predeterminedFinish = _pF;
	}
	
	public void setRealStart(long _rS)
	{
		realStart = _rS;
	}
	
	public long getRealStart()
	{
		return realStart;
	}

	public void setRealFinish(long _rF)
	{
		realFinish = _rF;
	}
	
	public long getRealFinish()
	{
		return realFinish;
	}
	
	
    public void setProgress(int _progress)
    {
    	progress = _progress;
    }
    public int getProgress()
    {
    	return progress;
    }

    public void setCost(int _cost)
    {
    	cost = _cost;
    }
    public int getCost()
    {
    	return cost;
    }

	/**
	 * Takes every field in the same order Task.updateArray reads the cursor columns: id, name,
	 * responsible, priority, the two predetermined times, the two real times, progress, cost and
	 * project id.
	 */
	public TaskClass(int _id, String _name, String _responsible, int _priority, long _pS, long _pF, long _rS, long _rF, int _progress, int _cost, int _projectId)
	{
		id = _id;
		name = _name;
		responsible = _responsible;
		priority = _priority;
		predeterminedStart = _pS;
		predeterminedFinish = _pF;
		realStart = _rS;
		realFinish = _rF;
		progress = _progress;
		cost = _cost;
		projectId = _projectId;
	}
	
	/**
	 * realStart and realFinish are left at the field default of 0.
	 */
	public TaskClass(int _id, String _name, String _responsible, int _priority, long _pS, long _pF, int _progress, int _cost, int _projectId)
	{
		id = _id;
		name = _name;
		responsible = _responsible;
		priority = _priority;
		predeterminedStart = _pS;
		predeterminedFinish = _pF;
		progress = _progress;
		cost = _cost;
		projectId = _projectId;
	}
	
	/**
	 * id is left at the field default of 0.
	 */
	public TaskClass(String _name, String _responsible, int _priority, long _pS, long _pF, long _rS, long _rF, int _progress, int _cost, int _projectId)
	{
		name = _name;
		responsible = _responsible;
		priority = _priority;
		predeterminedStart = _pS;
		predeterminedFinish = _pF;
		realStart = _rS;
		realFinish = _rF;
		progress = _progress;
		cost = _cost;
		projectId = _projectId;
	}
	
}//end class
