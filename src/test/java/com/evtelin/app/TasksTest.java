/*
 * Checks the tasks screen of one project and the TaskDetails form used to add, view and edit a
 * task. Before each test Screens reaches the tasks screen of project Website of client Acme, so
 * the task list starts empty. The form is opened from the ad_task menu item or by tapping a row,
 * then filled through its fields and its date and time picker dialogs. Results are compared both
 * on screen and in the database. The list shows the newest task first, and the first task added
 * has id 1.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Jobs 18-24: a project's tasks and their details. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	private final Screens screens = new Screens();
	private ToDoDBAdapter db;
	/**
	 * Tasks screen of the single project, rebuilt in each setup.
	 */
	private Task task;

	@Before
	public void openProjectsTasks() {
		db = new ToDoDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		task = screens.tasks();
	}

	@After
	public void close() {
		screens.close();
		db.close();
	}

	private TaskDetails addForm() {
		// Opens an empty TaskDetails form from the options menu.
		screens.menu(task, R.string.ad_task);
		return screens.next(task, TaskDetails.class);
	}

	private void add(String name) {
		TaskDetails details = addForm();
		type(details, R.id.etxtTaskName, name);
		click(details, R.id.btnAddTask);
		// Resuming the tasks screen rebuilds its list with the saved task.
		screens.resume(task);
	}

	/** Opens the date dialog with its button, sets the date and confirms. */
	private static void pickDate(TaskDetails details, int button, int year, int month, int day) {
		click(details, button);
		// The button is expected to show a DatePickerDialog; the month is 0-based as in Calendar,
		// so 0 is January.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		press(dialog, DatePickerDialog.BUTTON_POSITIVE);
	}

	private static void pickTime(TaskDetails details, int button, int hour, int minute) {
		click(details, button);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The hour is on the 24-hour clock, so 14 is later shown as 2 PM.
		dialog.updateTime(hour, minute);
		press(dialog, TimePickerDialog.BUTTON_POSITIVE);
	}

	private TaskDetails open(int row) {
		screens.tapRow(task, R.id.tasksListView, row);
		return screens.next(task, TaskDetails.class);
	}

	/**
	 * Turns a stored millisecond value into a Calendar in the default time zone so its fields can
	 * be checked.
	 */
	private static Calendar at(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	/** Design, Ana, high, planned start 15 Jan 2027 14:30 and finish 20 Feb 2027, 40 %, 250. */
	private void addDesign() {
		TaskDetails details = addForm();
		type(details, R.id.etxtTaskName, "Design");
		type(details, R.id.etxtTaskResponsible, "Ana");
		// The task is expected to read high and be stored with priority 2.
		details.<RadioButton>findViewById(R.id.option1).performClick();
		// Months 0 and 1 are January and February, so this plans a start on 15 January 2027 at
		// 14:30 and a finish on 20 February 2027.
		pickDate(details, R.id.btnPDSDate, 2027, 0, 15);
		pickTime(details, R.id.btnPDS, 14, 30);
		pickDate(details, R.id.btnPDFDate, 2027, 1, 20);
		// Progress 40 is later shown as percentValue 40 and stored as 40.
		details.<SeekBar>findViewById(R.id.sbProgress).setProgress(40);
		type(details, R.id.etxtTaskCost, "250");
		click(details, R.id.btnAddTask);
		// A valid add finishes the form.
		assertTrue(details.isFinishing());
		screens.resume(task);
	}

	private List<String> rows() {
		return screens.rows(task, R.id.tasksListView, R.id.txtTaskName);
	}

	private String rowText() {
		return text(screens.row(task, R.id.tasksListView, 0), R.id.txtTaskResponsible);
	}

	private void longPress(int item) {
		screens.contextMenu(task, R.id.tasksListView, 0, item);
	}

	@Test
	public void listShowsTheProjectsTasksAndToastsWhenThereAreNone() {
		// An empty list shows no_tasks, and then the menu hint as the latest toast.
		assertTrue(ShadowToast.showedToast(task.getString(R.string.no_tasks)));
		assertEquals(task.getString(R.string.click_menu_tasks), toast());
		add("Design");
		add("Build");
		// Build, added second, is listed first, and a task never started shows an empty status
		// text.
		assertEquals(Arrays.asList("Build", "Design"), rows());
		assertEquals("", rowText());
	}

	@Test
	public void addStoresThePickedValuesAndViewShowsThem() {
		addDesign();
		assertEquals(Arrays.asList("Design"), rows());
		TaskDetails details = open(0);
		assertEquals("Design", text(details, R.id.txtNameDisplay));
		assertEquals("Ana", text(details, R.id.txtResponsibleDisplay));
		assertEquals(details.getString(R.string.high), text(details, R.id.txtPriorityDisplay));
		// The planned start, 14:30 on 15 January 2027, shows as 2:30 PM and 1/15/2027, with the
		// month shown 1-based.
		assertEquals("2:30 PM", text(details, R.id.txtPDSDisplay));
		assertEquals("1/15/2027", text(details, R.id.txtPDSDateDisplay));
		assertEquals("2/20/2027", text(details, R.id.txtPDFDateDisplay));
		// Real start and finish were never set, so both read not_defined.
		assertEquals(details.getString(R.string.not_defined), text(details, R.id.txtRSDisplay));
		assertEquals(details.getString(R.string.not_defined), text(details, R.id.txtRFDisplay));
		assertEquals("40", text(details, R.id.percentValue));
		assertEquals("250", text(details, R.id.txtCostDisplay));
		// The stored planned start keeps the picked hour and minute.
		Calendar start = at(db.getTaskClass(1).getPredeterminedStart());
		assertEquals(14, start.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, start.get(Calendar.MINUTE));
	}

	@Test
	public void addRefusesAnEmptyNameACostThatIsNoWholeNumberAndAUsedName() {
		add("Design");
		TaskDetails details = addForm();
		// An empty name fails first, with task_name_validator.
		click(details, R.id.btnAddTask);
		assertEquals(details.getString(R.string.task_name_validator), alertMessage());
		type(details, R.id.etxtTaskName, "Build");
		// A cost with a letter and a cost with a decimal point are both refused with no_letters.
		for (String cost : new String[] { "12a", "12.5" }) {
			type(details, R.id.etxtTaskCost, cost);
			click(details, R.id.btnAddTask);
			assertEquals(details.getString(R.string.no_letters), alertMessage());
		}
		type(details, R.id.etxtTaskName, "Design");
		type(details, R.id.etxtTaskCost, "12");
		// With a valid cost, Design, the name task 1 already has, is refused; the form stays open
		// and only one task is stored.
		click(details, R.id.btnAddTask);
		assertEquals(details.getString(R.string.same_name_task), alertMessage());
		assertFalse(details.isFinishing());
		assertEquals(1, db.getAllTasksCursor().getCount());
	}

	@Test
	public void addKeepsAPlannedTimeOnlyWithItsDate() {
		TaskDetails details = addForm();
		type(details, R.id.etxtTaskName, "Design");
		// A planned start time is picked with no start date, so the stored start is -1, while the
		// finish date is kept with month 1, February.
		pickTime(details, R.id.btnPDS, 9, 0);
		pickDate(details, R.id.btnPDFDate, 2027, 1, 20);
		click(details, R.id.btnAddTask);
		TaskClass stored = db.getTaskClass(1);
		assertEquals(-1, stored.getPredeterminedStart());
		Calendar finish = at(stored.getPredeterminedFinish());
		assertEquals(20, finish.get(Calendar.DAY_OF_MONTH));
		assertEquals(1, finish.get(Calendar.MONTH));
	}

	@Test
	public void viewShowsNotDefinedForUnsetFields() {
		add("Design");
		TaskDetails details = open(0);
		String notDefined = details.getString(R.string.not_defined);
		// Every optional field of a task added by name only reads not_defined, and view mode hides
		// the name field.
		for (int id : new int[] { R.id.txtResponsibleDisplay, R.id.txtPriorityDisplay, R.id.txtPDSDisplay,
				R.id.txtPDFDisplay, R.id.txtRSDisplay, R.id.txtRFDisplay, R.id.txtCostDisplay })
			assertEquals(notDefined, text(details, id));
		assertEquals(View.GONE, details.findViewById(R.id.etxtTaskName).getVisibility());
	}

	@Test
	public void saveOfANewNameKeepsThePlannedDatesAndAPickedTimeIsStored() {
		addDesign();
		// The task is started before editing, and the planned dates stored after that are the
		// reference for the check below.
		longPress(R.string.start_task);
		long plannedStart = db.getTaskClass(1).getPredeterminedStart();
		long plannedFinish = db.getTaskClass(1).getPredeterminedFinish();
		TaskDetails details = open(0);
		click(details, R.id.btnEditTask);
		type(details, R.id.etxtTaskName, "Design 2");
		// Saving only a new name keeps the responsible person, priority 2, progress 40 and cost
		// 250.
		click(details, R.id.btnSaveTask);
		TaskClass stored = db.getTaskClass(1);
		assertEquals("Design 2", stored.getName());
		assertEquals("Ana", stored.getResponsible());
		assertEquals(2, stored.getPriority());
		assertEquals(40, stored.getProgress());
		assertEquals(250, stored.getCost());
		// Planned dates are compared in whole minutes (millis / 60000), so differences in seconds
		// or milliseconds pass.
		assertEquals(plannedStart / 60000, stored.getPredeterminedStart() / 60000);
		assertEquals(plannedFinish / 60000, stored.getPredeterminedFinish() / 60000);

		screens.resume(task);
		details = open(0);
		click(details, R.id.btnEditTask);
		// 9:05 is picked with no new date, and the stored start keeps day 15 with the new hour and
		// minute.
		pickTime(details, R.id.btnPDS, 9, 5);
		click(details, R.id.btnSaveTask);
		Calendar start = at(db.getTaskClass(1).getPredeterminedStart());
		assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, start.get(Calendar.MINUTE));
		assertEquals(15, start.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void saveRefusesAUsedNameOrADecimalCostAndCancelRestoresTheView() {
		add("Design");
		add("Build");
		// Row 0 is Build, task 2; renaming it to Design is refused and its stored name stays
		// Build.
		TaskDetails details = open(0);
		click(details, R.id.btnEditTask);
		type(details, R.id.etxtTaskName, "Design");
		click(details, R.id.btnSaveTask);
		assertEquals(details.getString(R.string.same_name_task), alertMessage());
		assertEquals("Build", db.getTaskClass(2).getName());
		type(details, R.id.etxtTaskName, "Build");
		// With its own name back, the decimal cost 1.5 is refused with no_letters.
		type(details, R.id.etxtTaskCost, "1.5");
		click(details, R.id.btnSaveTask);
		assertEquals(details.getString(R.string.no_letters), alertMessage());
		// Cancel returns to view mode, showing the name Build.
		click(details, R.id.btnCancelEdit);
		assertEquals(View.VISIBLE, details.findViewById(R.id.txtNameDisplay).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.etxtTaskName).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.btnSaveTask).getVisibility());
		assertEquals("Build", text(details, R.id.txtNameDisplay));
	}

	@Test
	public void realStartAndFinishAreStoredAndAChangeIsConfirmedFirst() {
		add("Design");
		TaskDetails details = open(0);
		click(details, R.id.btnEditTask);
		// The same steps run for the real start button and then for the real finish button.
		for (int button : new int[] { R.id.btnRS, R.id.btnRF }) {
			boolean start = button == R.id.btnRS;
			click(details, button);
			// The first click on an unset real time stores one and shows it without asking.
			assertNotEquals(details.getString(R.string.not_defined), text(details, start ? R.id.txtRSDisplay : R.id.txtRFDisplay));
			// Writing 1000 ms into the database gives the task an existing value, so the next
			// click must ask before replacing it.
			if (start) db.updateTaskRS(1, 1000L); else db.updateTaskRF(1, 1000L);
			click(details, button);
			assertEquals(details.getString(start ? R.string.change_rs : R.string.change_rf), alertMessage());
			// Negative keeps the stored 1000; positive, below, replaces it with the current, later
			// time.
			press(alert(), AlertDialog.BUTTON_NEGATIVE);
			TaskClass stored = db.getTaskClass(1);
			assertEquals(1000L, start ? stored.getRealStart() : stored.getRealFinish());
			click(details, button);
			press(alert(), AlertDialog.BUTTON_POSITIVE);
			stored = db.getTaskClass(1);
			assertTrue((start ? stored.getRealStart() : stored.getRealFinish()) > 1000L);
		}
	}

	@Test
	public void startAndStopFromTheListFollowTheTasksState() {
		add("Design");
		// Stop before start, a second start and a second stop are each refused with their own
		// toast, while valid presses update the row's status text.
		longPress(R.string.stop_task);
		assertEquals(task.getString(R.string.not_started_task), toast());
		longPress(R.string.start_task);
		assertTrue(rowText().startsWith("Started: "));
		longPress(R.string.start_task);
		assertEquals(task.getString(R.string.already_started_task), toast());
		longPress(R.string.stop_task);
		assertTrue(rowText().contains(", Stopped: "));
		longPress(R.string.stop_task);
		assertEquals(task.getString(R.string.already_stopped_task), toast());
	}

	@Test
	public void listAndViewShowStartAndStopAtTwelveWithPaddedMinutes() {
		add("Design");
		Calendar at = Calendar.getInstance();
		// clear zeroes every field, seconds and milliseconds included, before the date and time
		// are set.
		at.clear();
		at.set(2027, 0, 15, 12, 5);
		db.updateTaskRS(1, at.getTimeInMillis());
		screens.resume(task);
		// 12:05 shows as 12:05 PM and 00:07 on the next day as 12:07 AM, with the minute padded to
		// two digits.
		assertEquals("Started: 1/15/2027, 12:05 PM", rowText());
		at.set(2027, 0, 16, 0, 7);
		db.updateTaskRF(1, at.getTimeInMillis());
		screens.resume(task);
		assertEquals("Started: 1/15/2027, 12:05 PM, Stopped: 1/16/2027, 12:07 AM", rowText());
		TaskDetails details = open(0);
		// The details view puts the time before the date, with " , " between them.
		assertEquals("12:05 PM , 1/15/2027", text(details, R.id.txtRSDisplay));
		assertEquals("12:07 AM , 1/16/2027", text(details, R.id.txtRFDisplay));
	}

	@Test
	public void removeTaskTakesItFromListAndDatabase() {
		add("Design");
		longPress(R.string.remove_task);
		// Both the list and the database lose the task.
		assertEquals(0, task.<ListView>findViewById(R.id.tasksListView).getCount());
		assertEquals(0, db.getAllTasksCursor().getCount());
	}
}
