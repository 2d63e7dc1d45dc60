/*
 * Service started with a serialized notification in the "KEY_NOTIFY" extra. It decodes the extra
 * with NotifyObject.from and hands the result to NotificationUtil.notifyByAlarmByReceiver.
 */
package com.jaldador.kxgs.aries.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * 开启通知服务
 */

public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时 intent 可能为 null
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String data = intent.getStringExtra("KEY_NOTIFY");
        // Missing or blank extras are skipped, and a decode failure is printed and dropped. In
        // every case the superclass's start mode is returned.
        if (data != null && data.trim().length() != 0) {
            // 读取server通知的notice数据
            try {
                NotifyObject notifyObject = NotifyObject.from(data);
                Log.d("[notice]:", "收到server通知2");
                NotificationUtil.notifyByAlarmByReceiver(this, notifyObject);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
