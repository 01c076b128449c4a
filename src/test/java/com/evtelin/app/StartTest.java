/*
 * Checks the start screen. The launcher intent for the package must open Start with both buttons
 * shown, and the start button must lead to Main with its clients list. The info button must show
 * the information dialog with its texts, picture and Continue button. Each test destroys the
 * screens it opened afterwards.
 */
package com.evtelin.app;

import static com.evtelin.app.Screens.alert;
import static com.evtelin.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-3: the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Screens screens = new Screens();

	@After
	public void close() {
		screens.close();
	}

	/** The README's run command: starts the app as the launcher does and says what came up. */
	@Test
	public void launcherIntentOpensStartWithItsButtons() {
		// The package manager builds this intent from the launcher entry declared for the package,
		// and null means there is none.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evtelin.app");
		assertNotNull(launch);
		Start start = screens.open(Start.class, launch);
		assertEquals(View.VISIBLE, start.findViewById(R.id.startBtn).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.infoBtn).getVisibility());
		// Prints the screen's class and title so a run shows which screen came up.
		System.out.println("Screen up: " + start.getClass().getSimpleName() + " \""
				+ start.getTitle() + "\" with startBtn and infoBtn shown");
	}

	@Test
	public void startButtonOpensClients() {
		Main main = screens.main();
		assertNotNull(main.findViewById(R.id.clientsListView));
	}

	@Test
	public void infoButtonShowsInformationDialog() {
		Start start = screens.open(Start.class, new Intent());
		start.findViewById(R.id.infoBtn).performClick();
		AlertDialog dialog = alert();
		assertEquals(start.getString(R.string.info_title), String.valueOf(shadowOf(dialog).getTitle()));
		// The dialog's custom view is searched through its window for each info text view.
		assertEquals(start.getString(R.string.information_text), text(dialog.getWindow().getDecorView(), R.id.text));
		assertEquals(start.getString(R.string.new_features), text(dialog.getWindow().getDecorView(), R.id.instructions));
		assertEquals(start.getString(R.string.new_features_text), text(dialog.getWindow().getDecorView(), R.id.newFeatures));
		ImageView image = dialog.findViewById(R.id.image);
		// The picture's background must have been created from the tracking_app drawable.
		assertEquals(R.drawable.tracking_app, shadowOf(image.getBackground()).getCreatedFromResId());
		// The negative button carries the Continue label.
		assertEquals(start.getString(R.string.Continue), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
