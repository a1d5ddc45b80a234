/*
 * Shows a member's tags in a grid and lets the user reorder them from a bottom popup list.
 * onCreateView reads type and id from the arguments, wires the views and starts getTagList. On a
 * "0" response, getTagList replaces the shared tagList and jsonArray and rebuilds both adapters
 * over that same list. The popup's up and down buttons swap id and name between neighbouring
 * entries in place, post the whole list through updateTagSite, and refresh both adapters. Tapping
 * the change-site row opens the popup only when tagList has entries.
 */
package com.welmelio.sevenseconds.weijia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.weijia.adapter.ChangeSiteAdapter;
import com.welmelio.sevenseconds.weijia.adapter.TagListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments come in through the constructor and are kept in a Bundle too, so a fragment the system
 * re-creates through the default constructor keeps them.
 */
@SuppressLint("ValidFragment")
public class MemberFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Set from id in getTagList before the request is sent, and passed to every TagListAdapter
	 * this class creates.
	 */
	private int memberId;
	
	private RelativeLayout rlyt_change_site;
	
	/**
	 * Shared by the grid adapter, the popup adapter and the swap handlers. A successful load
	 * replaces it with a new list, so any adapter built earlier keeps pointing at the old empty
	 * list until it is rebuilt.
	 */
	List<Model_TagList> tagList = new ArrayList<Model_TagList>();
	private TagListAdapter tagListAdapter;
	private GridView gridView1;
	private ChangeSiteAdapter changeSiteAdapter;
	private SelectPicPopupWindow  popupWindowSite;
	private int type;
	private int id;
	/**
	 * Raw "data" array from the last successful load, handed to ChangeSiteAdapter alongside the
	 * parsed tagList.
	 */
	private JSONArray jsonArray = new JSONArray();
	private ListView listViewSite;
	
	/**
	 * Callers must use the two-argument constructor or set a bundle holding "type" and "id"
	 * themselves, because onCreateView reads both from getArguments().
	 */
	public MemberFragment() {
	}

	public MemberFragment(int type , int id) {
		this.type = type;
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_sign, null);
		type = getArguments().getInt("type");
		id = getArguments().getInt("id");
		initUI(view);
		// The request is asynchronous. The adapters below are first bound to the empty initial
		// list and are replaced once the response arrives.
		getTagList(type , id);
		tagListAdapter = new TagListAdapter(getActivity(),tagList, memberId);
		gridView1.setAdapter(tagListAdapter);
		// The popup list comes from a separate layout inflated with no parent; its ListView
		// becomes the content of SelectPicPopupWindow.
		listViewSite = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.send_message_visible_range, null).findViewById(R.id.listView1);
		changeSiteAdapter = new ChangeSiteAdapter(getActivity(),tagList,jsonArray);
		listViewSite.setAdapter(changeSiteAdapter);
		popupWindowSite =  new SelectPicPopupWindow(getActivity() , listViewSite);
		return view;
	}

	private void initUI(View view) {
        rlyt_change_site = (RelativeLayout) view.findViewById(R.id.rlyt_change_site);
        gridView1 = (GridView) view.findViewById(R.id.gridView1);
        rlyt_change_site.setOnClickListener(this);
	}


	/**
	 * The path carries the user's token, type and id, and the request has no body. memberId is
	 * recorded before sending, so the adapters see it even before the reply.
	 */
	private void getTagList(int type, int id) {
		this.memberId = id;
		NetUtil.getInstance(). sendPost(getActivity(), "weihome/getTagList/"+ UserCache.getInstance(getActivity()).getToken() + "/" + type + "/" + id, null,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							// Only a "code" of "0" counts as success. Any other code, or a missing
							// field (optString returns ""), leaves the current list and adapters
							// untouched.
							if (response.optString("code").equals("0")) {
								jsonArray = response.optJSONArray("data");
                                // fastjson re-parses the same array, so tagList and jsonArray hold
                                // the same entries in the same order.
                                tagList = JSON.parseArray(jsonArray.toString(),Model_TagList.class);
                                // The reply can arrive after the fragment is detached;
                                // getActivity() is then null and no views are touched.
                                if(getActivity()!=null){
                                	// New adapters are needed here because tagList now refers to a
                                	// different list object than the one the first adapters were
                                	// given.
                                	tagListAdapter = new TagListAdapter(getActivity(),tagList, memberId);
									gridView1.setAdapter(tagListAdapter);
                                	
                                	changeSiteAdapter = new ChangeSiteAdapter(getActivity(),tagList,jsonArray);
            						listViewSite.setAdapter(changeSiteAdapter);
            						// Move the tag one place up by swapping id and name with the previous one
            						changeSiteAdapter.setOnUpClickListener(new ChangeSiteAdapter.OnUpClickListener() {
            							@Override
            							public void onClick(int position) {
            								// The first row has nothing above it, so nothing is
            								// swapped and nothing is sent, though both adapters
            								// are still refreshed.
            								if(position!=0){
            									// Id and name are swapped and each site stays at its
            									// index. E.g. index 1 {7, A, site 3} and index 2
            									// {8, B, site 5} become index 1 {8, B, 3} and
            									// index 2 {7, A, 5}.
            									String strtext_a = tagList.get(position-1).getName();
                    							String strtext_b = tagList.get(position).getName();
                    							
                    							int strid_a = tagList.get(position-1).getId();
                    							int strid_b = tagList.get(position).getId();
                    							
                    							// Both names and both ids are read into locals
                    							// before any setter runs, so the second write does
                    							// not pick up the result of the first.
                    							tagList.get(position).setName(strtext_a);
                    							
                    							tagList.get(position-1).setName(strtext_b);
                    							
                    							tagList.get(position).setId(strid_a);
                    							
                    							tagList.get(position-1).setId(strid_b);
            									// Every single move posts the entire list, not just
            									// the two changed entries.
            									updateTagSite(tagList);
            								}
            								changeSiteAdapter.notifyDataSetChanged();
            								tagListAdapter.notifyDataSetChanged();
            							}
            						});
            						
            						// Move the tag one place down by swapping id and name with the next one
            						changeSiteAdapter.setOnDownClickListener(new ChangeSiteAdapter.OnDownClickListener() {
            							@Override
            							public void onClick(int position) {
            								// The last row has nothing below it. For example, with
            								// 4 tags position 3 fails 4 < 4, so nothing changes
            								// and no update is sent.
            								if(position+1<tagList.size()){
                                                String strtext_a = tagList.get(position+1).getName();
                    							String strtext_b = tagList.get(position).getName();
                    							
                    							int strid_a = tagList.get(position+1).getId();
                    							int strid_b = tagList.get(position).getId();
                    							
                    							tagList.get(position).setName(strtext_a);
                    							
                    							tagList.get(position+1).setName(strtext_b);
                    							
                    							tagList.get(position).setId(strid_a);
                    							
                    							tagList.get(position+1).setId(strid_b);
                    							
                    							updateTagSite(tagList);
            							
            								}
            								// Both views read the same objects, so both must be
            								// notified after a swap.
            								changeSiteAdapter.notifyDataSetChanged();
            								tagListAdapter.notifyDataSetChanged();
            							}
            						});
	
                                }
							}
						}
					}
					
				@Override
				public void onFaile(String error) {
					super.onFaile(error);
				}
				});
		
	}
	
	/**
	 * Serializes the list with fastjson, converts it into an org.json array under "data", and
	 * posts it with the token. Apart from the base handler the reply is ignored, so the local
	 * order stays changed even if the server rejects it.
	 */
	private void updateTagSite(List<Model_TagList> tagList) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("data", new JSONArray(JSON.toJSONString(tagList)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance(). sendPost(getActivity(), "weihome/updateTagSite/"+ UserCache.getInstance(getActivity()).getToken() , jsonObject,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							if (response.optString("code").equals("0")) {
                                
							}
						}
					}
					
				@Override
				public void onFaile(String error) {
					super.onFaile(error);
				}
				});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_change_site:
			// When no tags are loaded, a toast asks the user to add a tag first instead of opening
			// an empty popup.
			if(null != tagList && !tagList.isEmpty()){
				popupWindowSite.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}else{
				ToastUtil.show(getActivity(), "暂时没标签，请先添加！");
			}
			break;
		default:
			break;
		}
	}

}
