/*
 * Holds one client as a numeric id and a name; the name-only constructor leaves the id at zero.
 */
package com.evtelin.app;

public class ClientClass {
	int id;
	String clientName;
	public int getId() { return id; }
	public String getClientName() { return clientName; }
	public void setClientName(String _name) { clientName = _name; }
	public ClientClass(String _clientName) { 
		clientName = _clientName;
	}
	public ClientClass(int _id, String _clientName) { 
		id = _id;
		clientName = _clientName;
	}
}
