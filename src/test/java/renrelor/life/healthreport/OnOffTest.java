/*
 * Checks that the settings' On/Off dialog hides and shows rows and buttons on the main activity's
 * record pages, and that the choice lasts into a new start. Each test builds a MainActivity and
 * calls toggle, which goes through the options menu into SettingsActivity, clicks boxes and
 * presses OK. It then reads visibility with shown, first moving the pager with page when the views
 * sit on the third page. Every click flips a box, so a box that starts ticked becomes unticked
 * when passed in. A second MainActivity built in the same test reads back what the dialog stored.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 11: the On/Off dialog of the settings and the record pages it governs. */
@RunWith(RobolectricTestRunner.class)
public class OnOffTest {
	/** Opens the On/Off dialog from the settings, ticks the given boxes and presses OK. */
	static AlertDialog toggle(MainActivity main, int... boxes) {
		// Selecting the menu item with id 1 makes the main activity start the settings screen,
		// which Robolectric records instead of launching.
		main.onOptionsItemSelected(new RoboMenuItem(1));
		// The recorded intent is taken and the settings activity is built from it by hand, so it
		// receives the same extras the app passed.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.textViewOnOff).performClick();
		// The dialog fragment is only committed here, so without this findFragmentByTag could
		// return null.
		settings.getSupportFragmentManager().executePendingTransactions();
		// Runs the work queued on the main looper so the dialog is created and its views exist
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("onoffdialog")).getDialog();
		// A performClick flips the box, so the same id passed twice would leave it as it was.
		for (int id : boxes) d.findViewById(id).performClick();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the OK press run, so the main activity's pages are updated
		// before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/**
	 * Returns View.VISIBLE, View.INVISIBLE or View.GONE; a null view here means the view's page
	 * has not been built yet.
	 */
	static int shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	/**
	 * Jumps without the smooth scroll and idles, so the target page is laid out and its views can
	 * be found at once.
	 */
	static void page(MainActivity main, int page) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hiddenItemsAndTheNfcButtonLeaveTheRecordPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, shown(main, R.id.buttonNFC));
		// All four boxes start ticked, so these clicks untick NFC, weight, stamp and step.
		toggle(main, R.id.checkBoxOnOffNFC, R.id.checkBoxOnOffW, R.id.checkBoxOnOffStamp, R.id.checkBoxOnOffStep);
		assertEquals(View.GONE, shown(main, R.id.buttonNFC));
		assertEquals(View.GONE, shown(main, R.id.layoutRWeight));
		assertEquals(View.GONE, shown(main, R.id.imageViewStampMorning));
		// Fat was not clicked and stays visible, showing that unticking weight leaves the fat row
		// alone.
		assertEquals(View.VISIBLE, shown(main, R.id.layoutFat));

		// a new start shows the pages as stored, and the dialog shows the boxes as left
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A freshly built activity shows the hidden rows from the stored choice, not from the
		// first activity's views.
		assertEquals(View.GONE, shown(main, R.id.buttonNFC));
		assertEquals(View.GONE, shown(main, R.id.layoutRWeight));
		// Walking and exercise rows live on the third page (index 2).
		page(main, 2);
		assertEquals(View.GONE, shown(main, R.id.layoutWalk));
		assertEquals(View.VISIBLE, shown(main, R.id.layoutEx));
		// Passing no boxes just reopens the dialog and presses OK, so the returned dialog shows
		// the stored ticks.
		AlertDialog again = toggle(main);
		assertFalse(((CheckBox) again.findViewById(R.id.checkBoxOnOffNFC)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxOnOffBP)).isChecked());
	}

	@Test
	public void bloodPressureRowStaysWhileNfcIsOn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Blood pressure starts ticked; after this click it is unticked, yet its row stays while
		// the NFC box is still ticked.
		toggle(main, R.id.checkBoxOnOffBP);
		assertEquals(View.VISIBLE, shown(main, R.id.layoutBP));
		assertEquals(View.VISIBLE, shown(main, R.id.buttonNFC));
		// Once NFC is unticked as well, nothing keeps the blood pressure row and it goes.
		toggle(main, R.id.checkBoxOnOffNFC);
		assertEquals(View.GONE, shown(main, R.id.layoutBP));
	}

	@Test
	public void otherItemsBoxGoesWhenAllItsItemsAreHidden() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The other-items box is on the third page.
		page(main, 2);
		// bowel, temperature and alcohol are the ones shown at first
		toggle(main, R.id.checkBoxOnOffBowel, R.id.checkBoxOnOffTemp);
		assertEquals(View.VISIBLE, shown(main, R.id.layoutMisc));
		assertEquals(View.GONE, shown(main, R.id.layoutTemp));
		// With all three first-shown items unticked, the box that holds them is hidden as a whole.
		toggle(main, R.id.checkBoxOnOffSake);
		assertEquals(View.GONE, shown(main, R.id.layoutMisc));
	}
}
