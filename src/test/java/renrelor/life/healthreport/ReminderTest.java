/*
 * Checks the reminder alarm the main activity sets from the stored span and time, and the
 * notification that firing the alarm posts. setPrefs writes notifySpan, a number of days, and
 * notifyTime, an hour and minute packed as HHMM. The shadow AlarmManager records scheduled alarms
 * instead of running them, so a test can read the trigger time and fire the alarm's PendingIntent
 * by hand. A span of 0 removes the alarm when the activity next resumes.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * A new test class instance is made for each test, so both fields follow that test's
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private void setPrefs(int span, int time) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("notifySpan", span).putInt("notifyTime", time).commit();
	}

	@Test
	public void spanThreeSetsOneAlarmThatPostsTheReminder() throws Exception {
		// 2130 is read as 21:30, as the expected time below shows.
		setPrefs(3, 2130);
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		// Exactly one alarm after a second resume shows that rescheduling did not add another.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Expected trigger: three days on, at 21:30:00.000 local time.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 3);
		due.set(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE), 21, 30, 0);
		due.set(Calendar.MILLISECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(due.getTimeInMillis(), alarm.getTriggerAtMs());

		// Sends the alarm's PendingIntent the way the system would, then idles so the posted work
		// runs and the notification appears.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is posted under the id R.string.app_name.
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
		assertEquals(app.getString(R.string.notify_mess_3days), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void spanZeroCancelsTheAlarm() {
		setPrefs(3, 2000);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, alarms.getScheduledAlarms().size());
		setPrefs(0, 2000);
		// The resume reads the new span of 0 and cancels the alarm set at setup.
		controller.pause().resume();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
