package com.welmelio.sevenseconds.me.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of the points rules: the rule text (HTML) that system/pointsRule returns in data for the
 * kind of points given ("魅力值" or "财富值", sent as type).
 */
@SuppressLint("ValidFragment")
public class RuleDetailsFragment extends Fragment {

	private String type;
	private WebView webview;

	public RuleDetailsFragment(String type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_points_rule, null);
		webview = (WebView) inflate.findViewById(R.id.webview);
		pointsRule();
		return inflate;
	}

	private void pointsRule() {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(getActivity(), "system/pointsRule", params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null && "0".equals(response.optString("code"))) {
							webview.loadDataWithBaseURL(null, response.optString("data"), "text/html", "utf-8", null);
						}
					}
				});
	}
}
