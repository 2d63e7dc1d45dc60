/*
 * Posts a notification at once from a NotifyObject: title, content and subText fill its text, the
 * app's icon is its small icon, and a tap opens activityClass with param as the "param" extra and
 * dismisses the notification.
 */
package com.jaldador.kxgs.aries.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 发送通知
 */
public class NotificationUtil {

    /**
     * 立即发出通知，点击后打开 notifyObject.activityClass 并带上 param
     */
    public static void notifyByAlarmByReceiver(Context context, NotifyObject notifyObject) {
        Intent intent = new Intent(context, notifyObject.activityClass);
        intent.putExtra("param", notifyObject.param);
        // type is both the request code here and the notification id below, so a later notice with
        // the same type and activity refreshes this PendingIntent's extras and replaces the shown
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyObject.type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(notifyObject.title)
                .setContentText(notifyObject.content)
                .setSubText(notifyObject.subText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyObject.type, notification);
    }
}
