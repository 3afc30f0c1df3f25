/*
 * Tests adding and deleting user-defined METs items through the settings screen's METs management
 * dialog. register and delete drive that dialog's rows; itemList opens the activity page's add
 * dialog and returns its item list. The tests check which items and values remain in the activity
 * page's picker after a deletion, and what the life-items CSV file holds on external storage.
 * Every test registers its items before deleting any, since delete works on a list the earlier
 * registrations filled.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetsManageTest {
	/** METs management row: register items (row 0 sports, 1 life) with the picker's buttons. */
	private static void register(SettingsActivity settings, int row, String name, int whole, int tenths) {
		// Each Plus01Ex click adds 1.0 and each Plus02Ex click adds 0.1, so whole 3 and tenths 5
		// register 3.5 METs, listed as "3.5METs :Golf".
		DataManageTest.pick(DataManageTest.click(settings, R.id.textViewManageMets, "listdialogmets"), row);
		AlertDialog dialog = DataManageTest.dialog(settings, "metsdialog_manage");
		((EditText) dialog.findViewById(R.id.editTextNameEx)).setText(name);
		for (int i = 0; i < whole; i++) {
			dialog.findViewById(R.id.Plus01Ex).performClick();
		}
		for (int i = 0; i < tenths; i++) {
			dialog.findViewById(R.id.Plus02Ex).performClick();
		}
		dialog.findViewById(R.id.buttonRegisterMets).performClick();
		// The register button saves the item; the negative button then closes the dialog so the
		// next call can open a new one.
		DataManageTest.press(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

	/** METs management row 2 (sports) or 3 (life): deletes the checked row, returns the list. */
	private static ListView delete(SettingsActivity settings, int row, int item) {
		DataManageTest.pick(DataManageTest.click(settings, R.id.textViewManageMets, "listdialogmets"), row);
		AlertDialog dialog = DataManageTest.dialog(settings, "delmetsdialog");
		ListView list = (ListView) shadowOf(dialog).getView();
		// Only the item at the given index is checked, and the positive button deletes the checked
		// item.
		list.setItemChecked(item, true);
		DataManageTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		DataManageTest.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Returns the dialog's list after the deletion, so callers can count what is left.
		return list;
	}

	/** The item list of the activity page's "add sport" or "add life" picker. */
	private static ListView itemList(MainActivity main, int addButton) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		DataManageTest.idle();
		AlertDialog exes = DataManageTest.click(main, addButton, "exesdialog");
		exes.findViewById(R.id.buttonItemList).performClick();
		return (ListView) shadowOf(DataManageTest.dialog(main, "itemlistdialog")).getView();
	}

	@Test
	public void deletedSportsItemIsGoneFromThePicker() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsActivity settings = DataManageTest.openSettings(main);
		register(settings, 0, "Tennis", 7, 0);
		register(settings, 0, "Golf", 3, 5);
		// Deletes Tennis, the first sports item, which leaves only Golf in both the delete list
		// and the picker.
		ListView left = delete(settings, 2, 0);
		assertEquals(1, left.getCount());

		ListView items = itemList(main, R.id.buttonAddSport);
		assertEquals(1, items.getCount());
		assertEquals("3.5METs :Golf", items.getItemAtPosition(0));
	}

	@Test
	public void lifeItemsKeepTheirValuesWhenAnotherIsDeleted() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsActivity settings = DataManageTest.openSettings(main);
		register(settings, 1, "Moving house", 10, 5);
		register(settings, 1, "Cleaning", 3, 3);
		register(settings, 1, "Cooking", 2, 0);
		// Deletes Cooking, the third life item; the other two must keep their own METs values and
		// not move up onto each other's values.
		delete(settings, 3, 2);

		ListView items = itemList(main, R.id.buttonAddLife);
		assertEquals(2, items.getCount());
		assertEquals("10.5METs :Moving house", items.getItemAtPosition(0));
		assertEquals("3.3METs :Cleaning", items.getItemAtPosition(1));
	}

	@Test
	public void aLineNotListedIsKeptWhenAnotherIsDeleted() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsActivity settings = DataManageTest.openSettings(main);
		register(settings, 1, "Weeding, mowing", 4, 0);
		register(settings, 1, "Cooking", 2, 0);
		delete(settings, 3, 0);

		File csv = new File(Environment.getExternalStorageDirectory(), "HealthReport/mets/LifeMets.csv");
		// The file stores one item per line as value, comma, name, and this name's own comma is
		// kept inside its line.
		assertEquals("4.0,Weeding, mowing\n", new String(Files.readAllBytes(csv.toPath())));
	}
}
