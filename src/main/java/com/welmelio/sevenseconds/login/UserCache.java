/*
 * Keeps the signed-in user's profile, session and location values in the private SharedPreferences
 * file "user_info", behind a lazily created single instance. Every setter writes through one
 * shared editor and commits at once, so each value is saved to disk when the call returns. Phone,
 * name and password are stored Base64-encoded and decoded on read, while other values are stored
 * as given. saveObject and readObject keep any serializable object as upper-case hex text of its
 * Java-serialized bytes, using bytesToHexString and StringToBytes as the matching pair. loginout
 * removes only the session keys and leaves profile and location data in place.
 */
package com.welmelio.sevenseconds.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welmelio.sevenseconds.utils.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class UserCache {

    private SharedPreferences _sp;
    /**
     * Created once and reused by every setter, so edits made by different setters accumulate in it
     * until the next commit.
     */
    private SharedPreferences.Editor _editor;
    private static UserCache userCache;

    private UserCache(Context context) {
        _sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        _editor = _sp.edit();
    }

    /**
     * The instance keeps the Context passed on the first call; later calls return that instance
     * and ignore their argument.
     */
    public static UserCache getInstance(Context context) {
        if (userCache == null) {
            userCache = new UserCache(context);
        }
        return userCache;
    }

    public boolean getIsRememberPassword() {
        return _sp.getBoolean("is_remember_password", false);
    }

    public void setIsRememberPassword(boolean is_remember_password) {
        _editor.putBoolean("is_remember_password", is_remember_password);
        commit();
    }


    public int getUserId() {
        return _sp.getInt("user_id", 0);
    }

    public void setUserId(int user_id) {
        _editor.putInt("user_id", user_id);
        commit();
    }

    public String getRegTime() {
        return _sp.getString("reg_time", "");
    }

    public void setRegTime(String reg_time) {
        _editor.putString("reg_time", reg_time);
        commit();
    }

    public int getDynamicNum() {
        return _sp.getInt("dynamic_num", 0);
    }

    public void setDynamicNum(int dynamic_num) {
        _editor.putInt("dynamic_num", dynamic_num);
        commit();
    }

    public String getUserInfo() {
        // Joins the week interval that DateUtil derives from the stored registration time with the
        // stored count of dynamic entries into one display string.
        return DateUtil.getWeekInterval(getRegTime()) + " ， " + getDynamicNum() + "个瞬间";
    }

    public String getPhone() {

        String phone = _sp.getString("phone", "");
        // Decodes the Base64 text written by setPhone; new String uses the platform default
        // charset, as getBytes did when encoding.
        String phoneDecryption = new String(Base64.decode(phone.getBytes(), Base64.DEFAULT));

        return phoneDecryption;
    }

    public void setPhone(String phone) {
        String phoneEncryption = Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);

        _editor.putString("phone", phoneEncryption);
        commit();
    }

    public String getToken() {
        // Unlike the other string getters, returns null rather than an empty string when no token
        // is stored.
        return _sp.getString("token", null);
    }

    public void setToken(String token) {
        _editor.putString("token", token);
        commit();
    }

    public String getAndroid_user_id() {
        return _sp.getString("android_user_id", "");
    }

    public void setAndroid_user_id(String android_user_id) {
        _editor.putString("android_user_id", android_user_id);
        commit();
    }

    public String getAndroid_channel_id() {
        return _sp.getString("android_channel_id", "");
    }

    public void setAndroid_channel_id(String android_channel_id) {
        _editor.putString("android_channel_id", android_channel_id);
        commit();
    }

    /**
     * commit writes synchronously and returns only after the file is saved, so every setter waits
     * for a disk write.
     */
    public void commit() {
        _editor.commit();
    }

    public void setLastAddress(String lastAddress) {
        // getLastAdress reads this same key, so the two spellings must stay identical.
        _editor.putString("last_addredd", lastAddress);
        commit();
    }

    public String getLastAdress() {
        return _sp.getString("last_addredd", "");
    }

    public void setLastLat(double lastLat) {
        // Doubles are kept as strings: 39.91 is stored as "39.91" and parsed back by getLastLat.
        _editor.putString("last_lat", lastLat + "");
        commit();
    }

    public double getLastLat() {
        // When nothing is stored, the default 38.9 is parsed and returned; only a stored empty
        // string gives 0.
        String lat = _sp.getString("last_lat", "38.9");
        return lat.equals("") ? 0 : Double.parseDouble(lat);
    }

    public void setLastLon(double lastLon) {
        _editor.putString("last_lon", lastLon + "");
        commit();
    }

    public double getLastLon() {
        // Unlike latitude, an unset longitude falls back to an empty default and so returns 0.
        String lon = _sp.getString("last_lon", "");
        return lon.equals("") ? 0 : Double.parseDouble(lon);
    }


    public String getName() {

        String phone = _sp.getString("name", "");
        // Decodes the Base64 text written by setName, using the same default charset as the
        // encoding step.
        String phoneDecryption = new String(Base64.decode(phone.getBytes(), Base64.DEFAULT));

        return phoneDecryption;
    }

    public void setName(String name) {
        String phoneEncryption = Base64.encodeToString(name.getBytes(), Base64.DEFAULT);

        _editor.putString("name", phoneEncryption);
        commit();
    }


    public String getPassword() {

        String phone = _sp.getString("password", "");
        // Decodes the Base64 text written by setPassword, using the same default charset as the
        // encoding step.
        String phoneDecryption = new String(Base64.decode(phone.getBytes(), Base64.DEFAULT));

        return phoneDecryption;
    }

    public void setPassword(String password) {
        String phoneEncryption = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        _editor.putString("password", phoneEncryption);
        commit();
    }

    public String getNickname() {
        String nickname = _sp.getString("nickname", "");
        return nickname;
    }

    public void setNickname(String nickname) {
        _editor.putString("nickname", nickname);
        commit();
    }

    public String getGender() {
        String gender = _sp.getString("gender", "");
        return gender;
    }

    public void setGender(String gender) {
        _editor.putString("gender", gender);
        commit();
    }

    public String getSlogan() {
        String slogan = _sp.getString("slogan", "");
        return slogan;
    }

    public void setSlogan(String slogan) {
        _editor.putString("slogan", slogan);
        commit();
    }

    public String getAvatar_url() {
        String avatar_url = _sp.getString("avatar_url", "");
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        _editor.putString("avatar_url", avatar_url);
        commit();
    }

    public String getBackground_url() {
        String avatar_url = _sp.getString("background", "");
        return avatar_url;
    }

    public void setBackground_url(String background_url) {
        _editor.putString("background", background_url);
        commit();
    }

    public int getHome_id() {
        int home_id = _sp.getInt("home_id", 0);
        return home_id;
    }

    public void setHome_id(int home_id) {
        _editor.putInt("home_id", home_id);
        commit();
    }

    public String getProvince_name() {
        String province_name = _sp.getString("province_name", "");
        return province_name;
    }

    public void setProvince_name(String province_name) {
        _editor.putString("province_name", province_name);
        commit();
    }

    public String getCity_name() {
        String city_name = _sp.getString("city_name", "");
        return city_name;
    }

    public void setCity_name(String city_name) {
        _editor.putString("city_name", city_name);
        commit();
    }

    public int getPathList() {
        int listSize = _sp.getInt("listSize", 0);
        return listSize;
    }

    public void setPathList(int listSize) {
        _editor.putInt("listSize", listSize);
        commit();
    }

    public String getCity_code() {
        String city_code = _sp.getString("city_code", "");
        return city_code;
    }

    public void setCity_code(String city_code) {
        _editor.putString("city_code", city_code);
        commit();
    }

    public boolean isSendBox() {
        boolean isSendBox = _sp.getBoolean("isSendBox", false);
        return isSendBox;
    }

    public void setIsSendBox(boolean isSendBox) {
        _editor.putBoolean("isSendBox", isSendBox);
        commit();
    }

    /**
     * Drops the token, user id, password and remember-password flag in one commit; phone, name,
     * profile and location keys remain.
     */
    public void loginout() {
        _editor.remove("token");
        _editor.remove("user_id");
        _editor.remove("password");
        _editor.remove("is_remember_password");
        commit();
    }

    /**
     * obj must be serializable; otherwise writeObject throws an IOException, which is logged, and
     * nothing is stored.
     */
    public void saveObject(String key, Object obj) {
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成十六进制字符串
            String oAuth_Base64 = bytesToHexString(baos.toByteArray());
            // The stored text is upper-case hex with two characters per byte, which readObject
            // turns back into bytes with StringToBytes.
            _editor.putString(key, oAuth_Base64);
            _editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    public static String bytesToHexString(byte[] bArray) {
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes 255 and prints as
            // "ff" rather than as a negative value.
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Single-digit values get a leading zero, so byte 10 gives "0A" and every byte takes
            // exactly two characters.
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    public Object readObject(String key) {

        Object obj = null;
        try {
            // A missing key, an empty value, or any read or class-loading failure all yield null.
            if (_sp.contains(key)) {
                String objectStrBase64 = _sp.getString(key, "");
                if (TextUtils.isEmpty(objectStrBase64)) {
                    return null;
                }
                byte[] base64Bytes = StringToBytes(objectStrBase64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                obj = ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static byte[] StringToBytes(String data) {
        // Upper-casing lets lower-case hex through; an odd length or any non-hex character returns
        // null.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            char int_ch;
            char hex_char1 = hexString.charAt(i);
            int int_ch3;
            // 48 is '0' and 55 is 'A' minus 10, so 'A' maps to 10. The first character of a pair
            // is the high nibble: "3F" gives 3*16 + 15 = 63.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch3 = (hex_char1 - 48) * 16;
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch3 = (hex_char1 - 55) * 16;
            else
                return null;
            // Moves to the second character of the pair within the same iteration; the loop's own
            // i++ then moves on to the next pair.
            i++;

            char hex_char2 = hexString.charAt(i);
            int int_ch4;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch4 = (hex_char2 - 48);
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch4 = hex_char2 - 55;
            else
                return null;
            int_ch = (char) (int_ch3 + int_ch4);
            // i now points at the pair's second character, so i / 2 is the pair index: characters
            // 2 and 3 fill retData[1]. Values above 127 wrap on the cast, so "FF" stores -1.
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }

    /**
     * 设置是否是第一次进入app
     */
    public void setIsFirstLogin(boolean b) {
        _editor.putBoolean("isFirst", b).commit();
    }

    /**
     * 获取"是否是第一次进入app"
     */
    public boolean getIsFirstLogin() {
        // Reads true until setIsFirstLogin stores a value.
        return _sp.getBoolean("isFirst", true);
    }

}
