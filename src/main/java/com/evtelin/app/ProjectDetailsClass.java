/*
 * Carries a project's description, leader and goal together with the id of the project they belong
 * to. The five-argument constructor also takes the row's own id. The four-argument one, used when
 * adding a project, leaves id at 0.
 */
package com.evtelin.app;

public class ProjectDetailsClass {
	/**
	 * projectId links these details to a ProjectClass id; id has no setter.
	 */
	int id, projectId;
	String lider;
	String description;
	String goal;

	public int getProjectID () { return projectId; }
	public int getID () { return id; }
	public String getDescription () { return description; }
	public String getLider () { return lider; }
	public String getGoal () { return goal; }

	public void setDescription (String _description) {description = _description; }
	public void setLider (String _lider) { lider = _lider; }
	public void setGoal (String _goal) { goal = _goal; }
	public void setProjectId (int _projectId) { projectId = _projectId; } 

	public ProjectDetailsClass (int _id, String _description, String _lider,
			String _goal, int _projectId) {
		id = _id;
		lider = _lider;
		description = _description;
		goal = _goal;
		projectId = _projectId;
	}

	public ProjectDetailsClass (String _description, String _lider,
			String _goal, int _projectId) {
		lider = _lider;
		description = _description;
		goal = _goal;
		projectId = _projectId;
	}

}
