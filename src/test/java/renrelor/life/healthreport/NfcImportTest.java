/*
 * Tests importing readings from NFC meters, using NfcMeterTag to stand for a tag that holds
 * blood-pressure or glucose records. On a large screen, MainActivity is built before each test.
 * touch then sends a tech-discovered intent carrying the tag, checks that the manifest's intent
 * filters send it to NfcActivity, and builds that activity with it. The tests cover blood-pressure
 * readings being listed, chosen and stored into their own days, then shown on the record page and
 * in the graph. They also cover glucose records shown as text, and the read error for a tag that
 * is not a meter or is taken away mid-read.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import meters.NfcMeterTag;

/** NFC import. A large screen shows the graph beside the record pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class NfcImportTest {
	/**
	 * Rebuilt by start before every test, so no test sees another test's screen.
	 */
	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The system's dispatch: the tag goes to the activity whose filter takes the intent. */
	private NfcActivity touch(NfcMeterTag meter) {
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, meter.tag());
		// Resolves the intent against the manifest's intent filters; the first match must be
		// NfcActivity.
		ActivityInfo target = main.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		assertEquals(NfcActivity.class.getName(), target.name);
		// setClassName makes the intent explicit, so the activity is built with the same extras
		// the system would deliver.
		NfcActivity nfc = Robolectric.buildActivity(NfcActivity.class, intent.setClassName(main, target.name)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return nfc;
	}

	private static Calendar at(int daysAgo, int hour, int minute) {
		// Returns now, moved back daysAgo days and set to hour:minute; the seconds are left as
		// they are now.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	private static String text(NfcActivity nfc) {
		return ((TextView) nfc.findViewById(R.id.tvMessage)).getText().toString();
	}

	@Test
	public void bloodPressureReadingsAreListedAndImportedIntoTheirDays() {
		main.findViewById(R.id.buttonNFC).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("nfcdialog"));
		int yesterday = Utilities.offsetDateYMD(MainActivity.nowYYYYMMDD, -1);
		WeightData stored = new WeightData();
		stored.sYYYYMMDD = yesterday;
		stored.sBPH[0] = 120;
		stored.sBPL[0] = 80;
		// Yesterday already holds 120/80 in slot 0, which the import must leave untouched.
		WeightData.writeOneData(main, stored);

		NfcActivity nfc = touch(NfcMeterTag.bloodPressure(TagTechnology.NFC_A, Calendar.getInstance().get(Calendar.YEAR) - 1, 0, 0)
				.measure(at(1, 7, 30), 121, 81, 61).measure(at(1, 19, 45), 135, 88, 70).measure(at(0, 8, 5), 128, 84, 71));
		main.getSupportFragmentManager().executePendingTransactions();
		// Touching a meter closes the NFC prompt dialog that the NFC button opened.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("nfcdialog"));
		LinearLayout list = (LinearLayout) nfc.findViewById(R.id.ResultContainer);
		assertEquals(3, list.getChildCount());
		String[] shown = { Utilities.getFormattedYMD(MainActivity.nowYYYYMMDD) + "  08:05   128 / 84 : 71",
				Utilities.getFormattedYMD(yesterday) + "  19:45   135 / 88 : 70", Utilities.getFormattedYMD(yesterday) + "  07:30   121 / 81 : 61" };
		// The list shows newest first; the two later readings start checked, and the earliest,
		// 07:30 yesterday, starts unchecked.
		boolean[] checked = { true, true, false };
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i], ((CheckBox) list.getChildAt(i)).getText().toString());
			assertEquals(checked[i], ((CheckBox) list.getChildAt(i)).isChecked());
		}

		nfc.findViewById(R.id.BtnImportViaNFC).performClick();
		assertEquals(main.getString(R.string.nfc_saved), ShadowToast.getTextOfLatestToast());
		WeightData day = new WeightData();
		WeightData.readOneData(main, yesterday, day);
		// Yesterday keeps 120/80 in slot 0 and gets 135/88 with pulse 70 in slot 2, while the
		// unchecked 121/81 reading is not stored.
		assertEquals("120/80 135/88:70", day.sBPH[0] + "/" + day.sBPL[0] + " " + day.sBPH[2] + "/" + day.sBPL[2] + ":" + day.sPulse[2]);
		TableRow row = (TableRow) ((TableLayout) main.findViewById(R.id.tableBP)).getChildAt(0);
		// Today's reading appears at once on the record page's blood-pressure table.
		assertEquals("128/84 :71", ((TextView) row.getChildAt(1)).getText().toString());
		WeightData graphToday = null;
		// On a large screen the graph is on show too, and its data must already contain today's
		// 128.
		for (WeightData w : GraphView.graphWData)
			if (w.sYYYYMMDD == MainActivity.nowYYYYMMDD)
				graphToday = w;
		assertEquals(128, graphToday.sBPH[0]);
	}

	@Test
	public void glucoseMeterRecordsAreShownAsText() {
		Calendar first = Calendar.getInstance();
		first.set(2024, Calendar.MARCH, 5, 14, 7);
		Calendar second = (Calendar) first.clone();
		second.set(Calendar.HOUR_OF_DAY, 0);
		NfcActivity nfc = touch(NfcMeterTag.glucose(300).measure(first, 105, 1).measure(second, 4095, 2));
		// 4095 is shown as HIGH, and the third argument chooses AC or PC; 105 mg/dL is shown as
		// 5.8 mmol/L, from 105 / 18 ≈ 5.83.
		assertEquals("Data fetched!Total Records=2\n\n1) Date=20240305 14:07,MGDL=105,MMOL=5.8,ACPC=AC"
				+ "\n2) Date=20240305 00:07,MGDL=HIGH,MMOL=HIGH,ACPC=PC", text(nfc));
		// Glucose records are not offered as checkboxes to import.
		assertEquals(0, ((LinearLayout) nfc.findViewById(R.id.ResultContainer)).getChildCount());
	}

	@Test
	public void aTagThatIsNoMeterOrIsTakenAwayShowsTheReadError() {
		NfcMeterTag ndefTag = new NfcMeterTag(TagTechnology.NFC_V);
		ndefTag.memory[0] = (byte) 0xE1; // NDEF capability container
		NfcActivity nfc = touch(ndefTag);
		assertEquals(main.getString(R.string.nfc_err_read), text(nfc));
		assertEquals(0, ((LinearLayout) nfc.findViewById(R.id.ResultContainer)).getChildCount());

		// taken away after RATS and the two header reads
		nfc = touch(NfcMeterTag.bloodPressure(TagTechnology.NFC_A, Calendar.getInstance().get(Calendar.YEAR), 0, 0).measure(at(0, 9, 0), 118, 76, 64).takenAwayAfter(3));
		assertEquals(main.getString(R.string.nfc_err_read), text(nfc));
		assertEquals(0, ((LinearLayout) nfc.findViewById(R.id.ResultContainer)).getChildCount());
		// a glucose meter brought to this screen next is announced as found
		nfc.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, NfcMeterTag.glucose(300).tag()));
		nfc.findViewById(R.id.readNFC).performClick();
		assertTrue(ShadowToast.showedToast("blood glucose device found"));
		nfc.findViewById(R.id.BtnImportViaNFC).performClick();
		// Nothing has been read into the list, so the import reports that there is no data.
		assertEquals(main.getString(R.string.nfc_no_data), ShadowToast.getTextOfLatestToast());
	}
}
