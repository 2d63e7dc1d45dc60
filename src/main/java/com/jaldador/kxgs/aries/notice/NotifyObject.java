/*
 * Notification description passed between components as Java-serialized bytes, either raw through
 * toBytes or packed into a String through to, which from reverses. ISO-8859-1 maps each byte 0–255
 * to exactly one char and back. A string made by to and decoded by from therefore yields the same
 * bytes and the same field values.
 */
package com.jaldador.kxgs.aries.notice;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable {

    public String param;
    public String title;
    public String content;
    public String subText;
    public Long firstTime;
    /**
     * Starts as an empty list, so callers can add to times right after construction without a null
     * check. firstTime, by contrast, is null until it is set.
     */
    public List<Long> times = new ArrayList<Long>();

    /**
     * 将通知对象序列化为字节数组
     *
     * @param notifyObject
     * @throws IOException
     */
    public static byte[] toBytes(NotifyObject notifyObject) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(notifyObject);
        oos.close();
        byte[] bytes = bos.toByteArray();
        bos.close();
        return bytes;
    }

    /**
     * 从ISO-8859-1编码的字符串反序列化通知对象
     *
     * @param data
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static NotifyObject from(String data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bis);
        // The cast throws ClassCastException, which this method does not declare, if the stream
        // holds some other serialized type.
        NotifyObject object = (NotifyObject) ois.readObject();
        ois.close();
        bis.close();
        return object;
    }

    public static String to(NotifyObject notifyObject) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(notifyObject);
        oos.close();
        byte[] bytes = bos.toByteArray();
        String result = new String(bytes, "ISO-8859-1");
        bos.close();
        return result;
    }

    public Integer type;

    /**
     * Class is Serializable, so the activity class travels along with the other fields.
     */
    public Class<? extends Activity> activityClass;
}
