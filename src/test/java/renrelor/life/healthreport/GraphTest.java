/*
 * Draws the graph page into a real bitmap, using native graphics and a Canvas subclass that
 * records the colour of every point and the colour of every text. Helpers enter weights through
 * the weight dialog, move the pager to the graph page, reach graph settings through the menu and
 * the settings screen, and send touch events. The tests cover the colour and number settings,
 * resetting them, drawing with no data, paging by drag up to today, a pinch after a drag, the BMI
 * axis and the zoom limit. Many assertions read graph state from GraphView's static fields, which
 * hold whatever the last layout or touch left there.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 6 and 7: the graph page and its settings, drawn for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {
	/** A canvas that notes the colour of each point and the texts drawn in each colour. */
	static class Drawn extends Canvas {
		/**
		 * One entry per drawCircle call, holding the paint's ARGB colour in drawing order; count
		 * tallies these entries.
		 */
		List<Integer> dots = new ArrayList<>();
		/**
		 * Each entry is the colour as a decimal int, a colon, then the text, for example
		 * Color.CYAN + ":" + legend; cyanTexts filters on that prefix.
		 */
		List<String> texts = new ArrayList<>();

		Drawn(View v) {
			// The bitmap takes the view's current size, so the view must already be laid out;
			// Bitmap.createBitmap rejects a width or height of zero.
			super(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawCircle(float x, float y, float r, Paint p) {
			dots.add(p.getColor());
			// Passing the call on to super keeps the real drawing, and the canvas's save and
			// restore stack, unchanged.
			super.drawCircle(x, y, r, p);
		}

		@Override
		public void drawText(String t, float x, float y, Paint p) {
			texts.add(p.getColor() + ":" + t);
			super.drawText(t, x, y, p);
		}

		/**
		 * Counts the points drawn in one colour; for example, dots CYAN, RED, CYAN with colour
		 * CYAN gives 2.
		 */
		int count(int colour) {
			int n = 0;
			for (int c : dots) n += c == colour ? 1 : 0;
			return n;
		}
	}

	static void idle() {
		// Runs every task queued on the main looper, such as fragment transactions and posted UI
		// updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog(FragmentActivity a, String tag) {
		// Commits the pending show() transaction, then lets the dialog be created, before looking
		// the fragment up by its tag.
		a.getSupportFragmentManager().executePendingTransactions();
		idle();
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static void weight(MainActivity main, String kg) {
		main.findViewById(R.id.buttonWEIGHT).performClick();
		Dialog w = dialog(main, "dialogweight");
		((EditText) w.findViewById(R.id.WeightIntView)).setText(kg);
		((AlertDialog) w).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the UI work that follows the save finish before the caller reads or draws anything.
		idle();
	}

	static View showGraph(MainActivity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		idle();
		// Returns the frame, not GraphView, so that draw goes through the frame's own saving of
		// the canvas.
		return main.findViewById(R.id.frameGraph);
	}

	/** Draws the graph as its frame does, which saves the canvas before GraphView.onDraw. */
	static Drawn draw(View frame) {
		Drawn d = new Drawn(frame);
		frame.draw(d);
		return d;
	}

	static GraphSettingsActivity openGraphSettings(MainActivity main) {
		// The item with id 1 is expected to start SettingsActivity; its intent builds that screen,
		// and the graph-settings row then starts GraphSettingsActivity.
		main.onOptionsItemSelected(new RoboMenuItem(1));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.textViewGraphSettings).performClick();
		return Robolectric.buildActivity(GraphSettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	static void drag(View graph, float from, float to) {
		// All three events sit at y = 100, so only x changes; drag(graph, 10, 600) moves one
		// finger 590 pixels to the right.
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 100, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void graphFor30And360DaysFollowsColourAndNumbersSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 70 kg a hundred days ago (picked on the record page's date picker), 65.3 kg today
		main.findViewById(R.id.textViewToday1).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog(main, "datedialog1");
		int[] ymd = new int[3];
		// Splits the date 100 days before today into year, month and day, which are passed
		// unchanged to the picker.
		Utilities.getEachYMD(Utilities.offsetDateYMD(Utilities.getTodayYYYYMMDD(), -100), ymd);
		picker.updateDate(ymd[0], ymd[1], ymd[2]);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		weight(main, "70");
		// This button moves the record page back to today, so the second weight goes on today.
		main.findViewById(R.id.pickDateEndR1).performClick();
		weight(main, "65");

		GraphSettingsActivity gs = openGraphSettings(main);
		// Sets the AM/PM weight colour to cyan and unchecks the box that draws each point's
		// number, which is checked by default, as the reset test shows.
		gs.findViewById(R.id.buttonGAMPM).performClick();
		dialog(gs, "colordialog").findViewById(R.id.buttonCPCyan).performClick();
		gs.findViewById(R.id.checkBoxGAMPM).performClick();
		gs.finish();

		View frame = showGraph(main);
		Drawn d30 = draw(frame);
		// In the 30-day span only today's point is drawn, since the other one is 100 days old; no
		// dot is red, because cyan has replaced the default.
		assertEquals(1, d30.count(Color.CYAN));
		assertEquals(0, d30.count(Color.RED));
		// the only cyan text is the legend: the point's number is off
		assertEquals("[" + Color.CYAN + ":" + main.getString(R.string.gsettings_wampm) + "]", cyanTexts(d30).toString());

		main.findViewById(R.id.buttonUp).performClick();
		main.findViewById(R.id.buttonDay360).performClick();
		// FragmentPagerAdapter names each page's fragment android:switcher:<pager id>:<position>,
		// so this is page 3's GraphFragment.
		GraphFragment graph = (GraphFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
		// The 360-day span is prepared on a background future: get() waits for it, and idle runs
		// the UI updates it posts before the drawing.
		graph.mThreadPrepareGraph.get();
		idle();
		Drawn d360 = draw(frame);
		// Both points now fall inside the span, and the legend is still the only cyan text.
		assertEquals(2, d360.count(Color.CYAN));
		assertEquals(1, cyanTexts(d360).size());
	}

	static List<String> cyanTexts(Drawn d) {
		List<String> out = new ArrayList<>();
		for (String t : d.texts) if (t.startsWith(Color.CYAN + ":")) out.add(t);
		return out;
	}

	@Test
	public void resetRestoresTheDefaultColourAndNumbers() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		weight(main, "65");
		GraphSettingsActivity gs = openGraphSettings(main);
		CheckBox numbers = (CheckBox) gs.findViewById(R.id.checkBoxGAMPM);
		gs.findViewById(R.id.buttonGAMPM).performClick();
		// Colour off plus numbers unchecked must draw no red point, which shows how both settings
		// act before the reset.
		dialog(gs, "colordialog").findViewById(R.id.buttonCPOff).performClick();
		numbers.performClick();
		assertFalse(numbers.isChecked());
		assertEquals(0, draw(showGraph(main)).count(Color.RED));

		// Reset checks the box again, and the next drawing has the red point back together with
		// its label 65.0.
		gs.findViewById(R.id.buttonResetGSettings).performClick();
		assertTrue(numbers.isChecked());
		// The graph page is still the current one, so the frame is drawn again without switching
		// pages.
		Drawn d = draw(main.findViewById(R.id.frameGraph));
		assertEquals(1, d.count(Color.RED));
		assertTrue(d.texts.contains(Color.RED + ":65.0"));
	}

	@Test
	public void graphWithoutDataDrawsOnItsOwnCanvas() {
		// Draws GraphView directly rather than through its frame, so the test passes only if
		// onDraw restores no more canvas states than it saved.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		showGraph(main);
		View graph = main.findViewById(R.id.viewGraph);
		// restores only what onDraw saved: no "Underflow in restore"
		graph.draw(new Drawn(graph));
	}

	/** A fresh start holds only the profile row, and a day with only a memo holds no graph value. */
	@Test
	public void profileAndMemoOnlyDayAreNoGraphData() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh install already has the profile row, yet checkDataExistAll reports no data.
		assertFalse(WeightData.checkDataExistAll(main));
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		DataManageTest.memo(main, "rice");
		showGraph(main);
		// Recomputes the graph after the memo was saved, so flgDataExist reflects a day that holds
		// only a memo.
		GraphFragment.updateDisplay(main);
		assertFalse(GraphView.flgDataExist);
		assertFalse(WeightData.checkDataExistAll(main));
	}

	@Test
	public void dragPagesBackNeverPastTodayAndTodayReturns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		weight(main, "65");
		View frame = showGraph(main);
		View graph = main.findViewById(R.id.viewGraph);
		int today = Utilities.getTodayYYYYMMDD();

		// A drag to the right pages back one 30-day span: the newest day becomes today minus 30,
		// and today's red point is no longer drawn.
		drag(graph, 10, 600);
		assertEquals(Utilities.offsetDateYMD(today, -30), GraphView.newestYMDInGraph);
		assertFalse(GraphView.flgDataExist);
		assertEquals(0, draw(frame).count(Color.RED));
		drag(graph, 600, 10);
		assertEquals(today, GraphView.newestYMDInGraph);
		// A second drag to the left stays at today; the graph never pages past today.
		drag(graph, 600, 10);
		assertEquals(today, GraphView.newestYMDInGraph);

		drag(graph, 10, 600);
		// After paging back again, the Today button jumps straight back, and today's point is
		// drawn once more.
		main.findViewById(R.id.buttonToday).performClick();
		assertEquals(today, GraphView.newestYMDInGraph);
		assertEquals(1, draw(frame).count(Color.RED));
	}

	/** An event with two fingers down at the same height. */
	static MotionEvent twoFingers(int action, float x0, float x1) {
		// p[0] keeps pointer id 0 by default, and p[1] is given id 1.
		MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		p[1].id = 1;
		c[0].x = x0;
		c[1].x = x1;
		c[0].y = c[1].y = 100;
		// The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
		// then device id, edge flags, source and flags, all 0.
		return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aPinchAfterADragStartsWhereTheDragLeftTheGraph() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		showGraph(main);
		View graph = main.findViewById(R.id.viewGraph);
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 100, 0));
		float[] dragged = new float[9];
		GraphView.matrix.getValues(dragged);
		// a second finger, not yet spread: the graph stays where the drag put it
		graph.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500));
		graph.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 300, 500));
		float[] pinched = new float[9];
		GraphView.matrix.getValues(pinched);
		// MTRANS_X is the matrix's horizontal shift; equal values within 0.01 mean the pinch
		// started from the drag's offset without a jump.
		assertEquals(dragged[Matrix.MTRANS_X], pinched[Matrix.MTRANS_X], 0.01f);
	}

	@Test
	public void oneDaysBmiLiesWithinItsAxis() {
		YourDataActivity your = YourDataTest.openYourData();
		YourDataTest.pick(your, R.id.textViewYHeight, "heightdialog", "170", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		weight(main, "65");
		showGraph(main);
		// 65 kg at 1.70 m is a BMI of 22.5, alone in the span
		assertTrue(GraphView.topBottomBMI[0] > 2250 && GraphView.topBottomBMI[1] < 2250);
	}

	@Test
	public void zoomStepsFourPercentUpToItsBoundAndRotateTurnsTheScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		showGraph(main);
		ViewGroup zoom = (ViewGroup) main.findViewById(R.id.zoomControls);
		// A long press on the graph shows the zoom controls.
		main.findViewById(R.id.viewGraph).performLongClick();
		assertEquals(View.VISIBLE, zoom.getVisibility());

		float scale = GraphView.nowScale;
		View zoomIn = zoom.getChildAt(1);
		zoomIn.performClick();
		// One zoom-in step multiplies the scale by 1.04.
		assertEquals(scale * 1.04f, GraphView.nowScale, 1e-4);
		// Clicks until the button disables itself, with 100 clicks as a limit so the loop always
		// ends.
		for (int i = 0; i < 100 && zoomIn.isEnabled(); i++) zoomIn.performClick();
		// Zooming stops once the scale reaches 4, so it can overshoot 4 by less than one 4% step.
		assertTrue(GraphView.nowScale >= 4 && GraphView.nowScale < 4 * 1.04f);

		main.findViewById(R.id.buttonOrientation).performClick();
		// The orientation button asks for landscape on the activity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
	}
}
