/*
 * Publishes a post in the background. sendMessage uploads each chosen image as a temporary file
 * and collects the urls returned. Once every upload has answered with code "0", it calls
 * addDynamic, which posts the text, urls, tags, location and audience codes to the server. A reply
 * then makes a handler broadcast "action.updateUI". All three static methods use the static
 * mContext that onCreate sets, so the service must have been created before sendMessage is called.
 */
package com.welmelio.sevenseconds.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.common.HttpUtil;
import com.welmelio.sevenseconds.common.MyHandler;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.weijia.model.Model_ChooseTagList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能 发送动态的后台
 */
public class SendService extends Service {
    /**
     * Set in onCreate and used by every static method for handlers, requests and the broadcast; it
     * stays null until the service is created.
     */
    private static Context mContext;
    /**
     * Message code 1: addDynamic hands it to sendPost, and _DynamicHandler switches on it to send
     * the refresh broadcast.
     */
    private static final int addDynamic = 1;
    /**
     * imgList is set to the current call's own list before addDynamic reads it, so a call started
     * before the previous one finishes keeps its own urls and count.
     */
    private static List<String> imgList = new ArrayList<String>();

    public SendService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        // Start requests only log; nothing is read from the intent.
        super.onStart(intent, startId);
        Debug.e("onStartonStartonStart");
    }

    /**
     * Turns the UI choices into server codes. isChecked gives timetree 1 or 0. object gives
     * record_type: "家庭对象" is 1, "仅自己" is 2, and anything else, null included, is 3. visible_range
     * gives view_type: "所有人" is 1, "我的家庭" is 2, and anything else is 3. For example, "仅自己" with
     * "我的家庭" and isChecked true calls addDynamic with 1, 2, 2, after recordObjIdList is replaced
     * by just userId. With images, the post waits for every upload; with none, it is sent at once.
     */
    public static void sendMessage(final ArrayList<String> urlList, final String
            editText, final String time, final String object, final String visible_range, final String sign, final ArrayList<Integer> recordObjIdList, final ArrayList<Integer> viewObjIdList, final String city_code, final String city_name,
                                   final int userId, final ArrayList<Model_ChooseTagList> chooseTagList, final boolean isChecked) {
        // Per-call list and counter; the counter is a one-element array so the anonymous handler
        // can increment a value captured from a final local.
        final List<String> callImgs = new ArrayList<String>();
        final int[] callCount = {0};
        imgList = callImgs;
        // Reacts only to code addDynamic, telling any receiver of "action.updateUI" to refresh;
        // other codes are ignored.
        final MyHandler _DynamicHandler = new MyHandler(mContext) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case addDynamic:
                        Intent intent = new Intent();
                        intent.setAction("action.updateUI");
                        mContext.sendBroadcast(intent);
                        break;
                }
            }
        };

        // Receives each upload result under code 3, the code uploadTmpImg passes to sendPost. Urls
        // are appended in the order the responses are handled, and that order becomes the order of
        // imgs in the post.
        final MyHandler _Handler = new MyHandler(mContext) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        JSONObject urlJson = (JSONObject) msg.obj;
                        if (urlJson.optString("code").equals("0")) {
                            callImgs.add(urlJson.optString("tmp_url"));
                            callCount[0]++;
                            // Only uploads answering code "0" are counted, so if any upload fails
                            // or never answers, the count stays below urlList.size() and the post
                            // is never sent.
                            if (callCount[0] == urlList.size()) {
                                imgList = callImgs;
                                // Same audience table as the no-image branch below, split on
                                // isChecked so timetree is passed as the literal 1 or 0.
                                if (isChecked) {
                                    if ("家庭对象".equalsIgnoreCase(object)) {
                                        if ("所有人".equalsIgnoreCase(visible_range)) {
                                            //公开
                                            addDynamic(editText, 1, time, 1, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                                            //亲近的人可见
                                            addDynamic(editText, 1, time, 1, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else {
                                            //个人
                                            addDynamic(editText, 1, time, 1, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        }
                                    } else if ("仅自己".equalsIgnoreCase(object)) {
                                        // Clears the caller's list in place, so the recorded
                                        // subject becomes only the current user and the caller
                                        // sees the change as well.
                                        recordObjIdList.clear();
                                        recordObjIdList.add(userId);
                                        if ("所有人".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 1, time, 2, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 1, time, 2, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else {
                                            addDynamic(editText, 1, time, 2, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        }
                                    } else {
                                        //所有人
                                        if ("所有人".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 1, time, 3, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 1, time, 3, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else {
                                            addDynamic(editText, 1, time, 3, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        }
                                    }
                                } else {
                                    if ("家庭对象".equalsIgnoreCase(object)) {
                                        if ("所有人".equalsIgnoreCase(visible_range)) {
                                            //公开
                                            addDynamic(editText, 0, time, 1, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                                            //亲近的人可见
                                            addDynamic(editText, 0, time, 1, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else {
                                            //个人
                                            addDynamic(editText, 0, time, 1, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        }
                                    } else if ("仅自己".equalsIgnoreCase(object)) {
                                        recordObjIdList.clear();
                                        recordObjIdList.add(userId);
                                        if ("所有人".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 0, time, 2, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 0, time, 2, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else {
                                            addDynamic(editText, 0, time, 2, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        }
                                    } else {
                                        //所有人
                                        if ("所有人".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 0, time, 3, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                                            addDynamic(editText, 0, time, 3, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        } else {
                                            addDynamic(editText, 0, time, 3, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        };

        // Starts one upload per path; addDynamic is not called here but from _Handler once the
        // last successful response is counted.
        if (urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                uploadTmpImg(url, _Handler);
            }
        } else {
            // With no images to wait for, the post goes out immediately, with isChecked turned
            // into timetree inline; recordObjIdList is still rewritten for "仅自己".
            if ("家庭对象".equalsIgnoreCase(object)) {
                if ("所有人".equalsIgnoreCase(visible_range)) {
                    //公开
                    addDynamic(editText, isChecked ? 1 : 0, time, 1, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                    //亲近的人可见
                    addDynamic(editText, isChecked ? 1 : 0, time, 1, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                } else {
                    //个人
                    addDynamic(editText, isChecked ? 1 : 0, time, 1, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                }
            } else if ("仅自己".equalsIgnoreCase(object)) {
                recordObjIdList.clear();
                recordObjIdList.add(userId);
                if ("所有人".equalsIgnoreCase(visible_range)) {
                    addDynamic(editText, isChecked ? 1 : 0, time, 2, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                    addDynamic(editText, isChecked ? 1 : 0, time, 2, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                } else {
                    addDynamic(editText, isChecked ? 1 : 0, time, 2, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                }
            } else {
                //所有人
                if ("所有人".equalsIgnoreCase(visible_range)) {
                    addDynamic(editText, isChecked ? 1 : 0, time, 3, 1, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                } else if ("我的家庭".equalsIgnoreCase(visible_range)) {
                    addDynamic(editText, isChecked ? 1 : 0, time, 3, 2, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                } else {
                    addDynamic(editText, isChecked ? 1 : 0, time, 3, 3, sign, recordObjIdList, viewObjIdList, _DynamicHandler, city_code, city_name, chooseTagList);
                }
            }
        }
    }


    /**
     * Sends one image, read through BitmapUtil.fileToString, as the "img" field under code 3 to
     * _Handler. When no token is cached, nothing is sent, so that image is never counted.
     */
    private static void uploadTmpImg(final String imgUrl, final MyHandler _Handler) {
        if (UserCache.getInstance(mContext).getToken() != null) {
            JSONObject params = new JSONObject();
            try {
                File file = new File(imgUrl);
                params.put("img", BitmapUtil.getInstance().fileToString(file));
                String mothod = "system/uploadTmpImg/" + UserCache.getInstance(mContext).getToken();
                HttpUtil.getInstance().sendPost(_Handler, mContext, mothod, params, 3, false);
                // deleteOnExit only registers the file for deletion when the virtual machine ends;
                // the file stays on disk after the upload.
                file.deleteOnExit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and posts the post body. anonymous is always 1, imgs comes from the static imgList
     * rather than a parameter, and tags are serialized with fastjson. Without a cached token,
     * nothing is sent and no refresh broadcast follows.
     */
    private static void addDynamic(String editText, int timetree, String time, int object, int visible_range, String sign, List<Integer> userIdList, List<Integer> idList, final MyHandler _DynamicHandler, final String city_code, final String city_name, ArrayList<Model_ChooseTagList> chooseTagList) {
        // record_date joins the caller's time with the current clock time, so a time of T sent at
        // 14:03:22 gives T-14-03-22.
        SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss");//设置时分秒的格式
        String date = df.format(new Date());
        if (UserCache.getInstance(mContext).getToken() != null) {
            JSONObject params = new JSONObject();
            // Any exception in this block is swallowed, so a failure ends the call with no request
            // and no broadcast.
            try {
                params.put("content", editText);
                // imgList holds the temporary urls collected in sendMessage. With no images it is
                // empty, because sendMessage set it to a new list.
                params.put("imgs", JSON.toJSON(imgList));
                params.put("timetree", timetree);
                params.put("anonymous", 1);
                params.put("record_date", time + "-" + date);
                params.put("record_type", object);
                params.put("record_objId", userIdList);
                params.put("view_type", visible_range);
                params.put("view_objId", idList);
                params.put("adcode", city_code);
                params.put("adname", city_name);
                params.put("tags", JSON.toJSON(chooseTagList));
                String mothod = "weihome/addDynamic/" + UserCache.getInstance(mContext).getToken();
                // Passes addDynamic as the message code, the same code _DynamicHandler checks for.
                HttpUtil.getInstance().sendPost(_DynamicHandler, mContext, mothod, params, addDynamic, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.e("onDestroy");
    }
}
