/*
 * Checks that the settings screen's delete-data dialog changes nothing when cancelled, and that
 * when confirmed it empties the day records but leaves the profile ID. It writes a memo on the
 * main screen's page 1 and sets an ID through the Your Data screen, both using DataManageTest's
 * helpers. It then presses the delete dialog's negative button and its positive button in turn.
 * Finally it rebuilds both screens, so the result is read back from storage rather than from views
 * that are already on screen.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteDataTest {
	/**
	 * Builds a new YourDataActivity from the same intent, so the ID it shows is loaded after the
	 * deletion and not left over from the earlier screen.
	 */
	private static String shownId(Intent yourData) {
		YourDataActivity screen = Robolectric.buildActivity(YourDataActivity.class, yourData).setup().get();
		return ((TextView) screen.findViewById(R.id.textViewYID)).getText().toString();
	}

	@Test
	public void deleteAllAsksFirstThenClearsTheDaysButKeepsYourData() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		// The memo field lives on page 1, so the main looper is run until that page's fragment is
		// attached before the memo is typed.
		DataManageTest.idle();
		DataManageTest.memo(main, "noodles");
		SettingsActivity settings = DataManageTest.openSettings(main);
		settings.findViewById(R.id.textViewYourData).performClick();
		Intent yourData = shadowOf(settings).getNextStartedActivity();
		YourDataActivity screen = Robolectric.buildActivity(YourDataActivity.class, yourData).setup().get();
		EditText id = (EditText) shadowOf(DataManageTest.click(screen, R.id.textViewYID, "iddialog")).getView();
		id.setText("K-42");
		// The ID is saved before anything is deleted, so the last assertion can show that deletion
		// kept it.
		DataManageTest.press(DataManageTest.dialog(screen, "iddialog"), DialogInterface.BUTTON_POSITIVE);

		// The negative button comes first: cancelling the dialog must leave the memo in place.
		DataManageTest.press(DataManageTest.click(settings, R.id.textViewDeleteData, "deletedialog"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("noodles", DataManageTest.shownMemo(main));

		DataManageTest.press(DataManageTest.click(settings, R.id.textViewDeleteData, "deletedialog"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("", DataManageTest.shownMemo(main));
		// A fresh MainActivity reads the days again from storage, so an empty memo here means the
		// deletion was saved and not only cleared on screen.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		DataManageTest.idle();
		assertEquals("", DataManageTest.shownMemo(main));
		assertEquals("K-42", shownId(yourData));
	}
}
