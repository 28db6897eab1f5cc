/*
 * Holds a list of requests that is stored and returned as the same object, so a change either side
 * makes to the list is seen by the other.
 */
package com.torlenex.api.models;

import java.util.ArrayList;

public class TasksDeleteRequest {
	ArrayList<ANRRequest> requests;
	
	public TasksDeleteRequest(ArrayList<ANRRequest> requests) {
		this.requests = requests;
	}
	
	public void setRequests(ArrayList<ANRRequest> requests) {
		this.requests = requests;
	}
	
	public ArrayList<ANRRequest> getRequests() {
		return requests;
	}
}
