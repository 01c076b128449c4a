/*
 * Stores clients, projects, project details and tasks in a local SQLite database, turning model
 * objects into rows and rows back into model objects. A caller builds the adapter with a Context,
 * calls open(), uses the insert, edit, remove, update and get methods, then calls close(). Every
 * method except the constructor goes through the single db handle that open() sets. Tables link by
 * id: a project stores its client's id, and details and tasks store their project's id.
 * removeClient and removeProject follow those links to delete child rows, and two cursor getters
 * also show toast messages through the shared res and context.
 */
package com.evtelin.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.Date;

/**
 * Each instance holds one helper and one database handle. The *_COLUMN constants are positions in
 * the projection arrays used by the queries below, not positions in the table, so any change to a
 * projection must be matched in the constants.
 */
public class ToDoDBAdapter {

	// Project details
	public static final String DESCRIPTION = "description";
	/**
	 * Positions in the projection of getAllProjectsDetailsCursor and getProjectDetailsForProject,
	 * where the details key comes first at 0.
	 */
	static final int DESCRIPTION_COLUMN = 1;
	public static final String LIDER = "lider";
	static final int LIDER_COLUMN = 2;
	public static final String GOAL = "goal";
	static final int GOAL_COLUMN = 3;
	public static final String PROJECT_ID = "projectID";
	static final int PROJECTID_COLUMN = 4;

	// Project constants
	public static final String PROJECT_NAME = "projectName";
	/**
	 * Positions in the nine-column projection shared by the project queries: key 0, name 1,
	 * creation date 2, start time 3, start date 4, end time 5, end date 6, total 7, client id 8.
	 * Start time comes before start date, so these two constants are not in declaration order.
	 */
	static final int PROJECT_NAME_COLUMN = 1;
	public static final String KEY_CREATION_DATE = "creationDate";
	static final int CREATION_DATE_COLUMN = 2;
	public static final String START_DATE = "startDate";
	static final int START_DATE_COLUMN = 4;
	public static final String START_TIME = "startTime";
	static final int START_TIME_COLUMN = 3;
	public static final String END_TIME = "endTime";
	static final int END_TIME_COLUMN = 5;
	public static final String END_DATE = "endDate";
	static final int END_DATE_COLUMN = 6;
	public static final String TOTAL = "total";
	static final int TOTAL_COLUMN = 7;
	public static final String CLIENT_ID = "clientID";
	static final int CLIENTID_COLUMN = 8;

	// Tasks constants
	public static final String TASK_NAME = "taskName";
	/**
	 * Positions in the eleven-column task projection, with the task key at 0 and the owning
	 * project's id last at 10.
	 */
	static final int TASK_NAME_COLUMN = 1;
	public static final String TASK_RESPONSIBLE = "taskResponsible";
	static final int TASK_RESPONSIBLE_COLUMN = 2;
	public static final String TASK_PRIORITY = "taskPriority";
	static final int TASK_PRIORITY_COLUMN = 3;
	public static final String TASK_PREDETERMINED_START = "taskPredeterminedStart";
	static final int TASK_PREDETERMINED_START_COLUMN = 4;
	public static final String TASK_PREDETERMINED_FINISH = "taskPredeterminedFinish";
	static final int TASK_PREDETERMINED_FINISH_COLUMN = 5;
	public static final String TASK_REAL_START = "taskRealStart";
	static final int TASK_REAL_START_COLUMN = 6;
	public static final String TASK_REAL_FINISH = "taskRealFinish";
	static final int TASK_REAL_FINISH_COLUMN = 7;
	public static final String TASK_PROGRESS = "taskProgress";
	static final int TASK_PROGRESS_COLUMN = 8;
	public static final String TASK_COST = "taskCost";
	static final int TASK_COST_COLUMN = 9;
	public static final String T_PROJECT_ID = "tProjectID";
	static final int T_PROJECT_ID_COLUMN = 10;

	// Client constants
	public static final String CLIENT_NAME = "clientName";
	/**
	 * Position in the two-column client projection of getAllClientsCursor.
	 */
	static final int CLIENT_NAME_COLUMN = 1;

	// General constants
	public static final String KEY_ID1 = "_id1";
	/**
	 * Each table has its own key name, and each key is the first entry of its projection, so every
	 * id index is 0.
	 */
	static final int ID1_COLUMN = 0;
	public static final String KEY_ID2 = "_id2";
	static final int ID2_COLUMN = 0;
	public static final String KEY_ID3 = "_id3";
	static final int ID3_COLUMN = 0;
	public static final String KEY_ID4 = "_id4";
	static final int ID4_COLUMN = 0;

	
	// Database
	private static final String DATABASE_NAME = "trackingApp.db";
	private static final String DATABASE_TABLE_1 = "Clients";
	private static final String DATABASE_TABLE_2 = "Projects";
    private static final String DATABASE_TABLE_3 = "ProjectDetails";
    private static final String DATABASE_TABLE_4 = "Tasks";
	/**
	 * Raising this number makes the helper run onUpgrade instead of onCreate on a device that
	 * already has an older database file.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Static, so it is shared by all adapters and replaced by each new one; getProjectForClient
	 * and getTasksForProject read their toast texts through it.
	 */
	static Resources res;
	
	private final Context context;

	private toDoDBOpenHelper dbHelper;
	/**
	 * Stays null until open() runs; close() and every query, insert, update and delete use it, so
	 * calling any of them first throws a NullPointerException.
	 */
	private SQLiteDatabase db;

	/**
	 * Only stores the context and creates the helper; no database file is opened until open() is
	 * called.
	 */
	public ToDoDBAdapter(Context _context) {
		context = _context;
		dbHelper = new toDoDBOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		res = context.getResources();
	}

	/**
	 * Closes the handle set by open(); any cursors handed out earlier are closed by their own
	 * holders.
	 */
	public void close() {
		db.close();
	}

	public void open() throws SQLiteException {
		try {
			// A writable handle is preferred. If opening one fails, a read-only handle is taken so
			// that the query methods still work, but nothing can be written through it.
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
		}
	}

	// Insert a new client
	public long insertClient(ClientClass _client) {
		// Create a new row of values to insert.
		ContentValues newClientValues = new ContentValues();
		// Assign values for each row.
		newClientValues.put(CLIENT_NAME, _client.getClientName());

		// Insert the row.
		return db.insert(DATABASE_TABLE_1, null, newClientValues);
	}

	// Insert a new project
	public long insertProject(ProjectClass _project) {

		// Scans every stored project and returns 0 without inserting when one has exactly the same
		// name, compared case-sensitively with String.equals. For example, with "Site" stored,
		// inserting "Site" returns 0, while "site" is inserted. Otherwise the result is the new
		// row id from insert, or -1 if the insert fails.
		Cursor allProjectItems = getAllProjectsCursor();

		allProjectItems.requery();
		if (allProjectItems.moveToFirst()) {
			do {
				// A null project name throws a NullPointerException here as soon as at least one
				// project exists.
				String projectStavka = _project.getName();
				String projectBaza = allProjectItems.getString(PROJECT_NAME_COLUMN);

				if (projectStavka.equals(projectBaza)) {
					allProjectItems.close();
					return 0;
				}

			} while (allProjectItems.moveToNext());
		}
		allProjectItems.close();

		// Create a new row of values to insert.
		ContentValues newProjectValues = new ContentValues();
		// Assign values for each row.
		newProjectValues.put(PROJECT_NAME, _project.getName());
		// The creation date is not set here; it stays NULL until updateProjectCreationDate writes
		// it.
		newProjectValues.put(START_TIME, _project.getStartTime());
		newProjectValues.put(START_DATE, _project.getStartDate());
		newProjectValues.put(END_TIME, _project.getEndTime());
		newProjectValues.put(END_DATE, _project.getEndDate());
		newProjectValues.put(TOTAL, _project.getTotal());
		newProjectValues.put(CLIENT_ID, _project.getClientID());

		// Insert the row.
		return db.insert(DATABASE_TABLE_2, null, newProjectValues);
	}

	// Insert a new task
	public long insertTask(TaskClass _task) {

		// Same duplicate rule as insertProject, applied across the tasks of every project: a name
		// already used by any task makes this return 0.
		Cursor allTasksItems = getAllTasksCursor();

		allTasksItems.requery();
		if (allTasksItems.moveToFirst()) {
			do {
				String taskStavka = _task.getName();
				String taskBaza = allTasksItems.getString(TASK_NAME_COLUMN);

				if (taskStavka.equals(taskBaza)) {
					allTasksItems.close();
					return 0;
				}

			} while (allTasksItems.moveToNext());
		}
		allTasksItems.close();

		// Create a new row of values to insert.
		ContentValues newTasksValues = new ContentValues();
		// Assign values for each row.
		newTasksValues.put(TASK_NAME, _task.getName());
		newTasksValues.put(TASK_RESPONSIBLE, _task.getResponsible());
		newTasksValues.put(TASK_PRIORITY, _task.getPriority());
		newTasksValues.put(TASK_PREDETERMINED_START,
				_task.getPredeterminedStart());
		newTasksValues.put(TASK_PREDETERMINED_FINISH,
				_task.getPredeterminedFinish());
		newTasksValues.put(TASK_REAL_START, _task.getRealStart());
		newTasksValues.put(TASK_REAL_FINISH, _task.getRealFinish());
		newTasksValues.put(TASK_PROGRESS, _task.getProgress());
		newTasksValues.put(TASK_COST, _task.getCost());
		newTasksValues.put(T_PROJECT_ID, _task.getProjectId());

		// Insert the row.
		return db.insert(DATABASE_TABLE_4, null, newTasksValues);
	}
	
/**
 * Inserts one details row for a project without checking for an existing one, so calling it twice
 * for the same project id leaves two rows. getProjectDetailsForProject then reads the first row
 * the query returns, and editProjectDetails updates both.
 */
public long insertProjectDetails(ProjectDetailsClass _projectDetails) {


		Cursor allProjectDetailsItems = getAllProjectsDetailsCursor();

		allProjectDetailsItems.requery();
		allProjectDetailsItems.close();

		// Create a new row of values to insert.
		ContentValues newProjectValues = new ContentValues();
		// Assign values for each row.
		newProjectValues.put(DESCRIPTION, _projectDetails.getDescription());
		newProjectValues.put(LIDER, _projectDetails.getLider());
		newProjectValues.put(GOAL, _projectDetails.getGoal());
		newProjectValues.put(PROJECT_ID, _projectDetails.getProjectID());

		// Insert the row.
		return db.insert(DATABASE_TABLE_3, null, newProjectValues);
	}

	// Remove a client
	public boolean removeClient(int _id, String _name) {
		// Each project of this client is removed first through removeProject, which also deletes
		// that project's details and tasks. The client row is deleted only afterwards, and the
		// result reports only that last delete. Because getProjectForClient shows toasts, removing
		// a client shows them too.
		Cursor projectsForClient = getProjectForClient(_id);

		projectsForClient.requery();
		if (projectsForClient.moveToFirst()) {
			do {
				// These indexes read the same projection that getProjectForClient queries, so the
				// id and name passed on match removeProject's id-and-name condition.
				int id = projectsForClient.getInt(ID2_COLUMN);
				String name = projectsForClient.getString(PROJECT_NAME_COLUMN);

				removeProject(id, name);
			}

			while (projectsForClient.moveToNext());

		}
		projectsForClient.close();

		// The row must match both the id and the name. Under SQLite's LIKE, the name comparison
		// ignores ASCII case and treats % and _ in the name as wildcards.
		return db.delete(
				DATABASE_TABLE_1,
				KEY_ID1 + " like '" + _id + "'" + " " + " AND " + CLIENT_NAME
						+ " like ?", new String[] { String.valueOf(_name) }) > 0;
	}

	// Remove a project
	public boolean removeProject(int _id, String _name) {

		// Because of &&, the details and tasks deletes run only if a project row was removed; a
		// count is never negative, so both run then, even when there are no details or no tasks.
		// The result is true when the project row was deleted.
		return db.delete(
				DATABASE_TABLE_2,
				KEY_ID2 + " like '" + _id + "'" + " " + " AND " + PROJECT_NAME
						+ " like ?", new String[] { String.valueOf(_name) }) > 0
				&& db.delete(
						DATABASE_TABLE_3,
						PROJECT_ID + " like '" + _id + "'", null) >= 0
				&& db.delete(DATABASE_TABLE_4,
						T_PROJECT_ID + " like '" + _id + "'", null) >= 0;
	}

	// Remove a task
	public boolean removeTask(int _id, String _name) {
		// True only when a task row matched both the id and the name; the owning project is left
		// unchanged.
		return db.delete(
				DATABASE_TABLE_4,
				KEY_ID4 + " like '" + _id + "'" + " " + " AND " + TASK_NAME
						+ " like ?", new String[] { String.valueOf(_name) }) > 0;
	}

	// Edit a client
	public boolean editClient(int _id, String _name) {
		// Renames by id alone, without the duplicate-name check that editProject and updateTask
		// make; the result is false when no client has this id.
		ContentValues newValue = new ContentValues();
		newValue.put(CLIENT_NAME, _name);

		return db.update(DATABASE_TABLE_1, newValue, KEY_ID1 + " like '" + _id
				+ "'", null) > 0;
	}

	// Edit a project
	public boolean editProject(int _id, String _name) {

		// The new name is rejected only when another project with a different id already uses it,
		// so a project may keep its own name. For example, with projects 1 "A" and 2 "B",
		// editProject(2, "A") returns false without writing, while editProject(1, "A") goes on to
		// the update.
		Cursor allProjectItems = getAllProjectsCursor();

		allProjectItems.requery();
		if (allProjectItems.moveToFirst()) {
			do {
				String projectBaza = allProjectItems.getString(PROJECT_NAME_COLUMN);
				int idBaza = allProjectItems.getInt(ID2_COLUMN);

				if (_name.equals(projectBaza) && (_id != idBaza)) {
					allProjectItems.close();
					return false;
				}

			} while (allProjectItems.moveToNext());
		}
		allProjectItems.close();

		ContentValues newValue = new ContentValues();
		newValue.put(PROJECT_NAME, _name);

		return db.update(DATABASE_TABLE_2, newValue, KEY_ID2 + " like '" + _id
				+ "'", null) > 0;
	}

	// Edit Project Details
	public boolean editProjectDetails(int _id, String _description, String _lider, String _goal) {
		// Rows are matched on the owning project's id, not on the details row's own key, so every
		// details row of that project takes these three values.
		ContentValues newValue = new ContentValues();

		
		newValue.put(DESCRIPTION, _description);
		newValue.put(LIDER, _lider);
		newValue.put(GOAL, _goal);
		
		return db.update(DATABASE_TABLE_3, newValue, PROJECT_ID + " like '" + _id
				+ "'", null) > 0;
	}

	// Remove Total
	public boolean removeTotal(int _id) {
		ContentValues newValue = new ContentValues();
		newValue.put(TOTAL, "");
		newValue.put(START_TIME, "");
		newValue.put(START_DATE, "");
		newValue.put(END_TIME, "");
		newValue.put(END_DATE, "");

		// Only the project with this id is cleared. The fields become empty strings rather than
		// NULL, and the creation date is kept.
		return db.update(DATABASE_TABLE_2, newValue, KEY_ID2 + " like ?",
				new String[] { String.valueOf(_id) }) > 0;
	}
	
	// Update Project Start Time
	public boolean updateProjectStartTime(int _id, String _startDate, String _startTime) {
		// Overwrites one project's start date and time strings and leaves the end fields and the
		// total as they are; false means no project has this id.
		ContentValues newValue = new ContentValues();
		newValue.put(START_TIME, _startTime);
		newValue.put(START_DATE, _startDate);

		return db.update(DATABASE_TABLE_2, newValue, KEY_ID2 + " like '" + _id
				+ "'", null) > 0;
	}

	// Update Project Finish Time
	public boolean updateProjectEndTime(int _id, String _endDate, String _endTime) {
		// Counterpart of updateProjectStartTime for the end date and time, with the same result
		// rule.
		ContentValues newValue = new ContentValues();
		newValue.put(END_TIME, _endTime);
		newValue.put(END_DATE, _endDate);

		return db.update(DATABASE_TABLE_2, newValue, KEY_ID2 + " like '" + _id
				+ "'", null) > 0;
	}
	
	// Update Project Creation Date
public boolean updateProjectCreationDate(int _id, Date _date) {
		
	
		
		ContentValues newValue = new ContentValues();
		// Stores the date as milliseconds since the epoch, the form that getProjectClass and
		// getDate read back with getLong. A null date throws a NullPointerException before
		// anything is written.
		newValue.put(KEY_CREATION_DATE, _date.getTime());
		

		return db.update(DATABASE_TABLE_2, newValue, KEY_ID2 + " like '" + _id
				+ "'", null) > 0;
	}

// Update Task Real Start
public boolean updateTaskRS(int _id, long _rs) {
		
	
		
		ContentValues newValue = new ContentValues();
		// Only the real start changes. The value is written as a long, the same form getTaskClass
		// reads.
		newValue.put(TASK_REAL_START, _rs);
		

		return db.update(DATABASE_TABLE_4, newValue, KEY_ID4 + " like '" + _id
				+ "'", null) > 0;
	}

	// Update Task Real Finish
	public boolean updateTaskRF(int _id, long _rf) {
			
		
			
			ContentValues newValue = new ContentValues();
			// Counterpart of updateTaskRS for the real finish column.
			newValue.put(TASK_REAL_FINISH, _rf);
			

			return db.update(DATABASE_TABLE_4, newValue, KEY_ID4 + " like '" + _id
					+ "'", null) > 0;
		}
	
	// Update Total
	public boolean updateTotal(int _id, String _total) {

		ContentValues newValue = new ContentValues();
		// The total is kept as text, so the caller formats it; removeTotal sets it back to an
		// empty string.
		newValue.put(TOTAL, _total);

		return db.update(DATABASE_TABLE_2, newValue, KEY_ID2 + " like '" + _id
				+ "'", null) > 0;
	}

	// Edit a task
	public boolean updateTask(int _id, String _name, String _resp, int _priority, long _pds, long _pdf, int _progress, int _cost) {

		// Same rule as editProject: the update is refused when another task id already has this
		// name, but a task may keep its own name.
		Cursor allTasksItems = getAllTasksCursor();

		allTasksItems.requery();
		if (allTasksItems.moveToFirst()) {
			do {
				String taskBaza = allTasksItems.getString(TASK_NAME_COLUMN);
				int idBaza = allTasksItems.getInt(ID4_COLUMN);

				if (_name.equals(taskBaza) && (_id != idBaza)) {
					allTasksItems.close();
					return false;
				}

			} while (allTasksItems.moveToNext());
		}
		allTasksItems.close();

		// Real start, real finish and the project id are not touched here; updateTaskRS and
		// updateTaskRF change the first two.
		ContentValues newValue = new ContentValues();
		newValue.put(TASK_NAME, _name);
		newValue.put(TASK_RESPONSIBLE, _resp);
		newValue.put(TASK_PRIORITY, _priority);
		newValue.put(TASK_PREDETERMINED_START, _pds);
		newValue.put(TASK_PREDETERMINED_FINISH, _pdf);
		newValue.put(TASK_PROGRESS, _progress);
		newValue.put(TASK_COST, _cost);

		return db.update(DATABASE_TABLE_4, newValue, KEY_ID4 + " like '" + _id
				+ "'", null) > 0;
	}

	// Return a single row as a ProjectClass
	public ProjectClass getProjectClass(int _id) throws SQLException {

		// The *_COLUMN reads below rely on this projection order. The distinct flag does not
		// change the result, because the key is in the projection and every row is already unique.
		Cursor cursor = db.query(true, DATABASE_TABLE_2,
				new String[] { KEY_ID2, PROJECT_NAME, KEY_CREATION_DATE, START_TIME, START_DATE, END_TIME,
						END_DATE, TOTAL, CLIENT_ID }, KEY_ID2 + " like '" + _id
						+ "'", null, null, null, null, null);

		// An empty result throws SQLException instead of returning null, so callers must be ready
		// for the exception when the id no longer exists.
		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
			throw new SQLException("Не е најдена ставка за редицата: ");
		}

		int id = cursor.getInt(ID2_COLUMN);
		String name = cursor.getString(PROJECT_NAME_COLUMN);
		long created = cursor.getLong(CREATION_DATE_COLUMN);
		String startTime = cursor.getString(START_TIME_COLUMN);
		String startDate = cursor.getString(START_DATE_COLUMN);
		String endTime = cursor.getString(END_TIME_COLUMN);
		String endDate = cursor.getString(END_DATE_COLUMN);
		String total = cursor.getString(TOTAL_COLUMN);
		int idClient = cursor.getInt(CLIENTID_COLUMN);

		// The stored milliseconds become a Date again, reversing the conversion in
		// updateProjectCreationDate.
		ProjectClass result = new ProjectClass(id, name, new Date(created),
				startTime, startDate, endTime, endDate, total, idClient);

		cursor.close();
		return result;
	}

	public long getDate(int _id) throws SQLException {

		// Queries the whole project row as getProjectClass does but returns only the creation
		// milliseconds; a missing id throws SQLException.
		Cursor cursor = db.query(true, DATABASE_TABLE_2,
				new String[] { KEY_ID2, PROJECT_NAME, KEY_CREATION_DATE, START_TIME, START_DATE, END_TIME,
						END_DATE, TOTAL, CLIENT_ID }, KEY_ID2 + " like '" + _id
						+ "'", null, null, null, null, null);

		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
			throw new SQLException("Item not found for the selected row: ");
		}

		long created = cursor.getLong(CREATION_DATE_COLUMN);
		cursor.close();
		return created;
	}

	public String getTotal(int _id) throws SQLException {

		// Same lookup, returning only the total text.
		Cursor cursor = db.query(true, DATABASE_TABLE_2,
				new String[] { KEY_ID2, PROJECT_NAME, KEY_CREATION_DATE, START_TIME, START_DATE, END_TIME,
						END_DATE, TOTAL, CLIENT_ID }, KEY_ID2 + " like '" + _id
						+ "'", null, null, null, null, null);

		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
			throw new SQLException("Не е најдена ставка за редицата: ");
		}

		String total = cursor.getString(TOTAL_COLUMN);
		cursor.close();
		return total;
	}

	public String getProjectName(int _id) throws SQLException {

		// Same lookup, returning only the project name.
		Cursor cursor = db.query(true, DATABASE_TABLE_2,
				new String[] { KEY_ID2, PROJECT_NAME, KEY_CREATION_DATE, START_TIME, START_DATE, END_TIME,
						END_DATE, TOTAL, CLIENT_ID }, KEY_ID2 + " like '" + _id
						+ "'", null, null, null, null, null);

		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
			throw new SQLException("Не е најдена ставка за редицата: ");
		}

		String name = cursor.getString(PROJECT_NAME_COLUMN);
		cursor.close();
		return name;
	}

	// Проекти за селектиран клиент
	public Cursor getProjectForClient(int _id) throws SQLException {

		Cursor allProjectItems = getAllProjectsCursor();
		allProjectItems.requery();
		allProjectItems.close();

		// Returns every project whose stored client id matches. The cursor goes to the caller, who
		// must close it, and it is already on its first row when one exists.
		Cursor cursor = db.query(true, DATABASE_TABLE_2,
				new String[] { KEY_ID2, PROJECT_NAME, KEY_CREATION_DATE, START_TIME, START_DATE, END_TIME,
						END_DATE, TOTAL, CLIENT_ID }, CLIENT_ID + " like '"
						+ _id + "'", null, null, null, null, null);

		// Both branches show long toasts. An empty result shows the no-projects text followed by
		// the menu hint; any other result shows only the menu hint.
		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {

			CharSequence msg = String.format(res.getString(R.string.no_projects));
			int duration = Toast.LENGTH_LONG;
	        Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
			
			CharSequence msg2 = String.format(res.getString(R.string.click_menu_projects));
			int duration2 = Toast.LENGTH_LONG;
	        Toast toast2 = Toast.makeText(context, msg2, duration2);
			toast2.show();

		}

		else {

			CharSequence msg = String.format(res.getString(R.string.click_menu_projects));
			int duration = Toast.LENGTH_LONG;
	        Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
			

		}

		return cursor;
	}

	// Селектирани задачи за дадениот проект
	public Cursor getTasksForProject(int _id) throws SQLException {

		Cursor allProjectItems = getAllProjectsCursor();
		allProjectItems.requery();
		allProjectItems.close();

		// Same shape as getProjectForClient, over the tasks whose project id matches; the returned
		// cursor belongs to the caller.
		Cursor cursor = db.query(true, DATABASE_TABLE_4, new String[] {
				KEY_ID4, TASK_NAME, TASK_RESPONSIBLE, TASK_PRIORITY,
				TASK_PREDETERMINED_START, TASK_PREDETERMINED_FINISH,
				TASK_REAL_START, TASK_REAL_FINISH, TASK_PROGRESS, TASK_COST,
				T_PROJECT_ID }, T_PROJECT_ID + " like '" + _id + "'", null,
				null, null, null, null);

		// An empty result shows the no-tasks text followed by the task menu hint; otherwise only
		// the hint is shown.
		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {

			CharSequence msg = String.format(res.getString(R.string.no_tasks));
			int duration = Toast.LENGTH_LONG;
	        Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
			
			CharSequence msg2 = String.format(res.getString(R.string.click_menu_tasks));
			int duration2 = Toast.LENGTH_LONG;
	        Toast toast2 = Toast.makeText(context, msg2, duration2);
			toast2.show();

		}

		else {

			CharSequence msg = String.format(res.getString(R.string.click_menu_tasks));
			int duration = Toast.LENGTH_LONG;
	        Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
			

		}

		return cursor;
	}

/**
 * Looks up details by the owning project's id. Only the first matching row becomes an object, and
 * a project without details throws SQLException.
 */
public ProjectDetailsClass getProjectDetailsForProject(int _id) throws SQLException {

		
		Cursor cursor = db.query(true, DATABASE_TABLE_3, new String[] {
				KEY_ID3, DESCRIPTION, LIDER, GOAL,
				 PROJECT_ID }, PROJECT_ID + " like '" + _id + "'", null,
				null, null, null, null);

		if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
			throw new SQLException("The item has not been found!");
		}

		int id = cursor.getInt(ID3_COLUMN);
		String description = cursor.getString(DESCRIPTION_COLUMN);
		String lider = cursor.getString(LIDER_COLUMN);
		String goal = cursor.getString(GOAL_COLUMN);
		int project_id = cursor.getInt(PROJECTID_COLUMN);

		ProjectDetailsClass result = new ProjectDetailsClass(id, description, lider, goal, project_id);
		cursor.close();
		return result;
		
		
	}

/**
 * Reads one task by its own key into a TaskClass, throwing the same not-found exception as
 * getProjectClass.
 */
public TaskClass getTaskClass(int _id) throws SQLException {

	Cursor cursor = db.query(true, DATABASE_TABLE_4, new String[] { KEY_ID4,
			TASK_NAME, TASK_RESPONSIBLE, TASK_PRIORITY,
			TASK_PREDETERMINED_START, TASK_PREDETERMINED_FINISH,
			TASK_REAL_START, TASK_REAL_FINISH, TASK_PROGRESS, TASK_COST,
			T_PROJECT_ID }, KEY_ID4 + " like '" + _id + "'", null, null,
			null, null, null);

	if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
		throw new SQLException("No item found for that row: ");
	}

	int id = cursor.getInt(ID4_COLUMN);
	String name = cursor.getString(TASK_NAME_COLUMN);
	String responsible = cursor.getString(TASK_RESPONSIBLE_COLUMN);
	int priority = cursor.getInt(TASK_PRIORITY_COLUMN);
	// The four schedule values are read as longs, which matches updateTask, updateTaskRS and
	// updateTaskRF, since they write them as longs.
	long pds = cursor.getLong(TASK_PREDETERMINED_START_COLUMN);
	long pdf = cursor.getLong(TASK_PREDETERMINED_FINISH_COLUMN);
	long rs = cursor.getLong(TASK_REAL_START_COLUMN);
	long rf = cursor.getLong(TASK_REAL_FINISH_COLUMN);
	int progress = cursor.getInt(TASK_PROGRESS_COLUMN);
	int cost = cursor.getInt(TASK_COST_COLUMN);
	int t_projectId = cursor.getInt(T_PROJECT_ID_COLUMN);

	TaskClass result = new TaskClass(id, name, responsible, priority, pds,
			pdf, rs, rf, progress, cost, t_projectId);
	cursor.close();
	return result;
}
	
	// Return all data in the database.
	public Cursor getAllClientsCursor() {
		// Unfiltered cursors over whole tables. Each caller must close the one it gets, as the
		// insert and edit methods here do after their scans.
		return db.query(DATABASE_TABLE_1, new String[] { KEY_ID1, CLIENT_NAME },
				null, null, null, null, null);
	}

	public Cursor getAllProjectsCursor() {
		// insertProject, editProject and removeClient read this projection with the project
		// *_COLUMN constants.
		return db.query(DATABASE_TABLE_2, new String[] { KEY_ID2,
				PROJECT_NAME, KEY_CREATION_DATE, START_TIME, START_DATE, END_TIME, END_DATE,
				TOTAL, CLIENT_ID }, null, null, null, null, null);

	}

public Cursor getAllProjectsDetailsCursor() {
		return db.query(DATABASE_TABLE_3, new String[] { KEY_ID3, DESCRIPTION, LIDER, GOAL, PROJECT_ID }, null, null, null, null, null);

	}

	public Cursor getAllTasksCursor() {
		return db.query(DATABASE_TABLE_4, new String[] { KEY_ID4, TASK_NAME,
				TASK_RESPONSIBLE, TASK_PRIORITY, TASK_PREDETERMINED_START,
				TASK_PREDETERMINED_FINISH, TASK_REAL_START, TASK_REAL_FINISH,
				TASK_PROGRESS, TASK_COST, T_PROJECT_ID }, null, null, null,
				null, null);

	}

	// SQL Statement to create a new database.
	private static class toDoDBOpenHelper extends SQLiteOpenHelper {

		/**
		 * Only the Clients table is built from this constant; the other three statements are
		 * written inline in onCreate.
		 */
		private static final String DATABASE_CREATE = "create table "
				+ DATABASE_TABLE_1 + " (" + KEY_ID1
				+ " integer primary key autoincrement, " + CLIENT_NAME
				+ " text not null);";

		public toDoDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs when the database file does not exist yet and builds all four tables. Columns
		 * declared "long" get SQLite's NUMERIC affinity, so whole-number values are kept as
		 * integers. The client and project links are plain integer columns with no foreign key,
		 * which is why the remove methods delete child rows themselves.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {

			_db.execSQL(DATABASE_CREATE);
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE_2 + " (" + KEY_ID2
					+ " integer primary key autoincrement, " + PROJECT_NAME
					+ " text not null, " + KEY_CREATION_DATE + " long, "
					+ START_TIME + " text, " + START_DATE + " text, " + END_TIME + " text, "
					+ END_DATE + " text, " + TOTAL + " text, " + CLIENT_ID
					+ " integer " + ");");
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE_3 + " (" + KEY_ID3
					+ " integer primary key autoincrement, " + DESCRIPTION
					+ " text, " + LIDER + " text, " + GOAL + " text, " + PROJECT_ID + " " 
					+ "integer " + ");");
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE_4 + " (" + KEY_ID4
					+ " integer primary key autoincrement, " + TASK_NAME
					+ " text, " + TASK_RESPONSIBLE + " text, " + TASK_PRIORITY
					+ " integer, " + TASK_PREDETERMINED_START + " long, "
					+ TASK_PREDETERMINED_FINISH + " long, " + TASK_REAL_START
					+ " long, " + TASK_REAL_FINISH + " long, " + TASK_PROGRESS
					+ " integer, " + TASK_COST + " integer, " + T_PROJECT_ID
					+ " " + "integer " + ");");
		}

		/**
		 * Runs when the file on the device carries a version below DATABASE_VERSION. It ignores
		 * both version numbers and only creates the Tasks table, leaving the Clients, Projects and
		 * ProjectDetails tables and their rows as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Create the Tasks table.
			_db.execSQL("CREATE TABLE " + DATABASE_TABLE_4 + " (" + KEY_ID4
					+ " integer primary key autoincrement, " + TASK_NAME
					+ " text, " + TASK_RESPONSIBLE + " text, " + TASK_PRIORITY
					+ " integer, " + TASK_PREDETERMINED_START + " long, "
					+ TASK_PREDETERMINED_FINISH + " long, " + TASK_REAL_START
					+ " long, " + TASK_REAL_FINISH + " long, " + TASK_PROGRESS
					+ " integer, " + TASK_COST + " integer, " + T_PROJECT_ID
					+ " " + "integer " + ");");
		}
	}
}
