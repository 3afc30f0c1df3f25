package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsOnTodaysRecordPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.buttonWEIGHT));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonWEIGHT).getVisibility());
		assertEquals(Utilities.getTodayYYYYMMDD(), MainActivity.nowYYYYMMDD);
	}
}
