/*
 * Checks a client's projects screen, the ProjectDetails form and the start, stop and interval
 * handling of a project's time. Before each test the database is opened and Screens walks Start,
 * Main and a new client Acme to that client's projects screen, so tests begin on an empty project
 * list. Projects are added through the real add form. The list is newest first, so row 0 is the
 * project added last. After each test the screens are destroyed and the database is closed.
 */
package com.evtelin.app;

import static com.evtelin.app.Screens.alert;
import static com.evtelin.app.Screens.alertMessage;
import static com.evtelin.app.Screens.click;
import static com.evtelin.app.Screens.press;
import static com.evtelin.app.Screens.text;
import static com.evtelin.app.Screens.toast;
import static com.evtelin.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

/** Jobs 9-17: a client's projects, their details and their time. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
	private final Screens screens = new Screens();
	private ToDoDBAdapter db;
	/**
	 * The projects screen of client Acme, replaced in each setup.
	 */
	private Project project;

	@Before
	public void openClientsProjects() {
		db = new ToDoDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		project = screens.projectsOf("Acme");
	}

	@After
	public void close() {
		screens.close();
		db.close();
	}

	private String rowText(int id) {
		// Reads a text view from row 0, the project added last.
		return text(screens.row(project, R.id.projectsListView, 0), id);
	}

	private void longPress(int item) {
		screens.contextMenu(project, R.id.projectsListView, 0, item);
	}

	private ProjectDetails openDetails() {
		// Tapping a row opens ProjectDetails for that project in view mode.
		screens.tapRow(project, R.id.projectsListView, 0);
		return screens.next(project, ProjectDetails.class);
	}

	@Test
	public void listWithNoProjectsToastsThatThereAreNone() {
		// showedToast finds the no_projects toast among all toasts shown, while toast() gives only
		// the latest, which is the menu hint that follows it.
		assertTrue(ShadowToast.showedToast(project.getString(R.string.no_projects)));
		assertEquals(project.getString(R.string.click_menu_projects), toast());
		assertEquals(0, project.<ListView>findViewById(R.id.projectsListView).getCount());
	}

	@Test
	public void addProjectStoresItWithItsDetailsAndListsIt() {
		screens.addProject(project, "Website", "New site", "Ana", "Launch");
		assertEquals(Arrays.asList("Website"), screens.rows(project, R.id.projectsListView, R.id.listTextView1));
		// The first project gets id 1, and its description, leader and goal are expected in its
		// details record.
		ProjectDetailsClass details = db.getProjectDetailsForProject(1);
		assertEquals("New site", details.getDescription());
		assertEquals("Ana", details.getLider());
		assertEquals("Launch", details.getGoal());
	}

	@Test
	public void addRefusesAnEmptyOrUsedName() {
		// One project named Website exists before the form is reopened empty.
		screens.addProject(project, "Website", "", "", "");
		screens.menu(project, R.string.add_project);
		ProjectDetails details = screens.next(project, ProjectDetails.class);
		click(details, R.id.btnAddProject);
		// An empty name is refused with this literal message rather than a string resource.
		assertEquals("Please enter project name", alertMessage());
		type(details, R.id.etxtProjectName, "Website");
		click(details, R.id.btnAddProject);
		assertEquals(details.getString(R.string.same_name_project), alertMessage());
		// Pressing neutral on the same-name alert clears the name field and leaves the form open,
		// and only the first project is stored.
		press(alert(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("", text(details, R.id.etxtProjectName));
		assertFalse(details.isFinishing());
		assertEquals(1, db.getAllProjectsCursor().getCount());
	}

	@Test
	public void viewShowsTheFieldsAndNotDefinedForEmptyOnesBesideANameInOtherCase() {
		// Two names that differ only in case are both accepted; row 0 shows Website, the later
		// one, and its empty leader and goal read not_defined.
		screens.addProject(project, "website", "Old site", "", "");
		screens.addProject(project, "Website", "New site", "", "");
		ProjectDetails details = openDetails();
		assertEquals("Website", text(details, R.id.txtProjectNameDisplay));
		assertEquals("New site", text(details, R.id.txtProjectDescriptionDisplay));
		assertEquals(details.getString(R.string.not_defined), text(details, R.id.txtProjectLiderDisplay));
		assertEquals(details.getString(R.string.not_defined), text(details, R.id.txtProjectGoalDisplay));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnEditProject).getVisibility());
	}

	@Test
	public void editSavesTheFieldsAndShowsThemWhenOpenedAgain() {
		screens.addProject(project, "Website", "New site", "Ana", "Launch");
		ProjectDetails details = openDetails();
		// Edit mode fills the fields from the stored record, so Ana is already in the leader
		// field.
		click(details, R.id.btnEditProject);
		assertEquals("Ana", text(details, R.id.etxtProjectLider));
		type(details, R.id.etxtProjectName, "Web shop");
		type(details, R.id.etxtProjectGoal, "Sell");
		click(details, R.id.btnSaveProject);
		// Saving finishes the details screen; resuming the list lets the reopened details show the
		// new name and goal with the untouched leader kept.
		assertTrue(details.isFinishing());
		screens.resume(project);
		details = openDetails();
		assertEquals("Web shop", text(details, R.id.txtProjectNameDisplay));
		assertEquals("Sell", text(details, R.id.txtProjectGoalDisplay));
		assertEquals("Ana", text(details, R.id.txtProjectLiderDisplay));
	}

	@Test
	public void editRefusesAnotherProjectsOrAnEmptyNameAndCancelRestoresTheView() {
		screens.addProject(project, "Website", "", "", "");
		screens.addProject(project, "Shop", "", "", "");
		ProjectDetails details = openDetails();
		click(details, R.id.btnEditProject);
		// Row 0 is Shop, id 2, and renaming it to Website, the other project's name, is refused.
		type(details, R.id.etxtProjectName, "Website");
		click(details, R.id.btnSaveProject);
		assertEquals(details.getString(R.string.same_name_project), alertMessage());
		type(details, R.id.etxtProjectName, "");
		click(details, R.id.btnSaveProject);
		// An empty name gets the illegal alert, and after both refusals the stored name is still
		// Shop.
		assertEquals(details.getString(R.string.illegal), String.valueOf(shadowOf(alert()).getTitle()));
		assertEquals("Shop", db.getProjectName(2));
		// Cancel leaves edit mode: the display view and the edit button come back and the name
		// field is hidden.
		click(details, R.id.btnCancelEditP);
		assertEquals(View.VISIBLE, details.findViewById(R.id.txtProjectNameDisplay).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.etxtProjectName).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnEditProject).getVisibility());
	}

	@Test
	public void startShowsStartAndRunningTotalOnceOnly() {
		screens.addProject(project, "Website", "", "", "");
		longPress(R.string.start_project);
		// A fresh start shows zero of each unit in singular form and marks the project as running.
		assertTrue(rowText(R.id.startStopText).startsWith("Started: "));
		assertEquals("0 day, 0 hour, 0 min, (running project)", rowText(R.id.timeIntervalText));
		// A second start on a running project is refused with a toast.
		longPress(R.string.start_project);
		assertEquals(project.getString(R.string.already_started), toast());
	}

	@Test
	public void runningTotalCountsDaysHoursAndMinutes() {
		screens.addProject(project, "Website", "", "", "");
		longPress(R.string.start_project);
		// The stored start is moved back 93784000 ms, which is 86400 s + 7200 s + 180 s + 4 s.
		// That is expected to read 1 day, 2 hours and 3 mins: the 4 seconds are dropped, 1 takes
		// the singular and 2 and 3 the plural.
		db.updateProjectCreationDate(1, new Date(System.currentTimeMillis() - 93784000L));
		// Resuming makes the screen rebuild its rows from the database.
		screens.resume(project);
		assertEquals("1 day, 2 hours, 3 mins, (running project)", rowText(R.id.timeIntervalText));
	}

	@Test
	public void stopFreezesTheTotalAndIsRefusedWhenNotRunning() {
		screens.addProject(project, "Website", "", "", "");
		// Stopping a project that was never started is refused with not_started.
		longPress(R.string.stop_project);
		assertEquals(project.getString(R.string.not_started), toast());
		longPress(R.string.start_project);
		longPress(R.string.stop_project);
		// After stop, the total stops running, the row shows both times and an end date is stored.
		assertEquals("0 day, 0 hour, 0 min, The project is stoped", rowText(R.id.timeIntervalText));
		assertTrue(rowText(R.id.startStopText).contains(", Stopped: "));
		assertFalse(db.getProjectClass(1).getEndDate().isEmpty());
		// A second stop is refused with already_stoped.
		longPress(R.string.stop_project);
		assertEquals(project.getString(R.string.already_stoped), toast());
	}

	@Test
	public void deleteIntervalClearsTheTimeAfterYesOfItsOwnProjectOnly() {
		screens.addProject(project, "website", "", "", "");
		longPress(R.string.start_project);
		longPress(R.string.stop_project);
		screens.addProject(project, "Website", "", "", "");
		// Project 2, Website, has no interval yet, so its delete button must show no new dialog,
		// only a toast.
		AlertDialog before = alert();
		screens.row(project, R.id.projectsListView, 0).findViewById(R.id.deleteIntervalButton).performClick();
		assertSame(before, alert());
		assertTrue(toast().startsWith("There is no time interval for this project."));
		longPress(R.string.start_project);
		longPress(R.string.stop_project);
		// Once project 2 has an interval, delete asks first; positive clears its row texts and its
		// stored start, end and total.
		screens.row(project, R.id.projectsListView, 0).findViewById(R.id.deleteIntervalButton).performClick();
		press(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", rowText(R.id.timeIntervalText));
		assertEquals("", rowText(R.id.startStopText));
		ProjectClass stored = db.getProjectClass(2);
		assertEquals("", stored.getStartDate() + stored.getEndDate() + stored.getTotal());
		// Project 1, stopped earlier, keeps its total, so delete touches only its own project.
		assertFalse(db.getProjectClass(1).getTotal().isEmpty());
	}

	@Test
	public void removeProjectTakesItFromListAndDatabase() {
		screens.addProject(project, "Website", "", "", "");
		longPress(R.string.remove_project);
		// Both the list and the database lose the project.
		assertEquals(0, project.<ListView>findViewById(R.id.projectsListView).getCount());
		assertEquals(0, db.getAllProjectsCursor().getCount());
	}

	@Test
	public void addTaskOpensTheProjectsTasks() {
		screens.addProject(project, "Website", "", "", "");
		screens.addProject(project, "Shop", "", "", "");
		// Row 1 is Website, the older project, and the tasks screen must receive its id, 1.
		screens.contextMenu(project, R.id.projectsListView, 1, R.string.add_task);
		Task task = screens.next(project, Task.class);
		assertEquals(1, task.getIntent().getExtras().getInt("id"));
	}
}
