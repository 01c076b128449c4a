package com.evtelin.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("unused")
public class Project extends Activity {
	
    private static final int ADD_NEW_PROJECT = Menu.FIRST;
    private static final int REMOVE_PROJECT = Menu.FIRST + 1;
    private static final int START_PROJECT = Menu.FIRST + 2;
    private static final int STOP_PROJECT = Menu.FIRST + 3;
    private static final int ADD_TASK = Menu.FIRST + 4;
    
    ToDoDBAdapter toDoDBAdapter;
    Cursor projectsListCursor;
    /**
     * Client id from the intent; it selects the project query and is passed on when adding a
     * project.
     */
    int id;
    private ArrayList<ProjectClass> projectsList;
	private ListView projectsListView;
	private ArrayAdapter<ProjectClass> aa;
	private boolean addingNew = false;
	/**
	 * Registered in onCreate for the "refresh" action and unregistered in onDestroy; the two calls
	 * must stay paired.
	 */
	private BroadcastReceiver receiver;
	Resources resources;
	
	int editID;
	String editName;

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.project_layout);

    resources = getResources();
    
    // Create a new ToDoDBAdapter
    toDoDBAdapter = new ToDoDBAdapter(Project.this);
    
    toDoDBAdapter.open();
     
    projectsListView = findViewById(R.id.projectsListView);
    
    projectsList = new ArrayList<ProjectClass>();
	 
    int resID = R.layout.project_item_layout;
	aa = new ProjectItemAdapter(this, resID, projectsList);	
    projectsListView.setAdapter(aa);
    
    Intent i = getIntent();
    Bundle extras = i.getExtras();
    // The intent must carry extras, as Main.displayProjects provides; Bundle.getInt gives 0 if the
    // key is missing.
    id = extras.getInt("id");
    
    projectsListCursor = toDoDBAdapter.getProjectForClient(id);
    startManagingCursor(projectsListCursor);

    // First fill; onResume follows onCreate and calls updateArray again.
    updateArray();
    
    receiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		// Any broadcast with this action reloads the list and recomputes running totals.
    		if(action.equals("refresh")){
    			updateArray();
    		}
    	}
    };
    
    projectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
	    	ProjectClass item = projectsList.get(position);
	    	int projectId = item.getID();
	    	
	        Intent myIntent = new Intent(Project.this, ProjectDetails.class);
	        Bundle b = new Bundle();
	        // ProjectDetails gets action "view" with the project id under "projectId" here, and
	        // "add" with the client id under "id" from addNewProject.
	        b.putString("action", "view");
	        b.putInt("projectId", projectId);	        
	        myIntent.putExtras(b);        
	        startActivity(myIntent);
	        
	    }
	  });
    
    registerReceiver(receiver, new IntentFilter("refresh"));

    registerForContextMenu(projectsListView);
    
  }

  //**********************************************************************************
  // Database
  
  private void updateArray() {
	  // Refetches rows, then rebuilds the list in reverse cursor order, as in Main.
	  projectsListCursor.requery();
	  projectsList.clear();
	  
	  if (projectsListCursor.moveToFirst()) {
	    do {
	    	int id = projectsListCursor.getInt(ToDoDBAdapter.ID2_COLUMN);
	    	String name = projectsListCursor.getString(ToDoDBAdapter.PROJECT_NAME_COLUMN);
	    	String start_time = projectsListCursor.getString(ToDoDBAdapter.START_TIME_COLUMN);
	    	String start_date = projectsListCursor.getString(ToDoDBAdapter.START_DATE_COLUMN);
	    	String end_time = projectsListCursor.getString(ToDoDBAdapter.END_TIME_COLUMN);
	    	String end_date = projectsListCursor.getString(projectsListCursor.getColumnIndex("endDate"));
	    	String total = projectsListCursor.getString(ToDoDBAdapter.TOTAL_COLUMN);	    	
	    	int clientID = projectsListCursor.getInt(ToDoDBAdapter.CLIENTID_COLUMN);
	    	
	    	// Empty strings mean not set: a project with start stamps and no end stamps is
	    	// running, so its total is recomputed on each reload, while other projects keep their
	    	// stored total.
	    	if(!(start_time.equals("")) && !(start_date.equals("")) && (end_time.equals("")) && (end_date.equals(""))){
	    		
	    		long startDate = toDoDBAdapter.getDate(id);
	    		long now = System.currentTimeMillis();
	    		// Elapsed seconds, taking getDate's value as epoch milliseconds like
	    		// System.currentTimeMillis.
	    		long diff = (now - startDate)/1000L;	    		
	    		
				long newTotal[] = new long[4];
				// Integer division keeps whole units. Example: 93784 s gives 1563 min, so 3 min;
				// then 26 hours, so 2 hours; then 1 day, printed as "1 day, 2 hours, 3 mins,
				// (running project)". A count of 0 or 1 takes no plural s.
				diff /= 60;
				newTotal[2] = diff >= 60 ? diff % 60 : diff;
				diff /= 60;
				newTotal[1] = diff >= 24 ? diff % 24 : diff;
				diff /= 24;
				newTotal[0] = diff;
				
				total = String.format("%d day%s, %d hour%s, %d min%s, (running project)",
							    newTotal[0], newTotal[0] > 1 ? "s" : "",
							    newTotal[1], newTotal[1] > 1 ? "s" : "",
							    newTotal[2], newTotal[2] > 1 ? "s" : "",
							    newTotal[3], newTotal[3] > 1 ? "s" : "");
	    		
	    		// Writes the running total back, so the stored value follows the latest reload.
	    		toDoDBAdapter.updateTotal(id, total);
	    	}
	    		
	    	ProjectClass project = new ProjectClass(id, name, start_time, start_date, end_time, end_date, total, clientID);
	    	projectsList.add(0, project);
	    	
        } while(projectsListCursor.moveToNext());
      }
	  aa.notifyDataSetChanged();
  }

  //*******************************************************************************
  // Menu
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
	  super.onCreateOptionsMenu(menu);
	  MenuItem itemAdd = menu.add(0, ADD_NEW_PROJECT, Menu.NONE, R.string.add_project);
	  MenuItem itemRem = menu.add(0, REMOVE_PROJECT, Menu.NONE, R.string.remove_project);
	  itemAdd.setIcon(R.drawable.add_new_item);
	  itemRem.setIcon(R.drawable.remove_item);
	  return true;
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
	  super.onPrepareOptionsMenu(menu);
	  int idx = projectsListView.getSelectedItemPosition();
	  String removeTitle = getString(addingNew ? R.string.cancel : R.string.remove_project);
	  MenuItem removeItem = menu.findItem(REMOVE_PROJECT);
	  removeItem.setTitle(removeTitle);
	  removeItem.setVisible(addingNew || idx > -1);
	  return true;
  }  
  
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		String selProject = String.format(resources.getString(R.string.selected_project));
		menu.setHeaderTitle(selProject);
		menu.add(0, START_PROJECT, Menu.NONE, R.string.start_project);
		menu.add(0, STOP_PROJECT, Menu.NONE, R.string.stop_project);
		menu.add(0, REMOVE_PROJECT, Menu.NONE, R.string.remove_project);
		menu.add(0, ADD_TASK, Menu.NONE, R.string.add_task);
	}
	  
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case REMOVE_PROJECT: {
			// position is the long-pressed row, an index into projectsList; each case reads it the
			// same way.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    int index = menuInfo.position;
			removeProject(index);
			return true;
		}
		case START_PROJECT: {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    int index = menuInfo.position;
		    startProject(index);
			return true;
		}
		case STOP_PROJECT: {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    int index = menuInfo.position;
		    stopProject(index);
			return true;
		}
		case ADD_TASK: {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    int index = menuInfo.position;
		    displayTasks(index);
			return true;
		}
		}
		return false;
	}

	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
	  super.onOptionsItemSelected(item);
	  int index = projectsListView.getSelectedItemPosition();
	  switch (item.getItemId()) {
	  case ADD_NEW_PROJECT:
	    addNewProject();
	    return true;
	  case REMOVE_PROJECT:
		  if (addingNew)
			  cancelAdd();
		  else
			  removeProject(index);
	    return true;
	  }
	  return false;
  }

  /**
   * Only clears the flag; adding happens on a separate screen, so there is no inline row to hide
   * as in Main.
   */
  private void cancelAdd() {
    addingNew = false;
  }

  private void addNewProject() {
    // Stays true after the details screen opens, so the options menu shows cancel in place of
    // remove until cancelAdd runs.
    addingNew = true; 
    Intent myIntent = new Intent(Project.this, ProjectDetails.class);
    Bundle b = new Bundle();
    b.putString("action", "add");
    b.putInt("id", id);
    myIntent.putExtras(b);
    startActivity(myIntent);
  }

  private void removeProject(int _index) {    
	  ProjectClass remove_project = projectsList.get(_index);
	  int _id = remove_project.getID();
	  final String _name = remove_project.getName();
	  
	  toDoDBAdapter.removeProject(_id, _name);
	  updateArray();  
  }

  private void startProject(int _index) {    
	  ProjectClass start_project = projectsList.get(_index);
	  String start_time = start_project.getStartTime();
	  String start_date = start_project.getStartDate();
	  int _id = start_project.getID();
	  
	  resources = getResources();
	  // A project starts once: only while both start fields are empty; otherwise the
	  // already-started toast is shown.
	  if("".equals(start_time) && "".equals(start_date)){
		  Calendar c = Calendar.getInstance();
		    
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the + 1; the date reads month/day/year with no
			// zero padding.
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			// A 12-hour clock with zero-padded minutes: 12:30 PM reads "12:30 PM" and five past
			// reads ":05".
			int hour = TaskDetails.hour12(c);
			int am_pm = c.get(Calendar.AM_PM);
			int min = c.get(Calendar.MINUTE);
			String amORpm = "";		
			if(am_pm == Calendar.AM){
				amORpm = "AM";
			}
			else{
				if(am_pm == Calendar.PM){
					amORpm = "PM";
				}
			}
			String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year); 
			String str2 = String.valueOf(hour) + ":" + TaskDetails.pad(min) + " " + amORpm; 
		  
		    // Current time as a java.sql.Date, stored as the project's creation date next to the
		    // text stamps.
		    Date d = new Date(System.currentTimeMillis());
		    
		    // Both writes come before updateArray, so the reload sees the start and gives the
		    // project a fresh running total.
		    toDoDBAdapter.updateProjectStartTime(_id, str1, str2);
		    toDoDBAdapter.updateProjectCreationDate(_id, d);
			updateArray(); 
			
			String msg = String.format(resources.getString(R.string.project_starts));
		    int duration = Toast.LENGTH_SHORT;

		    Toast.makeText(this, msg, duration).show();
	  }
	  else{
			String msg = String.format(resources.getString(R.string.already_started));
			int duration = Toast.LENGTH_LONG;
		    Toast toast = Toast.makeText(this, msg, duration);
		    toast.show();
	  }
  }
  
  private void stopProject(int _index) {    
	  ProjectClass end_project = projectsList.get(_index);
	  String end_time = end_project.getEndTime();
	  String end_date = end_project.getEndDate();
	  String start_time = end_project.getStartTime();
	  String start_date = end_project.getStartDate();
	  int _id = end_project.getID();
	  
	  resources = getResources();
	  // Three outcomes: not started shows a toast, running is stopped now, already stopped shows a
	  // toast.
	  if("".equals(start_time) && "".equals(start_date)){
		  
		String msg = String.format(resources.getString(R.string.not_started));
		int duration = Toast.LENGTH_LONG;
	    Toast toast = Toast.makeText(this, msg, duration);
	    toast.show();
	  }
	  else{
		  if("".equals(end_time) && "".equals(end_date)){
		    
		    Date d = new Date(System.currentTimeMillis());
		    
		    Calendar c = Calendar.getInstance();
		    
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = TaskDetails.hour12(c);
			int am_pm = c.get(Calendar.AM_PM);
			int min = c.get(Calendar.MINUTE);
			String amORpm = "";		
			if(am_pm == Calendar.AM){
				amORpm = "AM";
			}
			else{
				if(am_pm == Calendar.PM){
					amORpm = "PM";
				}
			}
			String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year); 
			String str2 = String.valueOf(hour) + ":" + TaskDetails.pad(min) + " " + amORpm; 
			
			// End stamps are written before updateArray runs; once they are set, updateArray no
			// longer treats the project as running and keeps the final total below instead of
			// overwriting it.
			toDoDBAdapter.updateProjectEndTime(_id, str1, str2);
		
			long startDate = toDoDBAdapter.getDate(_id);
			// Uses the same instant as d and the same minute, hour and day split as updateArray;
			// only the trailing text differs.
			long now = d.getTime();
			long diff = (now - startDate)/1000L;					
			long newTotal[] = new long[4];
			diff /= 60;
			newTotal[2] = diff >= 60 ? diff % 60 : diff;
			diff /= 60;
			newTotal[1] = diff >= 24 ? diff % 24 : diff;
			diff /= 24;
			newTotal[0] = diff;
			
			String total = String.format("%d day%s, %d hour%s, %d min%s, The project is stoped",
						    newTotal[0], newTotal[0] > 1 ? "s" : "",
						    newTotal[1], newTotal[1] > 1 ? "s" : "",
						    newTotal[2], newTotal[2] > 1 ? "s" : "",
						    newTotal[3], newTotal[3] > 1 ? "s" : "");
			
			toDoDBAdapter.updateTotal(_id, total);
			
			String msg = String.format(resources.getString(R.string.project_stoped));
		    int duration = Toast.LENGTH_SHORT;

		    Toast.makeText(this, msg, duration).show();
			updateArray(); 
		  }
		  else{
			String msg = String.format(resources.getString(R.string.already_stoped));
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, msg, duration);
			toast.show();
		  }
	  }
  }

  private void displayTasks(int _index) {
	  // Passes the project id under "id" to the Task screen.
	  Intent myIntent = new Intent(Project.this, Task.class);
	  
	  Bundle b = new Bundle();
	  ProjectClass display_tasks = projectsList.get(_index);
	  int _id = display_tasks.getID();
	  b.putInt("id", _id);
	  
	  myIntent.putExtras(b);
	  
	  startActivity(myIntent);
  }

@Override
public void onResume() {
    super.onResume();
	// Reloads on each return to this screen, which also refreshes the running totals.
	updateArray();
}
  
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Matches the registerReceiver call in onCreate and runs before the cursor and database
		// are closed.
		unregisterReceiver(receiver);
		//Close Cursor & DB
		projectsListCursor.close();
		toDoDBAdapter.close();
	}
}
