/*
 * Shows the phone book contacts in list order, with a letter header above each run of rows sharing
 * a first letter. Once, in the constructor, it builds the letter-to-first-row map that
 * QuickAlphabeticBar uses to jump. The list passed in is used as is, so headers and jumps line up
 * only when rows with the same letter sit together. Rows of registered numbers open that user's
 * PersonalActivity when tapped.
 */
package com.welmelio.sevenseconds.contact;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录列表: one row per contact, a letter header where the initial changes; the letter positions
 * go to the QuickAlphabeticBar so that touching a letter moves the list there.
 */
public class ContactListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ContactBean> list;
	private HashMap<String, Integer> alphaIndexer; // 字母 -> 该字母第一行的位置
	private Context ctx;

	public ContactListAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.alphaIndexer = new HashMap<String, Integer>();
		// Only the first row of each letter is kept; for sort keys "an", "bo", "al" the map holds
		// A→0 and B→1, and row 2 still gets a second A header.
		for (int i = 0; i < list.size(); i++) {
			String name = getAlpha(list.get(i).getSortKey());
			if (!alphaIndexer.containsKey(name)) {
				alphaIndexer.put(name, i);
			}
		}
		// The bar keeps this map and reads it on each touch, so building it here is what makes the
		// side bar work for this list.
		alpha.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_list_item, null);
			holder = new ViewHolder();
			holder.quickContactBadge = (QuickContactBadge) convertView.findViewById(R.id.qcb);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final because the click listener below reads it after getView returns.
		final ContactBean contact = list.get(position);
		holder.name.setText(contact.getDesplayName());
		holder.number.setText(contact.getPhoneNum());
		holder.quickContactBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(
				contact.getContactId(), contact.getLookUpKey()));
		InputStream input = null;
		// A photo stream is opened only for a positive photoId; if none is opened the default
		// avatar is set, which also clears a photo left on a recycled row.
		if (contact.getPhotoId() != null && contact.getPhotoId() > 0) {
			input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId()));
		}
		if (input != null) {
			holder.quickContactBadge.setImageBitmap(BitmapFactory.decodeStream(input));
		} else {
			holder.quickContactBadge.setImageResource(R.drawable.ic_default_avatar);
		}

		// 当前字母和上一行不同时显示字母标题
		String currentStr = getAlpha(contact.getSortKey());
		// The first row compares with a blank, which getAlpha never returns, so it always shows
		// its header.
		String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getSortKey()) : " ";
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		// 已注册的联系人打开其个人主页
		if (contact.getWelmelio() != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ctx.startActivity(new Intent(ctx, PersonalActivity.class).putExtra("userId",
							contact.getWelmelio().longValue()));
				}
			});
		} else {
			// Cleared so a recycled row that showed a registered contact does not keep opening
			// that contact's profile.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		QuickContactBadge quickContactBadge;
		TextView alpha;
		TextView name;
		TextView number;
	}

	/**
	 * 排序字母: the upper-cased first letter of the sort key, "#" for anything else (matched
	 * friends have an empty key, so they share the "#" header at the top).
	 */
	private String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(str.trim().charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}
}
