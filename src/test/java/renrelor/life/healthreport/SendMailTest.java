/*
 * Exercises the send screen reached from the settings: picking an address and start date, writing
 * a CSV of the days in that range and handing it to a mail chooser. openSend follows the real path
 * from the menu through SettingsActivity, building each started activity from its recorded intent.
 * Records are entered on the main activity first through GraphTest's weight helper, so the CSV has
 * data to hold. Other tests cover a refused address, the static view fields the screen clears on
 * destroy, and the two stored address slots.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renrelor.life.healthreport.GraphTest.dialog;
import static renrelor.life.healthreport.GraphTest.idle;
import static renrelor.life.healthreport.GraphTest.weight;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the send screen, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SendMailTest {
	static SendMailActivity openSend(MainActivity main) {
		// The menu item with id 1 starts the settings screen.
		main.onOptionsItemSelected(new RoboMenuItem(1));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.textViewSendData).performClick();
		// The send screen is built from the intent the settings screen started, so it gets the
		// same extras.
		return Robolectric.buildActivity(SendMailActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/** Types an address in the dialog the address field opens. */
	static void typeAddress(SendMailActivity send, String address) {
		send.findViewById(R.id.textViewAddress).performClick();
		AlertDialog d = (AlertDialog) dialog(send, "addressdialog");
		((EditText) d.getWindow().getDecorView().findFocus()).setText(address);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Unlike RecordBodyTest.text, this reads a single TextView as it is, hidden or not.
	 */
	static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void sendWritesThePickedRangesCsvAndHandsItToTheMailChooser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three steps back make the 70 entry three days before today.
		for (int i = 0; i < 3; i++) main.findViewById(R.id.pickDateL1).performClick();
		weight(main, "70");
		// Jumps forward to today for the 65 entry.
		main.findViewById(R.id.pickDateEndR1).performClick();
		weight(main, "65");

		SendMailActivity send = openSend(main);
		typeAddress(send, "doc@example.com");
		int today = Utilities.getTodayYYYYMMDD();
		// The range starts two days back, so the 70 entry lies one day before it.
		int from = Utilities.offsetDateYMD(today, -2);
		send.findViewById(R.id.textViewSDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog(send, "sdatedialog");
		int[] ymd = new int[3];
		Utilities.getEachYMD(from, ymd);
		picker.updateDate(ymd[0], ymd[1], ymd[2]);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Utilities.getFormattedYMD(from), text(send, R.id.textViewSDate));
		send.findViewById(R.id.buttonConfirm).performClick();

		Intent chooser = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("doc@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Taking the URI's path works here only if the first stream is a file URI.
		File csv = new File(files.get(0).getPath());
		// The name carries the start and end dates of the range with no slashes.
		assertEquals("ID__SPAN_" + Utilities.getFormattedYMDWithoutSlash(from) + "-"
				+ Utilities.getFormattedYMDWithoutSlash(today) + ".csv", csv.getName());
		// The file is read as Shift-JIS; the header line comes first.
		List<String> lines = Files.readAllLines(csv.toPath(), Charset.forName("Shift-JIS"));
		// Header plus one row: the range covers three days, but only today has a record, and the
		// 70 entry falls outside it.
		assertEquals(2, lines.size());
		String row = lines.get(1);
		assertTrue(row, row.startsWith(Utilities.getFormattedYMDWithoutSlash(today) + ","));
		assertTrue(row, row.contains(",65.0,"));
	}

	@Test
	public void anAddressWithoutAtIsRefused() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SendMailActivity send = openSend(main);
		typeAddress(send, "doc.example.com");
		send.findViewById(R.id.buttonConfirm).performClick();
		// An address without @ is refused with a toast before anything else happens.
		assertEquals(send.getString(R.string.err_address), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(send).getNextStartedActivity());
		// The CSV folder is never created, so no file was written.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "HealthReport/csv").exists());
	}

	@Test
	public void aClosedScreenLetsGoOfItsViews() {
		ActivityController<SendMailActivity> first = Robolectric.buildActivity(SendMailActivity.class).setup();
		ActivityController<SendMailActivity> second = Robolectric.buildActivity(SendMailActivity.class).setup();
		// Destroying the older screen must not clear the views that the newer one set.
		first.destroy();
		// the newer screen keeps its views for the date and address dialogs
		assertSame(second.get().findViewById(R.id.textViewAddress), SendMailActivity.textViewAddress);
		// With no screen left, both static fields are null, so nothing holds a destroyed screen's
		// views.
		second.destroy();
		assertNull(SendMailActivity.textViewAddress);
		assertNull(SendMailActivity.textViewSDate);
	}

	@Test
	public void longPressRegistersTheTypedAddressForLater() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SendMailActivity send = openSend(main);
		// A long press with no address typed registers nothing and shows the address error.
		send.findViewById(R.id.buttonAddress1).performLongClick();
		assertEquals(send.getString(R.string.err_address), ShadowToast.getTextOfLatestToast());
		typeAddress(send, "doc@example.com");
		send.findViewById(R.id.buttonAddress1).performLongClick();
		assertEquals(send.getString(R.string.registered), ShadowToast.getTextOfLatestToast());

		// a new start reads the stored addresses back
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		send = openSend(main);
		assertEquals("doc@example.com", text(send, R.id.textViewAddress));
		typeAddress(send, "other@example.com");
		// A short press on an empty slot shows an error and leaves the typed address as it is.
		send.findViewById(R.id.buttonAddress2).performClick();
		assertEquals(send.getString(R.string.err_addressregister), ShadowToast.getTextOfLatestToast());
		assertEquals("other@example.com", text(send, R.id.textViewAddress));
		// A short press on a filled slot copies its address into the field.
		send.findViewById(R.id.buttonAddress1).performClick();
		assertEquals("doc@example.com", text(send, R.id.textViewAddress));
	}
}
