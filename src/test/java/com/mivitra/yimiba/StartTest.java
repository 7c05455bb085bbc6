/*
 * Checks how the app starts under Robolectric. A record by one author is seeded in the test's
 * BackendServer. LaunchActivity must then start HomeActivity and finish itself. The home screen,
 * started with that same intent, must open on the choice tab with a RecordFragment visible, and
 * its list must show the record's text and the author's name.
 */
package com.mivitra.yimiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mivitra.yimiba.module.LaunchActivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.main.fragment.RecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens the home screen, whose 精选 tab lists the server's records. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void launcherOpensHomeWhoseChoiceTabListsRecords() {
		// addUser returns the new user's id, and the record is filed under that id as its author.
		long author = server.addUser("13800000010", "pw", "作者");
		server.addPassedRecord(author, 1, "今天的段子", null, 0, 0);

		// setup() runs create, start and resume, so the launcher has already asked for its next
		// activity when it returns.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.isFinishing());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Runs the main looper for 4 s of virtual time, so that anything the home screen posted
		// within that span has run.
		Backend.idle(4000);
		assertEquals(HomeActivity.TAB_CHOICE, home.selectTab);
		Fragment shown = null;
		// Keeps the last visible fragment the manager lists.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				shown = fragment;
			}
		}
		assertTrue(shown instanceof RecordFragment);
		// The record arrives from the server after the screen is up, so the text field can be
		// absent for a while.
		Backend.waitFor(() -> rowText(home, R.id.content_txt) != null);
		assertEquals("今天的段子", rowText(home, R.id.content_txt));
		assertEquals("作者", rowText(home, R.id.name_txt));
	}

	/**
	 * findViewById returns the first view with that id under the decor view, which is the only row
	 * when one record is loaded; it is null until a row exists.
	 */
	private static String rowText(HomeActivity home, int id) {
		TextView text = (TextView) home.getWindow().getDecorView().findViewById(id);
		return text == null ? null : text.getText().toString();
	}
}
