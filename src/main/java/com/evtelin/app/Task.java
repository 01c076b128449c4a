package com.evtelin.app;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the tasks of one project, whose id arrives as the int extra "id", and lets the user add,
 * open, remove, start and stop them.
 */
public class Task extends Activity {

	// Menu item ids
	private static final int ADD_NEW_TASK = Menu.FIRST;
	/**
	 * Options and context menus share these ids, so REMOVE_TASK means the same action in both.
	 */
	private static final int REMOVE_TASK = Menu.FIRST + 1;
	private static final int START_TASK = Menu.FIRST + 2; 
	private static final int STOP_TASK = Menu.FIRST + 3; 
	
	// Whether a new task is being added
	private boolean addingNew = false;
		
	private ListView tasksListView;
	private ArrayList<TaskClass> tasksList;
	private ArrayAdapter<TaskClass> aa;
	Cursor tasksListCursor;
	ToDoDBAdapter toDoDBAdapter;
	int id;
	Resources resources;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_layout);
		
		resources = getResources();
		
		// Get Database
		toDoDBAdapter = new ToDoDBAdapter(this);
	    toDoDBAdapter.open();

		// Get ListView
		tasksListView = this.findViewById(R.id.tasksListView);
		
		// Instantiate the arraylist and array adapter
		tasksList = new ArrayList<TaskClass>();
		int resID = R.layout.task_item_layout;
		aa = new TaskItemAdapter(this, resID, tasksList);
		tasksListView.setAdapter(aa);
		
		// Get the id of the project selected
		id = getIntent().getExtras().getInt("id");
		
		// Get the cursor
		tasksListCursor = toDoDBAdapter.getTasksForProject(id);
		// The activity manages this cursor's lifecycle, but onDestroy also closes it and then the
		// database adapter.
		startManagingCursor(tasksListCursor);
		
	    // Open the task details when an item is clicked
	    tasksListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId){
    			// Position indexes tasksList directly, because the adapter is backed by this same
    			// list.
    			TaskClass item = tasksList.get(position);
    			int taskId = item.getID();
    			
    			Intent myIntent = new Intent(Task.this, TaskDetails.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("action", "view");
    			bundle.putInt("taskId", taskId);
    			// The project id is passed on so the details screen knows which project the task
    			// belongs to.
    			bundle.putInt("id", id);
    			myIntent.putExtras(bundle);
    			startActivity(myIntent);
    		}
	    });
	    
	    // Must run after the adapter is set, since it ends with notifyDataSetChanged on that
	    // adapter.
	    updateArray();
	    
		// Register the ListView for Context menu
		registerForContextMenu(tasksListView);
	}
	
    /**
     * Reloads the list from the cursor. Columns are read by index, 0 to 10, so the query behind
     * getTasksForProject must keep that order. An empty cursor leaves the list empty.
     */
    private void updateArray() 
    {
    	tasksListCursor.requery();
    	tasksList.clear();
    	
    	if (tasksListCursor.moveToFirst())
    		do {
    			int    id = tasksListCursor.getInt(ToDoDBAdapter.ID4_COLUMN);
    			String name = tasksListCursor.getString(ToDoDBAdapter.TASK_NAME_COLUMN);
    			String responsible = tasksListCursor.getString(ToDoDBAdapter.TASK_RESPONSIBLE_COLUMN);
    			int    priority = tasksListCursor.getInt(ToDoDBAdapter.TASK_PRIORITY_COLUMN);
    			// Each Long is unboxed into TaskClass's long parameters; -1 in columns 6 and 7
    			// means not yet started or stopped.
    			Long    pds = tasksListCursor.getLong(ToDoDBAdapter.TASK_PREDETERMINED_START_COLUMN);
    			Long    pdf = tasksListCursor.getLong(ToDoDBAdapter.TASK_PREDETERMINED_FINISH_COLUMN);
    			Long    rs = tasksListCursor.getLong(ToDoDBAdapter.TASK_REAL_START_COLUMN);
    			Long    rf = tasksListCursor.getLong(ToDoDBAdapter.TASK_REAL_FINISH_COLUMN);
    			int    progress = tasksListCursor.getInt(ToDoDBAdapter.TASK_PROGRESS_COLUMN);
    			int    cost = tasksListCursor.getInt(ToDoDBAdapter.TASK_COST_COLUMN);
    			int    tProjectId = tasksListCursor.getInt(ToDoDBAdapter.T_PROJECT_ID_COLUMN);
    			TaskClass task = new TaskClass(id, name, responsible, priority, pds, pdf, rs, rf, progress, cost, tProjectId);
    			// Inserting at 0 reverses cursor order, so the last row read is shown first. Every
    			// position-based lookup relies on this list order.
    			tasksList.add(0, task);
    		} while(tasksListCursor.moveToNext());
    	aa.notifyDataSetChanged();
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
	                                ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  String selTask = String.format(resources.getString(R.string.selected_task));
	  menu.setHeaderTitle(selTask);
	  menu.add(0, START_TASK, Menu.NONE, R.string.start_task);
	  menu.add(0, STOP_TASK, Menu.NONE, R.string.stop_task);
	  menu.add(0, REMOVE_TASK, Menu.NONE, R.string.remove_task);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	  super.onContextItemSelected(item);
	  switch(item.getItemId()) 
	  {
	    case REMOVE_TASK: 
	    {
	      // Position is the row that was long-pressed, which is the index into tasksList.
	      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	      int index = menuInfo.position;
	      removeTask(index);
	      return true;
	    }
	    case START_TASK:
	    {
	      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	      int index = menuInfo.position;
	      startTask(index);
	      return true;
	    }
	    case STOP_TASK:
	    {
	      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	      int index = menuInfo.position;
	      stopTask(index);  
	      return true;
	    }
	  }
	  return false;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	super.onCreateOptionsMenu(menu);
    	
    	// Create and add new menu items.
    	MenuItem itemAdd = menu.add(0, ADD_NEW_TASK, Menu.NONE, R.string.ad_task);
    	// The same REMOVE_TASK entry doubles as "cancel" while a new task is being added; see
    	// onPrepareOptionsMenu.
    	MenuItem itemRem = menu.add(0, REMOVE_TASK, Menu.NONE, R.string.remove_task);
    	
    	// Assign icons
    	itemAdd.setIcon(R.drawable.add_new_item);
    	itemRem.setIcon(R.drawable.remove_item);
    	
    	return true;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		// Hide the "remove item" menu item when there are no possibilities
		// of it being used
		int idx = 	tasksListView.getSelectedItemPosition();
		String removeTitle = getString(addingNew ? R.string.cancel : R.string.remove_task);
		
		MenuItem removeItem = menu.findItem(REMOVE_TASK);
		removeItem.setTitle(removeTitle);
		// getSelectedItemPosition gives -1 when no row is selected, so the item is shown only when
		// there is something to remove or cancel.
		removeItem.setVisible(addingNew || idx > -1);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	super.onOptionsItemSelected(item);
    	boolean result = false;
    	
    	// Get the remove item
    	int index = tasksListView.getSelectedItemPosition();
    	
    	switch (item.getItemId()) 
    	{
    		case (ADD_NEW_TASK) : 
	    	{
	    		addNewTask();
	    		result = true;
	    		break;
	    	}
    		case (REMOVE_TASK) : 
    		{
    			if (addingNew)
    			{
    				cancelAdd();
    			}// end if
    			else
    			{
    				// While not adding, this removes the list row currently selected.
    				removeTask(index);
    			}// end else
    			result = true;
    			break;
    		}//end switch case
    	}// end switch
    	return result;
    }
    
    private void cancelAdd()
    {
    	addingNew = false;
    }
    
    /**
     * The flag stays true only until onResume runs after the details screen closes.
     */
    private void addNewTask()
    {
    	addingNew = true;
    	
		// Open the task details screen to add a new task
		Intent myIntent = new Intent(this, TaskDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", "add");
		bundle.putInt("id", id);
		myIntent.putExtras(bundle);
		startActivity(myIntent);

    }
    
    /**
     * Deletes by both id and name, then reloads so list positions match the database again.
     */
    private void removeTask(int _index)
    {
    	// Get the task selected
    	TaskClass remove_task = tasksList.get(_index);

    	// Get the values
    	int _id = remove_task.getID();
    	String _name = remove_task.getName();
    	
    	// Remove task
		toDoDBAdapter.removeTask(_id, _name);

		// Update the Array
		updateArray();

    }
    
    /**
     * Starts a task only if it has neither a start time nor a finish time, both marked by -1.
     */
    private void startTask(int _index)
    {
    	// Get the task selected
    	TaskClass start_task = tasksList.get(_index);

    	// Get the values
    	Long rsL = start_task.getRealStart();
    	Long rfL = start_task.getRealFinish();
    	// intValue keeps -1 as -1, so the unset check still works after narrowing.
    	int rs = rsL.intValue();
    	int rf = rfL.intValue();
    	int idTask = start_task.getID();
    	
    	// Get the resources
    	resources = getResources();

    	// Check if task has been stopped/started in the past
    	if (rs == -1 && rf == -1)
    	{
    		// Get current system time
	    	Calendar c = Calendar.getInstance();
	    	// Milliseconds since the epoch; TaskItemAdapter turns it back into a date.
	    	long real_start = c.getTimeInMillis();
	    	
	    	// Update row in the database
	    	toDoDBAdapter.updateTaskRS(idTask, real_start);
    	
			// Update the Array
			updateArray();
			
			// Let the user know the task has been started
			String message = String.format(resources.getString(R.string.task_starts));
			
			// Display appropriate message
			// Success uses a short toast; refusals use a long one.
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();  
    	}
    	else
    	{
      		// Let the user know the task has already been started
    		String message = String.format(resources.getString(R.string.already_started_task));
    		
    		// Display appropriate message
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();    		
    	}

    }
    
    /**
     * Three cases: not started yet, already stopped, or running. Only a running task gets a finish
     * time.
     */
    private void stopTask(int _index)
    {
    	// Get the task selected
    	TaskClass stop_task = tasksList.get(_index);

    	// Get the values
    	Long rsL = stop_task.getRealStart();
    	Long rfL = stop_task.getRealFinish();
    	int rs = rsL.intValue();
    	int rf = rfL.intValue();
    	int idTask = stop_task.getID();
    	
    	// Get the resources
    	resources = getResources();
    	
    	// Check if task has been started and not yet stopped
    	if(rs == -1)
    	{
    		// Let the user know the that the task has not been started yet hence it can't be stopped
    		String message = String.format(resources.getString(R.string.not_started_task));
    		
    		// Display appropriate message
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();    		
    	}
    	else if(rf != -1)
    	{
    		// Let the user know that the task has already been stopped
    		String message = String.format(resources.getString(R.string.already_stopped_task));
    		
    		// Display appropriate message
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();    		
    	}
    	else
    	{
    		// Get current system time
	    	Calendar c = Calendar.getInstance();
	    	long real_finish = c.getTimeInMillis();
	    	
	    	// Update row in the database
	    	toDoDBAdapter.updateTaskRF(idTask, real_finish);
	    	
			// Update the Array
			updateArray();
			
			// Let the user know the task has been stopped
			String message = String.format(resources.getString(R.string.task_stopped));
			
			// Display appropriate message
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();  
    	}
    }
    
    /**
     * Reloads after returning from TaskDetails, which may have added or changed rows, and ends any
     * pending add.
     */
    @Override
    public void onResume(){ 
    	super.onResume();
    	updateArray();
    	addingNew = false;
    }//end onResume()
    
    /**
     * The cursor is closed before the database adapter that produced it.
     */
    @Override
    public void onDestroy()
    {
      super.onDestroy();
      tasksListCursor.close();
      toDoDBAdapter.close();
    }
}
