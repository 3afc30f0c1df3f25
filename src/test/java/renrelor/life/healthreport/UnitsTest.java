package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static renrelor.life.healthreport.YourDataTest.text;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
	private static int checked(UnitCodeEtcActivity units, int group) {
		return ((RadioGroup) units.findViewById(group)).getCheckedRadioButtonId();
	}

	@Test
	public void settingsAreStoredShownAgainAndChangeTheRecordPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("(Kg)", text(main, R.id.titleWeightUnit));
		SettingsActivity settings = DataManageTest.openSettings(main);
		settings.findViewById(R.id.textViewSettings).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		ActivityController<UnitCodeEtcActivity> first = Robolectric.buildActivity(UnitCodeEtcActivity.class, open).setup();
		UnitCodeEtcActivity units = first.get();
		assertEquals(R.id.rb3Days, checked(units, R.id.radioGroupSpan));
		assertEquals("20:00", text(units, R.id.tvNotifyTime));
		units.findViewById(R.id.rb1Week).performClick();
		units.findViewById(R.id.rbLbs).performClick();
		units.findViewById(R.id.rbFtIn).performClick();
		units.findViewById(R.id.rbUtf8).performClick();
		units.findViewById(R.id.tvNotifyTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		DataManageTest.press(time, DialogInterface.BUTTON_POSITIVE);
		assertEquals("7:05", text(units, R.id.tvNotifyTime));
		first.pause().stop().destroy();

		assertEquals("(lbs)", text(main, R.id.titleWeightUnit));
		UnitCodeEtcActivity again = Robolectric.buildActivity(UnitCodeEtcActivity.class, open).setup().get();
		assertEquals(R.id.rb1Week, checked(again, R.id.radioGroupSpan));
		assertEquals(R.id.rbLbs, checked(again, R.id.radioGroupUnitW));
		assertEquals(R.id.rbFtIn, checked(again, R.id.radioGroupUnitH));
		assertEquals(R.id.rbUtf8, checked(again, R.id.radioGroupCode));
		assertEquals("7:05", text(again, R.id.tvNotifyTime));

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("(lbs)", text(main, R.id.titleWeightUnit));
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		DataManageTest.idle();
		assertEquals("(mile)", text(main, R.id.titleWalkUnit));
	}

	/** An exercise's kcal for one person, entered once in kg and cm and once in lb and ft-in. */
	@Test
	public void exerciseKcalDoesNotDependOnTheUnits() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.nowPplData.sAge = 30;
		MainActivity.nowPplData.sIsFemale = true;
		int[][] running = new int[15][3];
		running[0] = new int[] {400, 30, 1};
		MainActivity.nowPplData.sStartH100 = 16000;
		MainActivity.nowWeightData.sWeight100[0] = 6000;
		int metric = RecordFragment3.getSumEnergySL(running, new int[2]);

		MainActivity.isUnitKg = false;
		MainActivity.isUnitCm = false;
		MainActivity.nowPplData.sStartH100 = 503;
		// no weight today: yesterday's 132.45 lb (60 kg)
		MainActivity.nowWeightData.sWeight100[0] = 0;
		MainActivity.prevWeightData.sWeight100[0] = 13245;
		assertEquals(metric, RecordFragment3.getSumEnergySL(running, new int[2]), metric / 100);
	}

	/** With no step length set, ft-in takes 2'00" (as cm takes 60 cm): 10000 steps are 3.78 miles. */
	@Test
	public void defaultStepLengthInFtIn() {
		assertEquals(378, Utilities.getWalkDistance(10000, 0, false));
	}
}
