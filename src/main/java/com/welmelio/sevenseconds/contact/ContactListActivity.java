/*
 * Loads every phone-number row from the device contacts in the background and keeps one entry per
 * contact. It then posts the space-stripped numbers to the server to learn which of them belong to
 * registered users. initViews creates the query handler and starts the query. onQueryComplete
 * fills list and numList and calls matchPhone, whose callback edits and reorders list before
 * setAdapter binds it to the ListView and alphabetic bar. matchPhone relies on numList and list
 * sharing indexes. If the query returns no rows, nothing is bound.
 */
package com.welmelio.sevenseconds.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListActivity extends BaseActivity {

    private ListView contactList;
    private ContactListAdapter adapter;
    private QuickAlphabeticBar alphabeticBar;
    private AsyncQueryHandler asyncQueryHandler; // 异步查询数据库类对象
    /**
     * Keyed by contact id so that only the first phone row of each contact becomes an entry; it is
     * rebuilt on every query.
     */
    private Map<Long, ContactBean> contactIdMap = null;
    private List<ContactBean> list;
    /**
     * Holds one number per entry of list at the same index, so the position of a number here is
     * the position of its contact in list.
     */
    private List<String> numList;
    /**
     * Collects matched contacts other than the current user, which are moved to the top of list.
     */
    private List<ContactBean> qList;

    @Override
    public int getLayout() {
        return R.layout.contact_list_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tb_tv.setText("添加联系人");

        contactList = (ListView) findViewById(R.id.contact_list);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

        // Must exist before init() runs, because init starts the query through it.
        asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());

        init();
    }

    /**
     * The cursor is read by column position, so the projection order (name at 1, number at 2, sort
     * key at 3, contact id at 4, photo id at 5, lookup key at 6) must match onQueryComplete. The
     * result arrives there with token 0.
     */
    private void init() {
        // 读取通讯录的全部联系人

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; // 联系人的Uri
        // 查询的字段
        String[] projection = { "_id", "display_name", "data1",
                "sort_key", "contact_id", "photo_id", "lookup" };
        // 按照sort_key升序查詢
        asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
                "sort_key COLLATE LOCALIZED asc");

    }


    private void matchPhone(final List<String> numList){
        this.showLoadDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("phone", numList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "usercenter/matchPhone/"
                + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                if (response != null) {
                    if (response.optString("code").equals("0")) {
                        JSONArray jsonArray = response.optJSONArray("data");
                        if (jsonArray != null) {
                            List<registerUserModel> temps = JSON.parseArray(jsonArray.toString(),
                                    registerUserModel.class);
                            int mIndex = -1;
                            for (int i = 0; i < temps.size(); i++){
                                // indexOf returns the first match, so a number shared by several
                                // contacts updates only the earliest one: with numList
                                // ["123","456","123"] and a returned phone "123", only list[0]
                                // changes.
                                if (numList.contains(temps.get(i).getPhone())){
                                    int index = numList.indexOf(temps.get(i).getPhone());
                                    String name = list.get(numList.indexOf(temps.get(i).getPhone())).getDesplayName();
                                    list.get(index).setDesplayName(name + "(我的好友:" + temps.get(i).getNickname() + ")");
                                    list.get(index).setWelmelio(temps.get(i).getId());
                                    list.get(index).setIsFriend(temps.get(i).getAttention());
                                    list.get(index).setSortKey("");
                                    // A match whose server id equals the cached user id is the
                                    // user's own number; it is marked for removal instead of being
                                    // promoted.
                                    if (temps.get(i).getId().longValue() == UserCache.getInstance(ContactListActivity.this).getUserId()){
                                        mIndex = index;
                                    }else {
                                        qList.add(list.get(index));
                                    }
                                }
                            }
                            // Removal by index happens before removeAll, and the friends are then
                            // re-inserted at position 0 in server order. For example, list
                            // [A,B,C,D] with self at B and friend C gives mIndex=1 and qList=[C],
                            // then [A,C,D], [A,D] and finally [C,A,D].
                            if (mIndex != -1){
                                list.remove(mIndex);
                            }
                            list.removeAll(qList);
                            list.addAll(0,qList);
                        }
                    }

                }
                // Reached even when the code is not "0" or data is null, so the contacts are shown
                // unchanged in those cases.
                setAdapter(list);
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                // On a network failure, the list from the query is shown without any friend marks.
                setAdapter(list);
            }
        });
    }

    /**
     * Builds a new adapter on each call and sets it on the ListView before the alphabetic bar is
     * initialised and attached to that ListView. The bar is given its current measured height.
     */
    private void setAdapter(List<ContactBean> list){
        adapter = new ContactListAdapter(this, list, alphabeticBar);
        contactList.setAdapter(adapter);
        alphabeticBar.init(this);
        alphabeticBar.setListView(contactList);
        alphabeticBar.setHight(alphabeticBar.getHeight());
        alphabeticBar.setVisibility(View.VISIBLE);
    }

    // 数据库异步查询类AsyncQueryHandler
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // 查询结束返回cursor数据集
            if (cursor != null && cursor.getCount() > 0) {
                // All four collections are recreated, so a repeated query starts from empty state
                // rather than appending.
                contactIdMap = new HashMap<Long, ContactBean>();
                list = new ArrayList<>();
                qList = new ArrayList<>();
                numList = new ArrayList<>();
                cursor.moveToFirst(); // 游标移动到第一项
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    // Read with getInt and widened to long before being used as the map key.
                    long contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);

                    // Rows are in sort_key order, so a contact with several numbers keeps only the
                    // number on its first row.
                    if (contactIdMap.containsKey(contactId)) {
                        // 无操作
                    } else {
                        // 创建联系人对象
                        ContactBean contact = new ContactBean();
                        contact.setDesplayName(name);
                        contact.setPhoneNum(number);
                        contact.setSortKey(sortKey);
                        contact.setPhotoId(photoId);
                        contact.setLookUpKey(lookUpKey);
                        contact.setContactId(contactId);
                        list.add(contact);

                        contactIdMap.put(contactId, contact);
                    }
                }
                if (list.size() >0){
                    for (int i = 0; i < list.size();i++) {
                        // Only spaces are removed: "138 0000 0000" becomes "13800000000", but
                        // other separators stay.
                        numList.add(list.get(i).getPhoneNum().replace(" ",""));
                    }
                    matchPhone(numList);
                }

            }
            // The cursor is closed after processing whether or not it held rows.
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
