/*
 * Serializable chat message that orders itself by send_time, so message lists can be sorted
 * chronologically. The bitmap field is transient and is not kept through serialization.
 */
package com.welmelio.sevenseconds.found.mall.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MallChatModel implements Serializable, Comparable<MallChatModel> {
    public int message_id;
    public int user_type;
    public String send_time;
    public String content;
    public String photos;
    public transient Bitmap bitmap;

    /**
     * send_time has to match yyyy-MM-dd HH:mm:ss for compareTo to order messages by time.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    @Override
    public int compareTo(MallChatModel another) {
        int result;
        try {
            // Long.signum keeps the result within -1..1, so a large millisecond gap is not cut
            // down by an int cast. Example: 10:00:05 against 10:00:00 is 5000 ms, giving 1.
            result = Long.signum(sdf.parse(send_time).getTime() - sdf.parse(
                    another.send_time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable time sorts after a parsable one; two unparsable times compare equal.
            boolean mineBad = !parses(send_time);
            boolean theirsBad = !parses(another.send_time);
            result = mineBad == theirsBad ? 0 : (mineBad ? 1 : -1);
        }
        return result;
    }

    /**
     * True when time parses with sdf; the ParseException is swallowed.
     */
    private boolean parses(String time) {
        try {
            sdf.parse(time);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
