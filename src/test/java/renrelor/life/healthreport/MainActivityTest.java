/*
 * Smoke tests for the main screen. One test checks that it starts on today's date and shows the
 * default record buttons. The other visits each of the four pager pages and opens the settings
 * screen from the toolbar menu. From settings it starts every sub-screen, opens and closes every
 * settings dialog, and checks the intents that the info and contact rows send. Each row is driven
 * by a table of view id and expected activity class or dialog tag, so adding a row to the table
 * adds a check.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsOnTodaysRecordPageWithTheButtonsThePreferencesShow() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// nowYYYYMMDD is static and holds the current record date as a yyyymmdd int, which is
		// today on a fresh start.
		assertEquals(Utilities.getTodayYYYYMMDD(), MainActivity.nowYYYYMMDD);
		// shown by default: weight, blood pressure; hidden by default: blood sugar before meals
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonWEIGHT).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonBP).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutBEFORESugar).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyPageAndEverySettingsScreenOpens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// One view for each pager page, in order from page 0 to page 3; idling after each switch
		// lets the pager attach that page before the lookup.
		int[] pageViews = { R.id.textViewToday1, R.id.textViewToday2, R.id.textViewToday3, R.id.viewGraph };
		for (int i = 0; i < pageViews.length; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(activity.findViewById(pageViews[i]));
		}

		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		// Runs the first toolbar item's action, which must start SettingsActivity.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();

		Object[][] screens = {
				{ R.id.textViewSendData, SendMailActivity.class },
				{ R.id.textViewYourData, YourDataActivity.class },
				{ R.id.textViewGraphSettings, GraphSettingsActivity.class },
				{ R.id.textViewSettings, UnitCodeEtcActivity.class },
				{ R.id.textViewStampRegister, StampRegisterActivity.class } };
		// Each row must start exactly its activity; building that activity proves it starts up
		// without throwing.
		for (Object[] screen : screens) {
			settings.findViewById((Integer) screen[0]).performClick();
			Intent intent = shadowOf(settings).getNextStartedActivity();
			assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
			// The table holds plain Objects, so this cast is unchecked, which the method's
			// SuppressWarnings allows.
			Robolectric.buildActivity((Class<? extends android.app.Activity>) screen[1], intent).setup();
		}

		Object[][] dialogs = {
				{ R.id.textViewOnOff, "onoffdialog" },
				{ R.id.textViewDataManage, "listdialog" },
				{ R.id.textViewDeleteData, "deletedialog" },
				{ R.id.textViewManageMets, "listdialogmets" },
				{ R.id.textViewTabletSetting, "tabletdialog" } };
		for (Object[] dialog : dialogs) {
			settings.findViewById((Integer) dialog[0]).performClick();
			// Commits the show() so that the dialog's fragment can be found by its tag straight
			// away.
			settings.getSupportFragmentManager().executePendingTransactions();
			DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag((String) dialog[1]);
			assertNotNull((String) dialog[1], fragment.getDialog());
			// Dismissing each dialog keeps it from staying open under the next one.
			fragment.dismiss();
		}

		settings.findViewById(R.id.textViewInfo).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
		settings.findViewById(R.id.textViewContact).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// The contact row starts a chooser; the send intent it offers is held in the chooser's
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
