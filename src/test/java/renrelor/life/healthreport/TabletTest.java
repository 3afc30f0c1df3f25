package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletTest {
	private static MainActivity setTablet(MainActivity main, int radio, int wasChecked) {
		SettingsActivity settings = DataManageTest.openSettings(main);
		AlertDialog dialog = DataManageTest.click(settings, R.id.textViewTabletSetting, "tabletdialog");
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rgTablet);
		assertEquals(wasChecked, group.getCheckedRadioButtonId());
		group.check(radio);
		DataManageTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertNotSame(main, MainActivity.mMainActivity);
		return MainActivity.mMainActivity;
	}

	private static void assertGraphBeside(MainActivity main, boolean beside) {
		View frame = main.findViewById(R.id.frameTabletGraph);
		assertEquals(beside ? View.VISIBLE : View.GONE, frame.getVisibility());
		assertEquals(beside, frame.findViewById(R.id.viewGraph) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(beside ? 3 : 4, pager.getAdapter().getCount());
		if (!beside) {
			pager.setCurrentItem(3);
			DataManageTest.idle();
			assertTrue(pager.findViewById(R.id.viewGraph).isShown());
		}
	}

	@Test
	public void graphStandsBesideTheRecordsWhenOnAndIsAPageWhenOff() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertGraphBeside(main, true);
		main = setTablet(main, R.id.radioOFF, R.id.radioON);
		assertGraphBeside(main, false);
		main = setTablet(main, R.id.radioON, R.id.radioOFF);
		assertGraphBeside(main, true);
	}
}
