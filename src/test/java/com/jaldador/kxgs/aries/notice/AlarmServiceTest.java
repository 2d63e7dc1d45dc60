/*
 * Starts AlarmService with a NotifyObject packed into the "KEY_NOTIFY" extra as the string
 * NotifyObject.to gives, then reads what the shadowed NotificationManager holds. A full notice
 * becomes a posted notification that opens its activity with its param, and a blank extra posts
 * nothing.
 */
package com.jaldador.kxgs.aries.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jaldador.kxgs.aries.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void start(String keyNotify) {
        Intent intent = new Intent(app, AlarmService.class).putExtra("KEY_NOTIFY", keyNotify);
        // create() then startCommand(0, 1) runs the service's onCreate and onStartCommand directly
        // on this thread.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void postsTheNoticeItIsHanded() throws Exception {
        NotifyObject notice = new NotifyObject();
        notice.title = "每日礼包";
        notice.content = "登录领取奖励";
        notice.subText = "活动";
        notice.type = 7;
        notice.param = "gift";
        notice.activityClass = MainActivity.class;

        start(NotifyObject.to(notice));

        // Looked up by id 7, the notice's type, which the notification is posted under.
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("每日礼包", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("登录领取奖励", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("活动", posted.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(app.getApplicationInfo().icon, posted.getSmallIcon().getResId());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The intent saved in the content PendingIntent shows what a tap would open.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("gift", opened.getStringExtra("param"));
    }

    @Test
    public void blankNoticePostsNothing() {
        // Whitespace-only text must post nothing.
        start("   ");
        assertEquals(0, shadowOf(manager).size());
    }
}
