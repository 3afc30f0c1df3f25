/*
 * Drives the third record page: exercises picked from METs lists with a duration, a step count
 * converted to walking, and period days with the next one estimated. Tests reuse the view helpers
 * of RecordBodyTest through static imports, so each step clicks, idles the main looper and reads
 * texts the way a person sees them. Exercise amounts follow the figures in the existing comments:
 * Ex is METs times hours, and kcal is (METs - 1) times kg times hours times 1.05. A last test
 * checks the day count across a daylight saving change with the default time zone swapped and
 * restored.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static renrelor.life.healthreport.RecordBodyTest.TODAY;
import static renrelor.life.healthreport.RecordBodyTest.click;
import static renrelor.life.healthreport.RecordBodyTest.first;
import static renrelor.life.healthreport.RecordBodyTest.ok;
import static renrelor.life.healthreport.RecordBodyTest.open;
import static renrelor.life.healthreport.RecordBodyTest.pickDate;
import static renrelor.life.healthreport.RecordBodyTest.start;
import static renrelor.life.healthreport.RecordBodyTest.str;
import static renrelor.life.healthreport.RecordBodyTest.text;
import static renrelor.life.healthreport.RecordBodyTest.touch;
import static renrelor.life.healthreport.RecordBodyTest.type;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: page 3's exercise from the METs lists, steps turned into exercise, and the period. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	/**
	 * Starts the main activity and moves the pager to index 2, the third page, idling so the page
	 * is built before any lookup.
	 */
	static MainActivity page3() {
		MainActivity a = start();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Each press is a full click followed by a looper idle, so each one adds its step separately.
	 */
	static void press(Dialog d, int id, int times) {
		for (int i = 0; i < times; i++) click(d.findViewById(id));
	}

	@Test
	public void sportRegisteredPickedWithMinutesAndSummed() {
		MainActivity a = page3();
		Dialog exes = open(a, R.id.buttonAddSport, "exesdialog");
		// The METs dialog opens from a button inside the exercise dialog, but its fragment is
		// looked up through the main activity's fragment manager.
		Dialog mets = open(a, exes.findViewById(R.id.buttonItemEach), "metsdialog");
		((EditText) mets.findViewById(R.id.editTextNameEx)).setText("Tennis");
		// A press on the whole-part plus ends the editing that a tap on the field began.
		click(mets.findViewById(R.id.WeightIntViewEx));
		// A down and a cancel stand for a press that never completes a click; the down alone is
		// what ends the field's editing.
		touch(mets.findViewById(R.id.Plus01Ex), MotionEvent.ACTION_DOWN, 1);
		touch(mets.findViewById(R.id.Plus01Ex), MotionEvent.ACTION_CANCEL, 1);
		assertFalse(mets.findViewById(R.id.WeightIntViewEx).isFocusable());
		// Ten presses of the whole-part plus and five of the tenths plus give 10 + 5 × 0.1 = 10.5
		// METs, as the list shows below.
		press(mets, R.id.Plus01Ex, 10);
		press(mets, R.id.Plus02Ex, 5);
		click(mets.findViewById(R.id.buttonRegisterMets));
		assertEquals(str(R.string.registered), ShadowToast.getTextOfLatestToast());
		// Typed digits are registered as shown.
		type(mets, R.id.WeightIntViewEx, "2");
		type(mets, R.id.WeightDeciViewEx, "5");
		((EditText) mets.findViewById(R.id.editTextNameEx)).setText("Walk");
		click(mets.findViewById(R.id.buttonRegisterMets));
		// Cancelling closes the METs dialog without OK; both entries were already registered by
		// their buttons.
		mets.cancel();

		Dialog list = open(a, exes.findViewById(R.id.buttonItemList), "itemlistdialog");
		ListView lv = first(list.getWindow().getDecorView(), ListView.class);
		// Entries are listed in the order they were registered, each shown as the METs value then
		// the name.
		assertEquals("10.5METs :Tennis", lv.getItemAtPosition(0));
		assertEquals("2.5METs :Walk", lv.getItemAtPosition(1));
		// Picking row 0 selects Tennis for the exercise dialog that is still open.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		click(exes.findViewById(R.id.buttonHour));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 0 and minute 45 give a duration of 45 minutes.
		time.updateTime(0, 45);
		ok(time);
		ok(exes);

		// 10.5 METs for 45 minutes: 7.9 Ex; at the default 60 kg, 9.5 * 60 * 0.75 * 1.05 = 448.9 kcal.
		assertEquals("7.9", text(a, R.id.textViewEx));
		assertEquals("7.9 448.9", text(a, R.id.textViewSportEx) + " " + text(a, R.id.textViewSportKcal));
		// The everyday-activity totals stay zero because no steps were turned into exercise.
		assertEquals("0.0 0.0", text(a, R.id.textViewLifeEx) + " " + text(a, R.id.textViewLifeKcal));
		assertEquals("448.9", text(a, R.id.textViewEnergy));
		// The table text is its header line followed by the one Tennis row, joined by texts into
		// one string.
		assertEquals("(Exercise item) Ex kcal Tennis 7.9 448.9", text(a, R.id.tableExes));
	}

	@Test
	public void stepsTurnedIntoWalking() {
		MainActivity a = page3();
		Dialog d = open(a, R.id.textViewStep, "stepdialog");
		// Four single digits make up the count: 8, 0, 0, 0 is 8000 steps.
		type(d, R.id.WeightIntView01, "8");
		type(d, R.id.WeightIntView02, "0");
		type(d, R.id.WeightIntView03, "0");
		type(d, R.id.WeightIntView04, "0");
		ok(d);
		// 8000 steps come out as 4.8 km.
		assertEquals("8000 4.8 (km)", text(a, R.id.textViewStep) + " " + text(a, R.id.textViewDistance) + " " + text(a, R.id.titleWalkUnit));
		// Reset clears the combined value shown above the digits as well.
		d = open(a, R.id.textViewStep, "stepdialog");
		click(d.findViewById(R.id.buttonReset));
		assertEquals("", ((TextView) d.findViewById(R.id.textViewInteger)).getText().toString());
		d.cancel();

		// 4.8 km at 0.07 km a minute: 71 minutes of walking at 3.0 METs.
		ok(open(a, R.id.buttonStepToEx, "exesdialog2"));
		// 3.0 METs for 71 minutes is 3.0 × 71/60 = 3.55, shown as 3.6 Ex; (3.0 - 1) × 60 × 71/60 ×
		// 1.05 = 149.1 kcal.
		assertEquals("3.6 149.1", text(a, R.id.textViewLifeEx) + " " + text(a, R.id.textViewLifeKcal));
		// The regex drops everything up to the header's "kcal ", leaving only the walking row.
		assertEquals(str(R.string.walking) + " 3.6 149.1", text(a, R.id.tableExes).replaceFirst("^.* kcal ", ""));

		// The row's button reopens it; reset and OK take it off the day.
		TableLayout table = (TableLayout) a.findViewById(R.id.tableExes);
		// The third child of the table holds the walking row, and the first Button inside it opens
		// the same exercise dialog for editing.
		d = open(a, first(table.getChildAt(2), Button.class), "exesdialog");
		click(d.findViewById(R.id.buttonReset));
		ok(d);
		// An empty string means nothing visible is left in the table.
		assertEquals("", text(a, R.id.tableExes));
		assertEquals("0.0 0.0", text(a, R.id.textViewLifeEx) + " " + text(a, R.id.textViewLifeKcal));
	}

	@Test
	public void periodTickedAndNextEstimated() {
		// The period row is turned on before the activity starts, because the activity reads the
		// setting at start.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("showperiod", true).commit();
		MainActivity a = page3();
		int monthAgo = Utilities.offsetDateYMD(TODAY, -30);
		pickDate(a, R.id.textViewToday3, "datedialog3", monthAgo);
		// Ticks this past day as a period day.
		click(a.findViewById(R.id.checkBoxPeriod));
		// One period only: the next is taken 28 days on, already past.
		assertEquals(Utilities.getFormattedMD(Utilities.offsetDateYMD(monthAgo, 28)) + str(R.string.period_past) + " 28",
				text(a, R.id.layoutPeriodNext));

		// Jumps forward to today, thirty days after the first period day.
		click(a.findViewById(R.id.pickDateEndR3));
		click(a.findViewById(R.id.checkBoxPeriod));
		// Two period days 30 days apart set the next one 30 days after today, with 30 as the cycle
		// shown.
		assertEquals(Utilities.getFormattedMD(Utilities.offsetDateYMD(TODAY, 30)) + " 30", text(a, R.id.layoutPeriodNext));
	}

	/** The days between two period days, in a zone whose clocks go forward in between. */
	@Test
	public void daysAcrossTheSpringClockChangeCountWhole() {
		// The default zone is kept so the finally block can put it back and later tests run in
		// their usual zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// 1 to 31 March 2024 (month 2, stored zero-based); the clocks went forward on the 10th
			assertEquals(31, Utilities.getNumberOfDays(20240201, 20240231));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
