/*
 * Backs a list of tags where each row shows a tag name with up and down arrows for reordering.
 * getView binds names from tagList and passes arrow taps, as the row position, to listeners the
 * caller sets through the two setters. The inner UpClick and DownClick handlers instead edit
 * jsonArray in place, swapping site and name between neighbouring entries. They then post the
 * whole array through updateTagSite and ask the list to redraw. tagList and jsonArray are expected
 * to hold the same entries in the same order, since the swaps index both with one position.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSiteAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, and also as the context for the network request and the token
     * lookup.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private OnUpClickListener onUpClickListener;
    private OnDownClickListener onDownClickListener;
    /**
     * Source of the names shown in rows and of the values copied during swaps; it is only read
     * here, never reordered.
     */
    List<Model_TagList> tagList;
    /**
     * Request body entries; the swap handlers overwrite their site and name fields directly, so
     * the array object passed to the constructor is changed.
     */
    private JSONArray jsonArray;


    public ChangeSiteAdapter(Context mContext, List<Model_TagList> tagList, JSONArray jsonArray) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.tagList = tagList;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // An empty or null list yields zero rows, so the list never asks getView for a position.
        return (tagList != null && tagList.size() != 0) ? tagList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_change_site, null);
            holder = new ViewHolder();
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.iv_up = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry their holder in the view tag, which avoids repeating the
            // findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }


        if (tagList != null && tagList.size() > 0) {
            holder.tv_tag.setText(tagList.get(position).getName());
        }

        // Listeners are replaced on every bind so a recycled row reports its current position
        // rather than the one it was first created for.
        holder.iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnUpClickListener has been called with a listener.
                if (onUpClickListener != null) {
                    onUpClickListener.onClick(position);
                }
            }
        });
        holder.iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownClickListener != null) {
                    onDownClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Sends the full array, not only the changed pair, wrapped under the "data" key, to the
     * updateTagSite path with the cached user token appended.
     */
    private void updateTagSite(JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(mContext, "weihome/updateTagSite/" + UserCache.getInstance(mContext).getToken(), jsonObject, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                if (json != null) {
                    String code = json.optString("code");
                    if (code.equals("0")) {

                    }
                }

            }

            @Override
            public void onFaile(String msg) {
                super.onFaile(msg);
            }
        });
    }

    class ViewHolder {
        TextView tv_tag;
        ImageView iv_up;
        ImageView iv_down;
    }


    // Swaps site and name with the previous entry and uploads the new order.
    public class UpClick implements View.OnClickListener {
        private int position;
        private TextView tv;

        public UpClick(int position, TextView tv) {
            this.position = position;
            this.tv = tv;
        }

        @Override
        public void onClick(View v) {
            // Example for position 2: entry 1 receives the site and name of tagList item 2, and
            // entry 2 receives those of item 1. The values come from tagList, which is unchanged,
            // so no temporary is needed even though entry 1 is overwritten first. Position 0 has
            // no neighbour above and does nothing.
            if (position != 0) {
                try {
                    jsonArray.getJSONObject(position - 1).put("site", tagList.get(position).getSite());
                    jsonArray.getJSONObject(position).put("site", tagList.get(position - 1).getSite());
                    jsonArray.getJSONObject(position - 1).put("name", tagList.get(position).getName());
                    jsonArray.getJSONObject(position).put("name", tagList.get(position - 1).getName());
                    updateTagSite(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if a JSON write failed, since it sits outside the try block.
                notifyDataSetChanged();
            }
        }
    }

    // Swaps site and name with the next entry and uploads the new order.
    public class DownClick implements View.OnClickListener {
        private int position;
        private TextView tv;

        public DownClick(int position, TextView tv) {
            this.position = position;
            this.tv = tv;
        }

        @Override
        public void onClick(View v) {
            // The last index is taken from jsonArray, so this check relies on jsonArray and
            // tagList having equal length; the last entry has no neighbour below and does nothing.
            if (position != jsonArray.length() - 1) {
                try {
                    jsonArray.getJSONObject(position + 1).put("site", tagList.get(position).getSite());
                    jsonArray.getJSONObject(position).put("site", tagList.get(position + 1).getSite());
                    jsonArray.getJSONObject(position + 1).put("name", tagList.get(position).getName());
                    jsonArray.getJSONObject(position).put("name", tagList.get(position + 1).getName());
                    updateTagSite(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Passing null again turns off the up-arrow callback.
     */
    public void setOnUpClickListener(OnUpClickListener onUpClickListener) {
        this.onUpClickListener = onUpClickListener;
    }

    public void setOnDownClickListener(OnDownClickListener onDownClickListener) {
        this.onDownClickListener = onDownClickListener;
    }

    /**
     * Receives the adapter position of the row whose up arrow was tapped; for this callback the
     * adapter itself moves nothing.
     */
    public interface OnUpClickListener {
        void onClick(int position);
    }

    public interface OnDownClickListener {
        void onClick(int position);
    }
}
