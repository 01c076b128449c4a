package com.evtelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Main extends Activity {
	
    /**
     * REMOVE_CLIENT is used by both the options menu and the context menu; which callback fires
     * tells them apart.
     */
    private static final int ADD_NEW_CLIENT = Menu.FIRST;
    private static final int REMOVE_CLIENT = Menu.FIRST + 1;
    private static final int EDIT_CLIENT = Menu.FIRST + 2;
    private static final int DISPLAY_PROJECTS = Menu.FIRST + 3;
    
    ToDoDBAdapter toDoDBAdapter;
    Cursor clientsListCursor;
    /**
     * The list view's positions are looked up in this list, so it must stay in the order the
     * adapter shows.
     */
    private ArrayList<ClientClass> clientsList;
	private ListView clientsListView;
	private EditText addEditText;
	private EditText editEditText;
	private ArrayAdapter<ClientClass> aa;
	private AdView adView;
	private Button addButton;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * True while the add row is showing; onPrepareOptionsMenu uses it to turn the remove entry
	 * into a cancel entry.
	 */
	private boolean addingNew = false;
	Resources resources;
	
	/**
	 * Set by editClient for the client being renamed; the save button writes to editID, and cancel
	 * resets it to -1.
	 */
	int editID;
	String editName;

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  
    super.onCreate(savedInstanceState);
    
    AdRequest request = new AdRequest(); //AdMob
    request.addTestDevice(AdRequest.TEST_EMULATOR); //AdMob
    
    setContentView(R.layout.main);

    resources = getResources();
    
    // Create a new ToDoDBAdapter
    toDoDBAdapter = new ToDoDBAdapter(Main.this);

    // Must be open before any query; populateClientsList at the end of onCreate depends on it.
    toDoDBAdapter.open();
     
    clientsListView = findViewById(R.id.clientsListView);
    addEditText = findViewById(R.id.addEditText);
    editEditText = findViewById(R.id.editEditText);
    addButton = findViewById(R.id.addButton);
    saveButton = findViewById(R.id.saveButton);
    cancelButton = findViewById(R.id.cancelButton);
    
    clientsList = new ArrayList<ClientClass>();
	 
    int resID = R.layout.client_item_layout;
	// aa is built over clientsList, so updateArray clears and refills that same list and then
	// calls notifyDataSetChanged instead of creating a new one.
	aa = new ClientItemAdapter(this, resID, clientsList);	
    clientsListView.setAdapter(aa);
    
    addButton.setOnClickListener(new View.OnClickListener(){
    public void onClick(View v) {
        // Only an exactly empty field is refused, so a name made only of spaces is stored as
        // typed. The dialog's OK listener does nothing, so pressing it just closes the dialog.
        if ("".equals(addEditText.getText().toString())) {
        	Context context = Main.this;
    		String title = String.format(resources.getString(R.string.illegal));
    		String msg = String.format(resources.getString(R.string.enter_client_name));
    		String button = String.format(resources.getString(R.string.ok));

    		AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setTitle(title);
            ad.setMessage(msg);
            ad.setNeutralButton(button,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            ad.show();
              
        } else {
	    	  // The new client has no id yet (zero); updateArray reloads from the database so the
	    	  // row comes back with its stored id.
	    	  ClientClass newItem = new ClientClass(addEditText.getText().toString());
		    	toDoDBAdapter.insertClient(newItem);
	    	  updateArray();
	    	  addEditText.setText("");
	    	  aa.notifyDataSetChanged();
	    	  // Hides the add row and clears addingNew so the options menu's remove entry goes
	    	  // back to removing.
	    	  cancelAdd();
        }
    }});
    
    saveButton.setOnClickListener(new View.OnClickListener(){
    public void onClick(View v) {
    	// Unlike the add button, no empty-name check is made here; the name is written under
    	// editID, the client picked in editClient.
    	String name = editEditText.getText().toString();
    	toDoDBAdapter.editClient(editID, name);
    	updateArray();
    	saveButton.setVisibility(View.GONE);
    	editEditText.setText("");
    	editEditText.setVisibility(View.GONE);
    	cancelButton.setVisibility(View.GONE);
    }});
    
    cancelButton.setOnClickListener(new View.OnClickListener(){
    public void onClick(View v) {
    	// Drops the pending edit without touching the database.
    	editID = -1;
    	editName = "";
    	saveButton.setVisibility(View.GONE);
    	editEditText.setText("");
    	editEditText.setVisibility(View.GONE);
    	cancelButton.setVisibility(View.GONE);
    }});
    
    //*******************************************************************************
    // Item Listeners
    
    clientsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> _av, View _v, 
                                  int _index, long _id) {        	
        	
      		Context context = getApplicationContext();
    		String msg = String.format(resources.getString(R.string.selection));
    	    int duration = Toast.LENGTH_SHORT;
    	    Toast toast = Toast.makeText(context, msg, duration);
    	    toast.show();            	
        }
    });
    
    String msg = String.format(resources.getString(R.string.click_menu));
    int duration = Toast.LENGTH_LONG;
    Toast toast = Toast.makeText(Main.this, msg, duration);
    toast.show();    
    
    // Needed for onCreateContextMenu to fire on a long press and for item.getMenuInfo() to carry
    // the pressed row's position.
    registerForContextMenu(clientsListView);
    
    // Runs last because updateArray calls aa.notifyDataSetChanged, so the adapter and clientsList
    // must already exist.
    populateClientsList();    
    
  }
  
  //**********************************************************************************
  // Database
  
  private void populateClientsList() {
	clientsListCursor = toDoDBAdapter.getAllClientsCursor();
    // Ties the cursor to the activity lifecycle, so the framework deactivates it when the activity
    // stops and requeries it on restart.
    startManagingCursor(clientsListCursor);

    updateArray();
  }
  
  private void updateArray() {
	  clientsListCursor.requery();
	  clientsList.clear();
	  
	  if (clientsListCursor.moveToFirst()) {
	    do {
	    	int id = clientsListCursor.getInt(ToDoDBAdapter.ID1_COLUMN);
	    	String name = clientsListCursor.getString(ToDoDBAdapter.CLIENT_NAME_COLUMN);
	    	
	    	ClientClass client = new ClientClass(id, name);	    	
	    	// Each row goes to index 0, so the list is in reverse cursor order: rows A, B, C
	    	// become C, B, A.
	    	clientsList.add(0, client);
	    	
        } while(clientsListCursor.moveToNext());
      }
	  aa.notifyDataSetChanged();
  }

  //*******************************************************************************
  // Menu
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
	  super.onCreateOptionsMenu(menu);
	  MenuItem itemAdd = menu.add(0, ADD_NEW_CLIENT, Menu.NONE, R.string.add_client);
	  MenuItem itemRem = menu.add(0, REMOVE_CLIENT, Menu.NONE, R.string.remove_client);
	  itemAdd.setIcon(R.drawable.add_new_item);
	  itemRem.setIcon(R.drawable.remove_item);
	  return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
	  super.onPrepareOptionsMenu(menu);
	  // getSelectedItemPosition returns -1 when no row is selected, which hides the remove entry
	  // unless the add row is open.
	  int idx = clientsListView.getSelectedItemPosition();
	  String removeTitle = getString(addingNew ? R.string.cancel : R.string.remove_client);
	  MenuItem removeItem = menu.findItem(REMOVE_CLIENT);
	  removeItem.setTitle(removeTitle);
	  removeItem.setVisible(addingNew || idx > -1);
	  return true;
  }
  
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Selected client");
		menu.add(0, EDIT_CLIENT, Menu.NONE, R.string.edit_client);
		menu.add(0, REMOVE_CLIENT, Menu.NONE, R.string.remove_client);
		menu.add(0, DISPLAY_PROJECTS, Menu.NONE, R.string.display_projects);
	}
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    super.onContextItemSelected(item);
    switch (item.getItemId()) {
    case REMOVE_CLIENT: {
    	// position is the long-pressed row, an index into clientsList; each case reads it the same
    	// way.
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = menuInfo.position;
    	removeClient(index);  
        return true;
    }
    case EDIT_CLIENT: {
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = menuInfo.position;
        editClient(index);  
        return true;
    }
    case DISPLAY_PROJECTS: {
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = menuInfo.position;
        displayProjects(index);  
        return true;
    }
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
	  super.onOptionsItemSelected(item);
	  // The options-menu remove acts on the selected row; onPrepareOptionsMenu shows it only while
	  // a row is selected or an add is in progress.
	  int index = clientsListView.getSelectedItemPosition();
	  switch (item.getItemId()) {
	  case ADD_NEW_CLIENT:
	    addNewClient();
	    return true;
	  case REMOVE_CLIENT:
		  if (addingNew)
			  cancelAdd();
		  else
			  removeClient(index);
	    return true;
	  }
	  return false;
  }

  private void cancelAdd() {
    addingNew = false;
    addEditText.setVisibility(View.GONE);
    addButton.setVisibility(View.GONE);
  }

  private void addNewClient() {
    addingNew = true;
    addEditText.setVisibility(View.VISIBLE);
    addButton.setVisibility(View.VISIBLE);
    addEditText.requestFocus();
  }

  /**
   * Deletes by stored id and name, then reloads so list positions match the new rows.
   */
  private void removeClient(int _index) {    
	  ClientClass remove_client = clientsList.get(_index);
	  int _id = remove_client.getId();
	  final String _name = remove_client.getClientName();
	  
	  toDoDBAdapter.removeClient(_id, _name);
	  updateArray();
  }
  
  /**
   * Only fills and shows the edit row; nothing is saved until the save button writes editID.
   */
  private void editClient(int _index) {    
	  ClientClass edit_client = clientsList.get(_index);
	  int _id = edit_client.getId();
	  final String _name = edit_client.getClientName();
	  editID = _id;
	  editName = _name;
	  
	  editEditText.setVisibility(View.VISIBLE);
	  editEditText.setText(_name);
	  editEditText.requestFocus();
	  saveButton.setVisibility(View.VISIBLE);
	  cancelButton.setVisibility(View.VISIBLE);
  }

  /**
   * Passes the client's database id under "id", the key Project.onCreate reads.
   */
  private void displayProjects(int _index) {
	  Intent myIntent = new Intent(Main.this, Project.class);
	  
	  Bundle b = new Bundle();
	  ClientClass display_project_client = clientsList.get(_index);
	  int _id = display_project_client.getId();
	  b.putInt("id", _id);
	  
	  myIntent.putExtras(b);
	  
	  startActivity(myIntent);
  }
  
  @Override
  public void onDestroy(){
	  super.onDestroy();
	  	//Close Cursor & DB
	  	clientsListCursor.close();
	    toDoDBAdapter.close();
  }
}
