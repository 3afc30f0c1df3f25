/*
 * Posts a reminder notification each time the receiver fires. It reads the "notifySpan" preference
 * to pick the message text, and a value of 0 turns the reminder off. Before posting, it cancels
 * any earlier notification with the same id, and tapping the new one opens MainActivity.
 */
package renrelor.life.healthreport;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		sendNotification(context);
	}

	private void sendNotification(Context context) {
		// 設定値を取得
		SharedPreferences basePref = PreferenceManager.getDefaultSharedPreferences(context);

		String title = context.getString(R.string.app_name);
		String message = "";

		// An unset preference counts as 3, so the three-day message is used.
		int i_spandays = basePref.getInt("notifySpan", 3);

		// 通知設定で日数を選択する
		switch (i_spandays) {
			case (1):
				message = context.getString(R.string.notify_mess_1day);
				break;
			case (3):
				message = context.getString(R.string.notify_mess_3days);
				break;
			case (7):
				message = context.getString(R.string.notify_mess_1week);
				break;
			// A span of 0 returns before the cancel call, so an earlier reminder that is still
			// showing stays in place.
			case (0):
				return;
			// Any span other than 0, 1, 3 or 7 falls back to the one-day message.
			default:
				message = context.getString(R.string.notify_mess_1day);
				break;
		}

		// タスクバーに登録する通知のオブジェクトを取得
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 前発行したまだクリックされていない通知を削除
		notificationManager.cancel(R.string.app_name);

		// クリック時の通知インテントを取得
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// The span message is both the ticker and the title, and the app name is the body text.
		// The notification is posted under the app-name resource id, the same id cancelled just
		// before, so only one reminder shows at a time.
		Notification notification = new NotificationCompat.Builder(context).setTicker(message) // 通知バーに表示する簡易メッセージ
				.setContentTitle(message) // 展開されたメッセージのタイトル
				.setContentText(title) // 展開されたメッセージの本文
				.setSmallIcon(R.drawable.ic_notification) // アイコン
				.setContentIntent(pIntent) // 通知タップ時のPendingIntent
				.setAutoCancel(true) // クリック時に通知が消えるようにする
				.build();

		// 実際に通知を表示
		notificationManager.notify(R.string.app_name, notification);
	}
}
