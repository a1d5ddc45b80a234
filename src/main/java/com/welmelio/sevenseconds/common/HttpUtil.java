/*
 * Sends JSON GET and POST requests through one shared AsyncHttpClient and loads network images
 * through one shared Volley queue. Each request first checks connectivity, may show a
 * non-cancelable progress dialog, then parses the reply body as JSON and turns its "code" field
 * into a Message for the caller's Handler. Code 0 delivers the caller's what with the parsed
 * JSONObject as obj, while other codes become the negative status constants below with a Chinese
 * text in obj. getInstance must run before sendGet or sendPost, because only it creates
 * httpClient.
 */
package com.welmelio.sevenseconds.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.StrUtil;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Created lazily by getInstance; the class keeps no other instance state.
	 */
	private static HttpUtil httpMain = null;
	/**
	 * Built once in getInstance with a 20000 ms timeout and shared by every GET and POST; the send
	 * methods dereference it without a null check.
	 */
	private static AsyncHttpClient httpClient;
	/**
	 * Shared by all three image methods and created on first use by getImageQueue.
	 */
	private static RequestQueue imageQueue;
    /**
     * When sendPost's type argument equals this value, it takes the type_didi branch when building
     * the URL.
     */
    public static final int type_didi = 1;
    /**
     * The server code for success and also the default what in the short overloads, so a plain
     * sendGet(handler, context, "x") delivers its success message with what 0.
     */
    public static final int SUCCESS = 0;

    /**
     * Each mapped server code n becomes -n (1→-1, 2→-2 … 11→-11), and any unmapped code becomes
     * FAILURE (-10). A caller's own what must therefore stay outside -1..-11, or a success would
     * be read as an error by MyHandler.
     */
    public static final int SYSTEM_ERROR = -1;//系统错误
    public static final int TOKEN_FAILURE = -2;//token失效
    public static final int USER_NOT_EXIST = -3;//用户不存在
    public static final int FAILURE = -10;//请求失败
    public static final int CODE_FAILURE = -8;//验证码失效或错误
    public static final int IS_REGISTERD = -7;//手机已经注册
    public static final int RE_LOGIN = -9;
    public static final int  USER_PASSWORD_ERROR = -5; //用户名密码错误
    public static final int HAVE_BEEN_STAY =  -11; //老人已在养老院
    public static final int USER_WAS_DISABLED = -6;
    /**
     * Base for sendGet only; the method name is appended to it.
     */
    public static final String URL = Constant.server("http://203.0.113.10:9001/weihomeApi/");
    public static final String IMAGE_URL = Constant.server("http://203.0.113.10:9001/weihomeApi/");

    public static  final  String DIDI_DOCTOR_URL =URL;
    
	/**
	 * Synchronized so that two first calls cannot build two queues. The application context is
	 * used so that the long-lived queue does not hold on to an activity.
	 */
	private static synchronized RequestQueue getImageQueue(Context context) {
		if (imageQueue == null) {
			imageQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return imageQueue;
	}

	private HttpUtil() {

	}

	/**
	 * Every call also re-checks the client, so getInstance is the one place that prepares
	 * httpClient for the send methods.
	 */
	public static HttpUtil getInstance() {
		if (httpMain == null) {
			httpMain = new HttpUtil();
		}
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			httpClient.setTimeout(20000);
		}
		return httpMain;
	}

	/**
	 * Uses what 0 (SUCCESS) and shows the progress dialog.
	 */
	public void sendGet(Handler handler, Context context,String mothod) {
		sendGet(handler, context, mothod, 0, true);
	}
	
	public void sendGet(Handler handler, Context context,String mothod,boolean showDialog) {
		sendGet(handler, context, mothod, 0, showDialog);
	}
	/**
	 *
	 * @param mothod  调用接口的方法名
	 */
	public void sendGet(final Handler handler,final Context context, String mothod, final int what,final boolean showDialog) {
		// One Message per request, filled by whichever callback runs and sent exactly once.
		final Message msg = new Message();
		// Without a network, the failure is posted at once and no dialog or request is made.
		if(!StrUtil.getInstance().isNetworkAvailable(context)){
			msg.what = HttpUtil.FAILURE;
			msg.obj = "当前网络不可用,请检查你的网络设置";
			handler.sendMessage(msg);
		}else{
			MyViewDialog dialog = null;
			// The dialog cannot be cancelled by back or outside touch. It only goes away when a
			// response callback dismisses it.
			if (showDialog) {
				View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress_window, null);
				dialog = new MyViewDialog(context, dialogView);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			// Effectively-final copy so that the anonymous callbacks can reach the dialog.
			final MyViewDialog dialogRef = dialog;
			// mothod is appended verbatim, so any query string must already be part of it.
			httpClient.get(context, URL + mothod, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// Every transport failure the client reports collapses to FAILURE with
							// a retry text, whatever the status code.
							msg.what = HttpUtil.FAILURE;
							msg.obj = "网络异常,请重试";
							handler.sendMessage(msg);
							if (dialogRef != null && showDialog) {
								dialogRef.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								Debug.e("请求结果：","GET请求结果："+new String(responseBody));
								// Decoded with the platform default charset. A body that is not a
								// JSON object throws and lands in the catch below.
								JSONObject json = new JSONObject(new String(responseBody));
								// getInt throws if "code" is missing or not numeric, and that case
								// is reported as a JSON parse error.
								int code = json.getInt("code");
								// On success the whole reply object is handed over, and the caller
								// reads its own fields from obj.
								if(code == HttpUtil.SUCCESS){
									msg.what = what;
									msg.obj = json;
								}else{
									// Example: a reply with code 7 yields what -7 (IS_REGISTERD)
									// and the "already registered" text. Codes 4 and 10 have no
									// branch and fall to FAILURE.
									if (code == 1) {// 系统错误
										msg.what = HttpUtil.SYSTEM_ERROR;
										msg.obj = "系统错误";
									} else if (code == 2) {// 授权失败
										msg.what = HttpUtil.TOKEN_FAILURE;
										msg.obj = "token失效，请重新登录";
									} else if (code == 3) {// 用户不存在
										msg.what = HttpUtil.USER_NOT_EXIST;
										msg.obj = "用户不存在";
									} else if (code == 5) {// 用户名或密码错误
										msg.what = HttpUtil.USER_PASSWORD_ERROR;
										msg.obj = "用户名或密码错误";
									} else if(code == 6){ //用户被禁用
										msg.what = HttpUtil.USER_WAS_DISABLED;
										msg.obj = "用户被禁用";
									}else if (code == 7) {// 该手机已经注册过
										msg.what = HttpUtil.IS_REGISTERD;
										msg.obj = "手机已经注册";
									} else if (code == 8) {// 验证码无效
										msg.what = HttpUtil.CODE_FAILURE;
										msg.obj = "验证码失效或错误";
									} else if (code == 9) {// 请重新登录
										msg.what = HttpUtil.RE_LOGIN;
										msg.obj = "登录超时，请重新登录";
									} else if (code == 11) {// 老人已在养老院
											msg.what = HttpUtil.HAVE_BEEN_STAY;
										    msg.obj = "老人已在养老院，不能重复预约";
                                    } else {// 请求失败
										msg.what = FAILURE;
										msg.obj = "请求异常";
									}
								}
							} catch (JSONException e) {
								msg.what = FAILURE;
								msg.obj = "json解析异常";
							}
							// Sent after every branch, including the parse-error one; the dialog
							// is dismissed only afterwards.
							handler.sendMessage(msg);
							if (dialogRef != null && showDialog) {
								dialogRef.dismiss();
							}
						}
					});;
		}
	}

	
	
	/**
	 * The short overloads default to what 0, showDialog true and type 0.
	 */
	public void sendPost(Handler handler, Context context,String mothod, JSONObject jsonObject) {
		sendPost(handler, context, mothod, jsonObject, 0, true,0);
	}
	public void sendPost(Handler handler, Context context,String mothod, JSONObject jsonObject,int what) {
		sendPost(handler, context, mothod, jsonObject, what, true,0);
	}
	
	public void sendPost(Handler handler, Context context,String mothod, JSONObject jsonObject,boolean showDialog) {
		sendPost(handler, context, mothod, jsonObject, 0, showDialog,0);
	}
	public void sendPost(Handler handler, Context context,String mothod, JSONObject jsonObject,int what,boolean showDialog) {
		sendPost(handler, context, mothod, jsonObject, what, showDialog,0);
	}
	/**
	 *
	 * @param handler 回调
	 * @param mothod 调用接口的方法名
	 * @param jsonObject 参数
	 */
	public void sendPost(Handler handler,Context context,String mothod, JSONObject jsonObject,int what,boolean showDialog,int type) {
		final Message msg = new Message();
		if(!StrUtil.getInstance().isNetworkAvailable(context)){
			msg.what = HttpUtil.FAILURE;
			msg.obj = "当前网络不可用,请检查你的网络设置";
			handler.sendMessage(msg);
		}else{
			// A null body is sent as "{}".
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			}
			MyViewDialog dialog = null;
			if (showDialog) {
				View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress_window, null);
				dialog = new MyViewDialog(context, dialogView);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			try {
				// The body is encoded as UTF-8. The constructor's checked encoding exception is
				// caught by the outer catch.
				StringEntity stringEntity = new StringEntity(jsonObject.toString(),"UTF-8");
				// The POST address comes from its own base string passed through Constant.server,
				// not from the URL field used by GET.
				String urlString = Constant.server("http://203.0.113.20:8080/weihomeApi/")+ mothod;
				if(type==type_didi){
					urlString=Constant.server("http://203.0.113.20:8080/weihomeApi/")+ mothod;
				}
				Debug.e(
						" 网络请求","请求地址："+urlString+"参数："+jsonObject.toString());
				final MyViewDialog dialogRef = dialog;
				// Sent with content type application/json.
				httpClient.post(context, urlString, stringEntity,"application/json",
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										String testStr = null;
										try {
											Debug.e("请求结果：","POST请求结果："+new String(responseBody));
											testStr = new String(responseBody);
											JSONObject json = new JSONObject(testStr);
											int code = json.getInt("code");
											// The code mapping matches sendGet, except that code
											// 11 leaves obj as an empty string, so a toast of it
											// shows no text.
											if(code == HttpUtil.SUCCESS){
												msg.what = what;
												msg.obj = json;
											}else{
												if (code == 1) {// 系统错误
													msg.what = HttpUtil.SYSTEM_ERROR;
													msg.obj = "系统错误";
												} else if (code == 2) {// 授权失败
													msg.what = HttpUtil.TOKEN_FAILURE;
													msg.obj = "token失效，请重新登录";
												} else if (code == 3) {// 用户不存在
													msg.what = HttpUtil.USER_NOT_EXIST;
													msg.obj = "用户不存在";
												}  else if (code == 5) {// 用户名或密码错误
													msg.what = HttpUtil.USER_PASSWORD_ERROR;
													msg.obj = "用户名或密码错误";
												}  else if(code == 6){ //用户被禁用
													msg.what = HttpUtil.USER_WAS_DISABLED;
													msg.obj = "用户被禁用";
												}else if (code == 7) {// 该手机已经注册过
													msg.what = HttpUtil.IS_REGISTERD;
													msg.obj = "手机已经注册";
												}else if (code == 8) {// 验证码无效
													msg.what = HttpUtil.CODE_FAILURE;
													msg.obj = "验证码失效或错误";
												} else if (code == 9) {// 请重新登录
													msg.what = HttpUtil.RE_LOGIN;
													msg.obj = "登录超时，请重新登录";
												} else if (code == 11) {// 老人已在养老院
													msg.what = HttpUtil.HAVE_BEEN_STAY;
													msg.obj = "";
												}  else {// 请求失败
													msg.what = FAILURE;
													msg.obj = "请求异常";
												}
											}
										} catch (JSONException e) {
											msg.what = FAILURE;
											msg.obj = "json解析异常";
										}
										handler.sendMessage(msg);
										if (dialogRef != null && showDialog) {
											dialogRef.dismiss();
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										// The body can be null on failure, so it is logged only
										// when present.
										if(responseBody!=null)Debug.e("onFailure","POST请求结果："+new String(responseBody));
										msg.what = HttpUtil.FAILURE;
										msg.obj = "网络异常,请重试。。。";
										handler.sendMessage(msg);
										if (dialogRef != null && showDialog) {
											dialogRef.dismiss();
										}
									}
								});
			} catch (Exception e) {
				// Reached when building the request throws. No callback will follow, so the
				// failure is posted and the dialog is dismissed here.
				Debug.e("e", e.getMessage());
				msg.what = FAILURE;
				msg.obj = "网络异常,请重试";
				handler.sendMessage(msg);
				if (dialog != null && showDialog) {
					dialog.dismiss();
				}
			}
		}
	}
	/**
	 * 获取http请求的图片
	 * @param imageUrl  图片的url
	 * @param imageName 显示图片的控件
	 */
	@SuppressLint("NewApi")
	public void showImageByNetworkImageView(Context context,String imageUrl,NetworkImageView imageName){
        // Each call builds a new ImageLoader with its own 20-entry LruCache (counted in entries,
        // since sizeOf is not overridden). That memory cache therefore lasts only as long as this
        // loader, while the request queue is shared.
        RequestQueue mQueue = getImageQueue(context);
        final LruCache<String, Bitmap> lruCache = new LruCache<String,Bitmap>(20);//图片缓存
        ImageLoader.ImageCache  imageCache = new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String key, Bitmap value) {

                lruCache.put(key,value);
            }

            @Override
            public Bitmap getBitmap(String key) {

                return lruCache.get(key);
            }
        };


        ImageLoader loader = new ImageLoader(mQueue,imageCache );
        // A transparent drawable is shown while loading and on error.
        imageName.setDefaultImageResId(R.drawable.transparent);
        imageName.setErrorImageResId(R.drawable.transparent);
        // The NetworkImageView issues the request and cancels it itself when given a new URL.
        imageName.setImageUrl(imageUrl,loader);
    }

	@SuppressLint("NewApi")
	public void showImageByNetworkImageView(Context context,String imageUrl,ImageView imageName){
		RequestQueue mQueue = getImageQueue(context);
		final LruCache<String, Bitmap> lruCache = new LruCache<String,Bitmap>(20);//图片缓存
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {

				lruCache.put(key,value);
			}

			@Override
			public Bitmap getBitmap(String key) {

				return lruCache.get(key);
			}
		};


		ImageLoader loader = new ImageLoader(mQueue,imageCache );
		// The listener puts the placeholder in while loading and the error drawable on failure.
		ImageLoader.ImageListener listener  = ImageLoader.getImageListener(imageName,R.drawable.transparent,R.drawable.transparent);
		loader.get(imageUrl, listener);
	}

	@SuppressLint("NewApi")
	public void showImageByNetworkImageView(Context context,String imageUrl,ImageView imageName,int maxWidth,int maxHeight){
		RequestQueue mQueue = getImageQueue(context);
		final LruCache<String, Bitmap> lruCache = new LruCache<String,Bitmap>(20);//图片缓存
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {

				lruCache.put(key,value);
			}

			@Override
			public Bitmap getBitmap(String key) {

				return lruCache.get(key);
			}
		};


		ImageLoader loader = new ImageLoader(mQueue,imageCache );

		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageName, R.drawable.transparent,R.drawable.transparent);
		// The bitmap is decoded to fit within maxWidth by maxHeight. The loader's cache key
		// includes these bounds, so the same URL at other bounds is fetched separately.
		loader.get(imageUrl, listener, maxWidth, maxHeight);

	}

}
