/*
 * Drives the app's screens under Robolectric by building each activity with a controller, then
 * clicking, typing and picking menu items as a user would. After each action the main looper is
 * idled so posted work runs before the next step. Activities opened through open or next are kept
 * in order; resume uses them to refresh a screen after the one it started has finished, and close
 * destroys them last first. main opens Start and presses its button, and projectsOf and tasks
 * build on it to reach deeper screens.
 */
package com.evtelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens under Robolectric the way a user does, from Start on. */
class Screens {
	/**
	 * Controllers of all opened activities in opening order, read by resume and close.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume until it is visible.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		idle();
		return c.get();
	}

	/** The screen that the last action on from started, opened as the system would. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent from the queue and checks that it names the expected
		// class, so a wrong target fails here rather than later.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Start, then its start button: the clients screen. */
	Main main() {
		Start start = open(Start.class, new Intent());
		// The click records the intent for Main, which next then opens.
		start.findViewById(R.id.startBtn).performClick();
		return next(start, Main.class);
	}

	Main addClient(Main main, String name) {
		// The add_client options item shows the add row before the name is typed.
		menu(main, R.string.add_client);
		type(main, R.id.addEditText, name);
		click(main, R.id.addButton);
		return main;
	}

	/** Start, Main, a new client, its display_projects: that client's projects screen. */
	Project projectsOf(String client) {
		Main main = addClient(main(), client);
		// Row 0 is the client just added, since it is the only one.
		contextMenu(main, R.id.clientsListView, 0, R.string.display_projects);
		return next(main, Project.class);
	}

	/** add_project on the projects screen, the fields filled, Add: back on the list. */
	void addProject(Project project, String name, String description, String leader, String goal) {
		menu(project, R.string.add_project);
		ProjectDetails details = next(project, ProjectDetails.class);
		type(details, R.id.etxtProjectName, name);
		type(details, R.id.etxtProjectDescription, description);
		type(details, R.id.etxtProjectLider, leader);
		type(details, R.id.etxtProjectGoal, goal);
		click(details, R.id.btnAddProject);
		// The projects screen is paused and resumed so its list is rebuilt with the new project.
		resume(project);
	}

	/** The tasks screen of a new project of a new client. */
	Task tasks() {
		Project project = projectsOf("Acme");
		addProject(project, "Website", "", "", "");
		contextMenu(project, R.id.projectsListView, 0, R.string.add_task);
		return next(project, Task.class);
	}

	/** Back on a screen after the one it started has finished. */
	void resume(Activity activity) {
		// Only the controller of the given activity is cycled; pause then resume runs its resume
		// callbacks again.
		for (ActivityController<?> c : opened)
			if (c.get() == activity) c.pause().resume();
		idle();
	}

	void menu(Activity activity, int title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Preparing the menu first applies title and visibility changes, such as the second item
		// reading cancel while adding.
		activity.onPrepareOptionsMenu(menu);
		String text = activity.getString(title);
		for (int i = 0; i < menu.size(); i++)
			if (text.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				// Items are matched by title text; a title that no item has fails the test below.
				shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
				idle();
				return;
			}
		throw new AssertionError("no menu item " + text);
	}

	/** Long-presses a list row and picks a context menu item by its title. */
	void contextMenu(Activity activity, int list, int row, int title) {
		// The long press is expected to open an AlertDialog that lists the context items, whose
		// adapter entries are matched by their string value.
		row(activity, list, row).performLongClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		String text = activity.getString(title);
		for (int i = 0; i < items.getCount(); i++)
			if (text.equals(String.valueOf(items.getItem(i)))) {
				// Clicking the list item runs the dialog's item handler.
				shadowOf(dialog.getListView()).performItemClick(i);
				idle();
				return;
			}
		throw new AssertionError("no context menu item " + text);
	}

	View row(Activity activity, int list, int row) {
		idle();
		ListView view = (ListView) activity.findViewById(list);
		// Measuring and laying out with fixed bounds makes the ListView create its child views,
		// which getChildAt needs; 4000 px of height leaves room for the few rows the tests use.
		view.measure(0, 0);
		view.layout(0, 0, 480, 4000);
		return view.getChildAt(row);
	}

	void tapRow(Activity activity, int list, int row) {
		ListView view = (ListView) activity.findViewById(list);
		// Fires the list's item click listener for that row, as a tap does.
		shadowOf(view).performItemClick(row);
		idle();
	}

	List<String> rows(Activity activity, int list, int text) {
		List<String> shown = new ArrayList<>();
		ListView view = (ListView) activity.findViewById(list);
		// Counts rows from the adapter but reads each text through row, which lays the list out
		// first.
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			shown.add(text(row(activity, list, i), text));
		return shown;
	}

	static String text(View parent, int id) {
		// The cast fails if the id is not a TextView, and a missing id throws
		// NullPointerException.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searches from the decor view so any view in the activity's window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Sets the text without idling; the value is read when a later click runs.
	 */
	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog alert() {
		// The latest AlertDialog shown in this test, or null if none was shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String alertMessage() {
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	static void press(AlertDialog dialog, int button) {
		// getButton takes BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL; idling afterwards
		// lets the listener's posted work run.
		dialog.getButton(button).performClick();
		idle();
	}

	static String toast() {
		// Only the most recent toast; earlier ones need ShadowToast.showedToast.
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		// Runs the tasks queued on the main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void close() {
		// Destroyed in reverse opening order, so each screen goes before the one that started it.
		for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
	}
}
