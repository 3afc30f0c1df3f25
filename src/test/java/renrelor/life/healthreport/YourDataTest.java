package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Job 10: the profile screen, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class YourDataTest {
	static YourDataActivity openYourData() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(1));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.textViewYourData).performClick();
		return Robolectric.buildActivity(YourDataActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/** Taps a field, enters the integer and first decimal in its picker and confirms. */
	static void pick(FragmentActivity a, int field, String tag, String integer, String deci) {
		a.findViewById(field).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		((EditText) d.findViewById(R.id.WeightIntView)).setText(integer);
		((EditText) d.findViewById(R.id.WeightDeciView)).setText(deci);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void heightAndWeightsGiveTheStandardAndIdealWeightShown() {
		YourDataActivity your = openYourData();
		assertEquals("", text(your, R.id.textViewYSTD));
		pick(your, R.id.textViewYHeight, "heightdialog", "170", "0");
		pick(your, R.id.textViewYStartWeight, "wstartdialog", "68", "5");
		pick(your, R.id.textViewYTargetWeight, "wtargetdialog", "62", "0");
		// a new profile is female: 1.7 m squared times 22 and 21
		assertEquals("63.6", text(your, R.id.textViewYSTD));
		assertEquals("60.7", text(your, R.id.textViewYIdeal));
		your.findViewById(R.id.buttonYGender).performClick();
		assertEquals("66.5", text(your, R.id.textViewYSTD));
		assertEquals("63.6", text(your, R.id.textViewYIdeal));

		// a new start reads the stored profile back
		your = openYourData();
		assertEquals("170.0", text(your, R.id.textViewYHeight));
		assertEquals("68.5", text(your, R.id.textViewYStartWeight));
		assertEquals("62.0", text(your, R.id.textViewYTargetWeight));
		assertEquals("66.5", text(your, R.id.textViewYSTD));
	}

	@Test
	public void anIdEmptiedInItsDialogIsShownEmpty() {
		YourDataActivity your = openYourData();
		for (String id : new String[] {"A-12", ""}) {
			your.findViewById(R.id.textViewYID).performClick();
			your.getSupportFragmentManager().executePendingTransactions();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = (AlertDialog) ((DialogFragment) your.getSupportFragmentManager().findFragmentByTag("iddialog")).getDialog();
			((EditText) d.getWindow().getDecorView().findFocus()).setText(id);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(id, text(your, R.id.textViewYID));
		}
	}

	@Test
	public void inFeetAndPoundsTheHeightIsFeetInchesAndTheWeightsPounds() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isunitkg", false).putBoolean("isunitcm", false).commit();
		YourDataActivity your = openYourData();
		pick(your, R.id.textViewYHeight, "heightdialogUS", "5", "7");
		assertEquals("5'7\"", text(your, R.id.textViewYHeight));
		assertEquals("(ft-in)", text(your, R.id.titleYUnit));
		assertEquals("(lbs)", text(your, R.id.titleYRefUnit));
		// 67 in is 170.1 cm: 63.7 kg and 60.8 kg for a woman, in pounds
		assertEquals("140.5", text(your, R.id.textViewYSTD));
		assertEquals("134.2", text(your, R.id.textViewYIdeal));
		// Inches typed beyond 11 are taken as 11.
		pick(your, R.id.textViewYHeight, "heightdialogUS", "5", "15");
		assertEquals("5'11\"", text(your, R.id.textViewYHeight));
	}
}
