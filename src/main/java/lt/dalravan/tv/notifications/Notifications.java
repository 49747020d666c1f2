/*
 * Posts a program-alarm notification that opens ActivityProgramAlarmNotifications, with the app
 * title, icons, colour, a bundled sound, LED blinking and a short vibration.
 */
package lt.dalravan.tv.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import lt.dalravan.tv.R;
import lt.dalravan.tv.gui.ActivityProgramAlarmNotifications;

public class Notifications {
	
	@SuppressWarnings("deprecation")
	public static void showNotification(Context ctx, String message, String tickerText, int code){

		Intent intent = new Intent(ctx, ActivityProgramAlarmNotifications.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// code is both the PendingIntent request code and the notification id. Calls with the same
		// code replace the shown notification, and FLAG_UPDATE_CURRENT refreshes its intent.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.notification_sound);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
				.setContentIntent(pIntent)
				.setAutoCancel(true)
				.setTicker(tickerText)
				.setSmallIcon(R.drawable.notif)
				.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.launcher_icona)).setContentTitle(ctx.getText(R.string.app_name)).setContentText(message).setColor(ctx.getResources().getColor(R.color.additional_color_3))
				.setSound(sound);

		Notification notif = builder.build();
				
		// LED settings go straight onto the built object: additional_color_1, blinking 500 ms on
		// and 2000 ms off.
		notif.flags |= Notification.FLAG_SHOW_LIGHTS;
		notif.ledARGB = ctx.getResources().getColor(R.color.additional_color_1);
		notif.ledOnMS=500;
		notif.ledOffMS=2000;	
		nm.notify(code, notif);
		Vibrator v = (Vibrator) ctx.getSystemService(ctx.VIBRATOR_SERVICE);
		// The pattern alternates off and on times in ms: start at once, buzz 100, pause 50, buzz
		// 100, pause 50, buzz 200, pause 50. A repeat index of -1 plays it once.
		long pattern[] = {0, 100, 50, 100, 50, 200, 50};
		v.vibrate(pattern, -1);
		
	}
}
