/*
 * Wraps one static Volley RequestQueue for JSON posts, multipart image uploads and image loading.
 * initVolley must run before add, sendPost, sendFiles, cancleAll or loadImage, because all of them
 * use the queue it creates. Posts and uploads are tagged with the calling context and report to a
 * MyJsonHttpResponseHandler's onSuccess or onFaile.
 */
package com.welmelio.sevenseconds.net;

import com.welmelio.sevenseconds.common.Constant;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welmelio.sevenseconds.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetUtil {

	private final String TAG = "NetUtil";
	private static NetUtil netUtil;
	/**
	 * Static, so every caller shares one queue; it stays null until initVolley runs.
	 */
	private static RequestQueue requestQueue;

	private NetUtil() {

	}

	public static NetUtil getInstance() {
		if (netUtil == null) {
			netUtil = new NetUtil();
		}
		return netUtil;
	}

	public void initVolley(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}

	public void add(Request request) {
		requestQueue.add(request);
	}

	/**
	 * Drops queued and in-flight requests whose tag equals the given object; sendPost and
	 * sendFiles tag with their context.
	 */
	public void cancleAll(Object tag) {
		requestQueue.cancelAll(tag);
	}

	/**
	 * Sends an empty JSON body, because the full overload turns null params into a new JSONObject.
	 */
	public void sendPost(Context context, String url, MyJsonHttpResponseHandler responseHandler) {
		sendPost(context, url, null, responseHandler);
	}

	public void sendPost(Context context, String url, JSONObject params, final MyJsonHttpResponseHandler responseHandler) {
		if (params == null) {
			params = new JSONObject();
		}
		// the url carries the user token, so it is not logged
		Debug.e("request", "sendPost");

		MyJsonRequest myJsonRequest = new MyJsonRequest(Request.Method.POST, Constant.server("http://203.0.113.10:8080/weihomeApi/") + url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String ss = new String(response.toString());
						Debug.e(TAG, "onResponse:" + ss);
						responseHandler.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Debug.e(TAG, "onErrorResponse:" + error.getMessage());
						// Only the error message reaches the handler, and it can be null when the
						// VolleyError carries none.
						responseHandler.onFaile(error.getMessage());
					}
				});

		// 5000 ms first timeout, one retry, multiplier 1.0: the retry waits 5000 + 5000 × 1.0 =
		// 10000 ms, so at most two attempts are made.
		myJsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		myJsonRequest.setTag(context);
		requestQueue.add(myJsonRequest);
	}

	public void sendFiles(Context context, String url, List<String> files,
			final MyJsonHttpResponseHandler responseHandler) {

		List<FileForm> formList = new ArrayList<FileForm>();

		// Every path becomes a part under the same field name, myFiles.
		for (int i = 0; i < files.size(); i++) {
			formList.add(new FileForm("myFiles", files.get(i)));
		}

		UploadFileRequest mUploadFileRequest = new UploadFileRequest(Constant.server("http://203.0.113.10:8080/weihomeApi/") + url, formList,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						responseHandler.onSuccess(jsonObject);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						responseHandler.onFaile(error.getMessage());
					}
				});

		mUploadFileRequest.setShouldCache(false);
		mUploadFileRequest.setTag(context);
		requestQueue.add(mUploadFileRequest);

	}

	public void loadImage(String url, ImageView imageView) {
		// A new 20-entry cache and ImageLoader are built on each call, so bitmaps cached here are
		// not shared between calls.
		final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				mImageCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return (Bitmap) mImageCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// The view shows the rotate icon while loading and the delete icon on error.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_delete);
		imageLoader.get(url, listener);
	}

}
