/*
 * Enters body records on the first record page through their picker dialogs and checks how they
 * are shown per day, compared with the day before, and after a new start. The static helpers are
 * shared by the other record tests: start builds the activity, click and touch act and then idle
 * the main looper, open finds the dialog fragment by its tag, and text flattens a view tree into
 * the words a person would read. TODAY and YESTERDAY are worked out once, when the class loads.
 * Each test moves between days with the arrow or date buttons, then reads the tables as flat
 * strings.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: page 1's body records entered through their pickers, across days and a new start. */
@RunWith(RobolectricTestRunner.class)
public class RecordBodyTest {
	/**
	 * Whole date as one number, with the month stored zero-based, as the period test in
	 * RecordActivityTest notes.
	 */
	static final int TODAY = Utilities.getTodayYYYYMMDD();
	static final int YESTERDAY = Utilities.offsetDateYMD(TODAY, -1);

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Idling after the click lets any work the click posted run before the caller checks anything.
	 */
	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and returns the dialog that it shows under tag. */
	static Dialog open(MainActivity a, View v, String tag) {
		click(v);
		// Dialog fragments are committed later, so this is needed before findFragmentByTag can see
		// the new fragment.
		a.getSupportFragmentManager().executePendingTransactions();
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static Dialog open(MainActivity a, int id, String tag) {
		return open(a, a.findViewById(id), tag);
	}

	/**
	 * DatePickerDialog and TimePickerDialog are subclasses of AlertDialog, so this cast also works
	 * for the pickers.
	 */
	static void ok(Dialog d) {
		click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Types into a field that the person sees. */
	static void type(Dialog d, int id, String text) {
		EditText e = (EditText) d.findViewById(id);
		// Fails the test if the field is hidden, so input never goes into a field the person could
		// not reach.
		assertEquals("field shown", View.VISIBLE, e.getVisibility());
		e.setText(text);
	}

	/** The non-empty texts shown under a view, joined by spaces, as a person reads them. */
	static String texts(View v) {
		// Walks the tree depth first; Button, EditText and CheckBox are TextViews, so their labels
		// are included too. A row holding "AM", "150.5" and "-1.5" reads as "AM 150.5 -1.5".
		StringBuilder sb = new StringBuilder();
		// A GONE or INVISIBLE view yields "" together with everything under it.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		} else if (v instanceof TextView) {
			sb.append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = texts(((ViewGroup) v).getChildAt(i));
				// Empty children add no extra space, so hidden or blank cells leave no gaps.
				if (!s.isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(s);
			}
		}
		return sb.toString().trim();
	}

	/** The first view of a type under v. */
	static <T extends View> T first(View v, Class<T> type) {
		// Pre-order search: the view itself first, then each child in order; returns null when
		// nothing under v matches.
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	static String text(MainActivity a, int id) {
		return texts(a.findViewById(id));
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Weight integer and first decimal, then body fat integer and first decimal, in the AM slot. */
	static void enterWeight(MainActivity a, String tag, String w, String wDeci, String f, String fDeci) {
		// The tag is passed in because the dialog's tag depends on the unit setting, dialogweight
		// or dialogweightUS.
		Dialog d = open(a, R.id.buttonWEIGHT, tag);
		click(d.findViewById(R.id.radioAMPicker));
		type(d, R.id.WeightIntView, w);
		type(d, R.id.WeightDeciView, wDeci);
		type(d, R.id.WeightIntViewF, f);
		type(d, R.id.WeightDeciViewF, fDeci);
		ok(d);
	}

	static void enterBP(MainActivity a, String h, String l, String p) {
		Dialog d = open(a, R.id.buttonBP, "dialogbp");
		// Selects the AM slot so the reading is stored against it.
		click(d.findViewById(R.id.radioAM));
		type(d, R.id.WeightIntView, h);
		type(d, R.id.WeightIntView2, l);
		type(d, R.id.WeightIntViewP, p);
		ok(d);
	}

	/** Picks a day in the date picker that the page's date button opens. */
	static void pickDate(MainActivity a, int id, String tag, int yyyymmdd) {
		DatePickerDialog d = (DatePickerDialog) open(a, id, tag);
		int[] ymd = new int[3];
		// Splits the date into year, zero-based month and day, the order and month base that
		// updateDate expects.
		Utilities.getEachYMD(yyyymmdd, ymd);
		d.updateDate(ymd[0], ymd[1], ymd[2]);
		ok(d);
	}

	@Test
	public void weightInLbAndBloodPressureComparedWithDayBefore() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isunitkg", false).commit();
		MainActivity a = start();
		enterWeight(a, "dialogweightUS", "150", "5", "25", "5");
		enterBP(a, "120", "80", "70");

		// Moves back one day, as the next assertion shows.
		click(a.findViewById(R.id.pickDateL1));
		assertTrue(text(a, R.id.textViewToday1).startsWith(Utilities.getFormattedMD(YESTERDAY) + " "));
		assertEquals("", text(a, R.id.tableWEIGHT));
		assertEquals("", text(a, R.id.tableBP));
		enterWeight(a, "dialogweightUS", "152", "0", "26", "0");
		enterBP(a, "130", "85", "72");

		// Back to today, which is then compared with yesterday.
		click(a.findViewById(R.id.pickDateR1));
		assertEquals("(lbs)", text(a, R.id.titleWeightUnit));
		// Today's 150.5 less yesterday's 152.0 gives -1.5.
		assertEquals("AM 150.5 -1.5", text(a, R.id.tableWEIGHT));
		// Fat 25.5 less 26.0 gives -0.5; more text follows, so only the start is compared.
		assertTrue(text(a, R.id.tableFAT).startsWith("AM 25.5 -0.5"));
		// Differences from the day before: 120 - 130 = -10, 80 - 85 = -5 and 70 - 72 = -2.
		assertEquals("AM 120/80 :70 -10 / -5 : -2", text(a, R.id.tableBP));
	}

	@Test
	public void weightShownAgainAfterNewStart() {
		// The controller is kept so the first activity can be taken down fully before the second
		// one starts.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = first.get();
		pickDate(a, R.id.textViewToday1, "datedialog1", YESTERDAY);
		enterWeight(a, "dialogweight", "65", "0", "30", "0");
		// Jumps forward to today, where the second weight is entered.
		click(a.findViewById(R.id.pickDateEndR1));
		enterWeight(a, "dialogweight", "64", "5", "30", "0");
		// The whole lifecycle runs to the end, so the restart below sees only what was stored.
		first.pause().stop().destroy();

		a = start();
		assertEquals("(Kg)", text(a, R.id.titleWeightUnit));
		// Today's 64.5 against yesterday's 65.0 gives -0.5.
		assertEquals("AM 64.5 -0.5", text(a, R.id.tableWEIGHT));
		click(a.findViewById(R.id.pickDateEndL1));
		// The earlier day has no day before it with a weight, so the difference shows as ----.
		assertEquals("AM 65.0 ----", text(a, R.id.tableWEIGHT));
	}

	@Test
	public void futureDatesRefused() {
		MainActivity a = start();
		String today = text(a, R.id.textViewToday1);
		// The forward arrow on today is refused with a toast, and the date stays the same.
		click(a.findViewById(R.id.pickDateR1));
		assertEquals(str(R.string.toast_future), ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(a, R.id.textViewToday1));

		// Clears the toast so the next check can only pass on a new refusal.
		ShadowToast.reset();
		click(a.findViewById(R.id.pickDateL1));
		pickDate(a, R.id.textViewToday1, "datedialog1", Utilities.offsetDateYMD(TODAY, 1));
		assertEquals(str(R.string.toast_future), ShadowToast.getTextOfLatestToast());
		// After the refused pick the date shows today again, not the day the arrow moved back to.
		assertEquals(today, text(a, R.id.textViewToday1));
	}

	@Test
	public void sugarsShownUnderTheirTimings() {
		// Blood sugar starts hidden; the On/Off dialog turns it on.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("showbsugarbefore", true).putBoolean("showbsugarafter", true).commit();
		MainActivity a = start();
		Dialog d = open(a, R.id.buttonBEFORESugar, "dialogbeforesugar");
		// Reset clears the combined reading as well as the digits.
		click(d.findViewById(R.id.SugarPlus01));
		click(d.findViewById(R.id.buttonReset));
		// After a plus press and a reset, the combined reading is empty and not left at the
		// earlier value.
		assertEquals("", ((TextView) d.findViewById(R.id.SugarDiaplay)).getText().toString());
		click(d.findViewById(R.id.radioB4LUNCH));
		// The three digits 1, 2 and 5 make 125.
		type(d, R.id.SugarIntView01, "1");
		type(d, R.id.SugarIntView02, "2");
		type(d, R.id.SugarIntView03, "5");
		ok(d);
		d = open(a, R.id.buttonAFTERSugar, "dialogaftersugar");
		click(d.findViewById(R.id.radioAFDINNER));
		type(d, R.id.SugarIntView01, "1");
		type(d, R.id.SugarIntView02, "4");
		type(d, R.id.SugarIntView03, "0");
		ok(d);
		d = open(a, R.id.buttonURINESugar, "dialogurinesugar");
		click(d.findViewById(R.id.radioAFBKFAST));
		// The urine reading is a plus-or-minus step and shows as "+".
		click(d.findViewById(R.id.SugarButtonPlus1));
		ok(d);

		// ---- means there is no day before to compare with.
		assertEquals(str(R.string.timing_b4_lunch) + " 125 ----", text(a, R.id.tableBEFORESugar));
		assertEquals(str(R.string.timing_af_dinner) + " 140 ----", text(a, R.id.tableAFTERSugar));
		assertEquals(str(R.string.timing_af_breakfast) + " +", text(a, R.id.tableURINESugar));
	}

	static void touch(View v, int action, float x) {
		// Down and event times are both 0, y is 1 and x is as given; an x of -1000 lies far
		// outside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stepButtonsAfterAPressSlidOffAndTheirLoopEndsWithTheDialog() {
		MainActivity a = start();
		Dialog d = open(a, R.id.buttonBP, "dialogbp");
		type(d, R.id.WeightIntView2, "90");
		// The finger slides off plus 1 and lifts outside it: no click.
		View plus1 = d.findViewById(R.id.Plus01);
		touch(plus1, MotionEvent.ACTION_DOWN, 1);
		touch(plus1, MotionEvent.ACTION_MOVE, -1000);
		touch(plus1, MotionEvent.ACTION_UP, -1000);
		View plus2 = d.findViewById(R.id.Plus02);
		touch(plus2, MotionEvent.ACTION_DOWN, 1);
		touch(plus2, MotionEvent.ACTION_UP, 1);
		// 90 becomes 91 from the one full press of plus 2; the press that slid off plus 1 counted
		// as no click.
		assertEquals("91", ((EditText) d.findViewById(R.id.WeightIntView2)).getText().toString());
		ok(d);
		// Runs everything due within the next second, which would include any repeat tick still
		// running after the dialog closed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// A next scheduled time of zero means nothing is left on the main looper's queue.
		assertFalse("tick left queued", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
	}
}
