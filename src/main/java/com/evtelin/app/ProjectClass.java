/*
 * Holds one project row: a name, the id of the client it belongs to, start and end date and time
 * kept as text, a total kept as text, and a creation date. Callers pick one of five constructors
 * depending on how much they know. The constructors that take only a name fill the time fields and
 * the total with empty strings, and ProjectItemAdapter compares those fields against "" to decide
 * what a row shows.
 */
package com.evtelin.app;

import java.util.Date;

public class ProjectClass {
	/**
	 * id stays 0 unless a constructor that takes it or setID sets it; clientID stays 0 with the
	 * name-only constructor.
	 */
	int id, clientID;
	String name, startTime, startDate;
	String endTime, endDate;
	String total;
	/**
	 * Only the two constructors that take an id set this field; it stays null otherwise, and there
	 * is no setter for it.
	 */
	Date created;
	
	public int getClientID () { return clientID; }
	public int getID () { return id; }
	public Date getCreated () { return created; }
	public String getName () { return name; }
	public String getStartTime () { return startTime; }
	public String getStartDate () { return startDate; }
	public String getEndTime () { return endTime; }
	public String getEndDate () { return endDate; }
	public String getTotal () { return total; }
	
	public void setName (String _name) {name = _name; }
	public void setStartTime (String _startTime) { startTime = _startTime; }
	public void setStartDate (String _startDate) { startDate = _startDate; }
	public void setEndTime (String _endTime) { endTime = _endTime; }
	public void setEndDate (String _endDate) { endDate = _endDate; }
	public void setTotal (String _total) { total = _total; }
	public void setClientID (int _clientID) { clientID = _clientID; }
	public void setID (int _ID) { id = _ID; } 
	
	public ProjectClass (String _name, String _startTime,
			String _startDate, String _endTime, String _endDate,
			String _total, int _clientID) {
		name = _name;
		startTime = _startTime;
		endTime = _endTime;
		startDate = _startDate;
		endDate = _endDate;
		total = _total;
		clientID = _clientID;
	}
	
	/**
	 * Empty strings rather than null, so the adapter's equality checks against "" match a project
	 * that has not started.
	 */
	public ProjectClass (String _name) {
		name = _name;
		startTime = "";
		endTime = "";
		startDate = "";
		endDate = "";
		total = "";
	}
	
	public ProjectClass (String _name, int _clientID) {
		name = _name;
		startTime = "";
		endTime = "";
		startDate = "";
		endDate = "";
		total = "";
		clientID = _clientID;
	}
	
	public ProjectClass (int _id, String _name, String _startTime, String _startDate,
			String _endTime, String _endDate, String _total, int _clientID) {
		name = _name;
		clientID = _clientID;
		startTime = _startTime;
		startDate = _startDate;
		endTime = _endTime;
		endDate = _endDate;
		total = _total;
		id = _id;
		// Stamps the creation time as the moment this object is built.
		created = new Date(System.currentTimeMillis());
	}
	
	public ProjectClass (int _id, String _name, Date _date, String _startTime, String _startDate,
			String _endTime, String _endDate, String _total, int _clientID) {
		name = _name;
		clientID = _clientID;
		startTime = _startTime;
		startDate = _startDate;
		endTime = _endTime;
		endDate = _endDate;
		total = _total;
		id = _id;
		// Uses the caller's date as given, unlike the constructor above, which stamps the current
		// time.
		created = _date;
	}
}
