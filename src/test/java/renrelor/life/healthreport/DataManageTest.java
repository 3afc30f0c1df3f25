/*
 * Drives MainActivity and SettingsActivity through their UI to check CSV save, load and delete in
 * data management. The helpers click a view, find the dialog fragment by its tag, and press a
 * button or pick a list row, idling the main looper after each step so posted work runs. Saves and
 * loads run in the background, so awaitToast polls until their toast appears. The tests check that
 * memos of more than one day come back after delete-all, that UTF-8 text survives, that
 * two-decimal values load exactly, and that deleted CSV files leave the list.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataManageTest {
	static void idle() {
		// Dialogs, fragment transactions and UI updates posted to the main thread only take effect
		// once this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity's action bar item, then the settings screen it starts. */
	static SettingsActivity openSettings(MainActivity main) {
		shadowOf(main).clickMenuItem(1);
		// Robolectric records the started intent instead of launching it, so SettingsActivity is
		// built from that intent here.
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Clicks a view, then returns the AlertDialog of the dialog fragment shown under tag. */
	static AlertDialog click(FragmentActivity activity, int id, String tag) {
		activity.findViewById(id).performClick();
		return dialog(activity, tag);
	}

	static AlertDialog dialog(FragmentActivity activity, String tag) {
		idle();
		// Commits the transaction that show() posted, so that findFragmentByTag can see the
		// dialog; a tag that was never shown would fail on the null fragment.
		activity.getSupportFragmentManager().executePendingTransactions();
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Picks a row of a list dialog (data management, METs management). */
	static void pick(AlertDialog dialog, int row) {
		((ListView) shadowOf(dialog).getView()).performItemClick(null, row, row);
		idle();
	}

	/** Waits for a background task (CSV save or load) to end with its toast. */
	static void awaitToast(int text) throws InterruptedException {
		String expected = RuntimeEnvironment.getApplication().getString(text);
		// Polls up to 500 times, 10 ms apart, about five seconds in all, idling each time so that
		// the task's result posted to the main thread can raise its toast; the assert after the
		// loop fails if the toast never came.
		for (int i = 0; i < 500 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	static void memo(MainActivity main, String text) {
		memo(main, R.id.textViewMemoMorning, "memodialog1", text);
	}

	static void memo(MainActivity main, int id, String tag, String text) {
		EditText edit = (EditText) shadowOf(click(main, id, tag)).getView();
		edit.setText(text);
		press(dialog(main, tag), DialogInterface.BUTTON_POSITIVE);
	}

	static String shownMemo(MainActivity main) {
		return ((TextView) main.findViewById(R.id.textViewMemoMorning)).getText().toString();
	}

	/** Data management: save all, then loads the first listed CSV. */
	static void saveAll(SettingsActivity settings) throws InterruptedException {
		// Row 0 of the data management list saves everything; loadFirst uses row 1 and the delete
		// test uses row 2.
		pick(click(settings, R.id.textViewDataManage, "listdialog"), 0);
		awaitToast(R.string.settings_csv_saved);
	}

	static void loadFirst(SettingsActivity settings) throws InterruptedException {
		pick(click(settings, R.id.textViewDataManage, "listdialog"), 1);
		AlertDialog load = dialog(settings, "csvloaddialog");
		((ListView) shadowOf(load).getView()).setItemChecked(0, true);
		// Only the first row is checked before OK, so one file is loaded.
		press(load, DialogInterface.BUTTON_POSITIVE);
		awaitToast(R.string.settings_csv_loaded);
	}

	@Test
	public void savedCsvBringsTheDaysBackAfterDeleteAll() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		memo(main, "rice, miso soup");
		memo(main, R.id.textViewMemoNight, "memodialog3", "pasta");
		// Switches the shown day, so the next memo is stored under a different date from the first
		// two.
		main.findViewById(R.id.pickDateL2).performClick();
		idle();
		memo(main, "toast");

		SettingsActivity settings = openSettings(main);
		saveAll(settings);
		press(click(settings, R.id.textViewDeleteData, "deletedialog"), DialogInterface.BUTTON_POSITIVE);
		// Delete-all must also clear the memo on screen.
		assertEquals("", shownMemo(main));

		loadFirst(settings);
		assertEquals("rice, miso soup", shownMemo(main));
		assertEquals("", YourDataTest.text(main, R.id.textViewMemoLunch));
		assertEquals("pasta", YourDataTest.text(main, R.id.textViewMemoNight));
		assertEquals("", YourDataTest.text(main, R.id.textViewMemoSnack));
		// The other day's memo must have been saved and loaded as well.
		main.findViewById(R.id.pickDateL2).performClick();
		idle();
		assertEquals("toast", shownMemo(main));
	}

	/** With UTF-8 chosen, text that Shift-JIS cannot hold is written and read back as UTF-8. */
	@Test
	public void utf8CsvKeepsTextThatShiftJisCannotHold() throws Exception {
		// Set before MainActivity starts, so that the CSV save writes UTF-8.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isutf8", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		memo(main, "café ✓");
		SettingsActivity settings = openSettings(main);
		saveAll(settings);
		File csv = new File(Environment.getExternalStorageDirectory(), "HealthReport/csv").listFiles()[0];
		// Decoding the saved bytes as UTF-8 and finding the memo in double quotes shows that both
		// the encoding and the quoting were kept.
		assertTrue(new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).contains("\"café ✓\""));
		press(click(settings, R.id.textViewDeleteData, "deletedialog"), DialogInterface.BUTTON_POSITIVE);
		loadFirst(settings);
		assertEquals("café ✓", shownMemo(main));
	}

	/** Two-decimal values whose float times 100 falls just below the whole number load whole. */
	@Test
	public void csvValuesWithTwoDecimalsLoadWhole() {
		WeightData w = new WeightData();
		// 65.02 as a float times 100 comes out near 6501.9995, which truncation would turn into
		// 6501; the assert needs 6502, and likewise for the other three values.
		WeightData.setWeightDataFromCSVLine(w, "20240105,65.02,64.09,20.13,20.22");
		assertEquals("6502 6409 2013 2022", w.sWeight100[0] + " " + w.sWeight100[2] + " " + w.sFat100[0] + " " + w.sFat100[2]);
	}

	@Test
	public void csvFilesAreDeleted() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsActivity settings = openSettings(main);
		saveAll(settings);
		File csvDir = new File(Environment.getExternalStorageDirectory(), "HealthReport/csv");
		// One save leaves exactly one file in the csv folder.
		assertEquals(1, csvDir.list().length);

		pick(click(settings, R.id.textViewDataManage, "listdialog"), 2);
		AlertDialog del = dialog(settings, "csvdeldialog");
		ListView files = (ListView) shadowOf(del).getView();
		files.setItemChecked(0, true);
		press(del, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, csvDir.list().length);
		assertEquals(0, files.getCount());
		// The delete dialog stays open, and its list is refreshed to the now-empty folder.
		assertTrue(del.isShowing());
	}
}
