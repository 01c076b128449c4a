/*
 * Checks the clients screen end to end. Each test opens the database on the Robolectric
 * application and drives Start and Main through Screens. It then compares the names the list shows
 * with the names getAllClientsCursor returns. The list shows the newest client first, so row 0 is
 * the client added last. After each test, every screen Screens opened is destroyed before the
 * database is closed.
 */
package com.evtelin.app;

import static com.evtelin.app.Screens.alert;
import static com.evtelin.app.Screens.alertMessage;
import static com.evtelin.app.Screens.click;
import static com.evtelin.app.Screens.toast;
import static com.evtelin.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4-8: the clients screen. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
	/**
	 * A new Screens per test holds the controllers that close must destroy.
	 */
	private final Screens screens = new Screens();
	private ToDoDBAdapter db;

	@Before
	public void openDatabase() {
		// Opened on the application context so clients inserted here show up on the screens, as
		// listsStoredClientsNewestFirst relies on.
		db = new ToDoDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void close() {
		screens.close();
		db.close();
	}

	private List<String> stored() {
		List<String> names = new ArrayList<>();
		// Column 1 of each row holds the client name; the cursor is walked from before its first
		// row and closed before the list is returned.
		Cursor c = db.getAllClientsCursor();
		while (c.moveToNext()) names.add(c.getString(1));
		c.close();
		return names;
	}

	private List<String> listed(Main main) {
		return screens.rows(main, R.id.clientsListView, R.id.txtClientName);
	}

	@Test
	public void listsStoredClientsNewestFirst() {
		db.insertClient(new ClientClass("Acme"));
		db.insertClient(new ClientClass("Globex"));
		Main main = screens.main();
		// Globex was inserted second and is expected first, so the list is ordered newest first.
		assertEquals(Arrays.asList("Globex", "Acme"), listed(main));
		// Only the latest toast is read, and it must be the hint to use the menu.
		assertEquals(main.getString(R.string.click_menu), toast());
	}

	@Test
	public void addClientStoresAndListsIt() {
		Main main = screens.main();
		screens.addClient(main, "Acme");
		assertEquals(Arrays.asList("Acme"), listed(main));
		assertEquals(Arrays.asList("Acme"), stored());
		// After a successful add, the entry field is hidden again.
		assertEquals(View.GONE, main.findViewById(R.id.addEditText).getVisibility());
	}

	@Test
	public void addWithEmptyNameAlertsAndStoresNothing() {
		Main main = screens.main();
		screens.menu(main, R.string.add_client);
		click(main, R.id.addButton);
		// An empty name must raise an alert titled illegal, with enter_client_name as its message,
		// and store nothing.
		assertEquals(main.getString(R.string.illegal), String.valueOf(shadowOf(alert()).getTitle()));
		assertEquals(main.getString(R.string.enter_client_name), alertMessage());
		assertEquals(new ArrayList<String>(), stored());
	}

	@Test
	public void whileAddingRemoveReadsCancelAndClosesTheAddRow() {
		Main main = screens.main();
		screens.menu(main, R.string.add_client);
		Menu menu = shadowOf(main).getOptionsMenu();
		main.onPrepareOptionsMenu(menu);
		// The menu is prepared first so its titles are current; while the add row is open, the
		// second item is titled cancel and is visible.
		assertEquals(main.getString(R.string.cancel), String.valueOf(menu.getItem(1).getTitle()));
		assertTrue(menu.getItem(1).isVisible());
		screens.menu(main, R.string.cancel);
		assertEquals(View.GONE, main.findViewById(R.id.addEditText).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.addButton).getVisibility());
	}

	@Test
	public void editClientRenamesItInListAndDatabase() {
		Main main = screens.addClient(screens.main(), "Acme");
		// Row 0 is the only client, and edit fills editEditText with its current name.
		screens.contextMenu(main, R.id.clientsListView, 0, R.string.edit_client);
		assertEquals("Acme", Screens.text(main, R.id.editEditText));
		type(main, R.id.editEditText, "Acme Ltd");
		click(main, R.id.saveButton);
		assertEquals(Arrays.asList("Acme Ltd"), listed(main));
		assertEquals(Arrays.asList("Acme Ltd"), stored());
	}

	@Test
	public void cancelEditHidesTheRowAndChangesNothing() {
		Main main = screens.addClient(screens.main(), "Acme");
		screens.contextMenu(main, R.id.clientsListView, 0, R.string.edit_client);
		type(main, R.id.editEditText, "Other");
		click(main, R.id.cancelButton);
		assertEquals(View.GONE, main.findViewById(R.id.editEditText).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.saveButton).getVisibility());
		assertEquals(Arrays.asList("Acme"), listed(main));
		assertEquals(Arrays.asList("Acme"), stored());
	}

	@Test
	public void removeClientRemovesItAndItsProjects() {
		Main main = screens.addClient(screens.main(), "Acme");
		// With one client stored the count is 1, which the test uses as that client's id for the
		// new project.
		int clientId = db.getAllClientsCursor().getCount();
		db.insertProject(new ProjectClass("Website", clientId));
		screens.contextMenu(main, R.id.clientsListView, 0, R.string.remove_client);
		assertEquals(new ArrayList<String>(), listed(main));
		assertEquals(new ArrayList<String>(), stored());
		// moveToFirst returning false means no project row is left, so removing the client also
		// removed its project.
		assertFalse(db.getAllProjectsCursor().moveToFirst());
	}

	@Test
	public void displayProjectsOpensProjectForThatClientsId() {
		Main main = screens.addClient(screens.addClient(screens.main(), "Acme"), "Globex");
		// Row 1 is Acme because the list is newest first; Acme was added first and its id, 1, is
		// expected in the intent.
		screens.contextMenu(main, R.id.clientsListView, 1, R.string.display_projects);
		Project project = screens.next(main, Project.class);
		assertEquals(1, project.getIntent().getExtras().getInt("id"));
	}
}
