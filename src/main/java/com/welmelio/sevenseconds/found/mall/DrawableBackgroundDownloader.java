/*
 * Loads remote images into ImageViews through one shared instance. When external storage is
 * mounted, it first looks in an in-memory cache of soft references keyed by URL. On a miss it
 * shows the placeholder and queues a pool job that reuses or downloads a file under the given
 * storage path, decodes a scaled bitmap, caches it and posts it back to the view through a
 * Handler. When storage is not mounted, it hands the request to HttpUtil at 320x240. The
 * loadDrawable overloads set the shared activity, width and height fields, and the decode step
 * reads those fields when a job runs, not when the job was queued.
 */
package com.welmelio.sevenseconds.found.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.widget.ImageView;

import com.welmelio.sevenseconds.common.HttpUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class DrawableBackgroundDownloader {
	private static DrawableBackgroundDownloader drawableBackgroundDownloader=null;
	
	/**
	 * Bounds the size of mChacheController; putBitmapInCache trims that list once it grows past
	 * this value.
	 */
	private static int MAX_CACHE_SIZE = 18;
	/**
	 * Values are soft references, so the garbage collector may reclaim a bitmap;
	 * getDrawableFromCache then returns null and the next load queues a new job.
	 */
	private final LinkedHashMap<String, SoftReference<Bitmap>> mCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds strong references to recently loaded bitmaps in the order they finished, which keeps
	 * those bitmaps from being reclaimed while they stay listed.
	 */
	private final LinkedList<Bitmap> mChacheController = new LinkedList<Bitmap>();
	
	private int THREAD_POOL_SIZE = 5;
	/**
	 * There is one instance, so every load shares this pool of five threads.
	 */
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
	private Activity activity=null;
	private int width,height;
	
	/**
	 * The instance is created lazily on the first call.
	 */
	public static DrawableBackgroundDownloader getInstance(){
		if(drawableBackgroundDownloader==null){
			drawableBackgroundDownloader=new DrawableBackgroundDownloader();
		}
		return drawableBackgroundDownloader;
	}
	
	private DrawableBackgroundDownloader(){
	
	}
	
	/**
	 * url为远程JPG地址。 imageView为将要设置背景的View。 drawable为View的默认背景 
	 * 
	 * 用法：
	 * drawableBackgroundDownloader = DrawableBackgroundDownloader.getInstance();
	 * drawableBackgroundDownloader.loadDrawable(url, imageView, null, path, context);
	 * 图片自适应imageview
	 * @param url
	 * @param imageView
	 * @param drawable
	 * @param path
	 */
	public void loadDrawable(final String url, final ImageView imageView, Drawable drawable,String path,Context context) {
		// The Context overload clears activity and size, so decoding falls back to a fixed
		// 720x1080 bound.
		activity=null;
		width=0;
		height=0;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Bitmap bitmap = getDrawableFromCache(url);
			if (bitmap != null) {
				imageView.setImageBitmap((Bitmap) bitmap);
			} else {
				imageView.setImageDrawable(drawable);
				queueJob(url, imageView,path);
			}
		} else {
			// Without mounted storage there is no disk cache, so loading is delegated to HttpUtil.
			HttpUtil.getInstance().showImageByNetworkImageView(context, url, imageView, 320, 240);
		}
	}
	
	/**
	 * url为远程JPG地址。 imageView为将要设置背景的View。 drawable为View的默认背景 
	 * 
	 * 用法：
	 * drawableBackgroundDownloader = DrawableBackgroundDownloader.getInstance();
	 * drawableBackgroundDownloader.loadDrawable(url, imageView, null, path, activity);
	 * 图片自适应imageview
	 * @param url
	 * @param imageView
	 * @param drawable
	 * @param path
	 */
	public void loadDrawable(final String url, final ImageView imageView, Drawable drawable,String path,Activity activity) {
		this.activity=activity;
		// Zero width and height make decoding use the activity's display size.
		this.width=0;
		this.height=0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Bitmap bitmap = getDrawableFromCache(url);
			if (bitmap != null) {
				imageView.setImageBitmap((Bitmap) bitmap);
			} else {
				imageView.setImageDrawable(drawable);
				queueJob(url, imageView,path);
			}
		} else {
			HttpUtil.getInstance().showImageByNetworkImageView(activity, url, imageView, 320, 240);
		}
	}
	
	/**
	 * url为远程JPG地址。 imageView为将要设置背景的View。 drawable为View的默认背景 
	 * 
	 * 用法：
	 * drawableBackgroundDownloader = DrawableBackgroundDownloader.getInstance();
	 * drawableBackgroundDownloader.loadDrawable(url, imageView, null, path, activity, w, h);
	 * 图片自适应imageview
	 * @param url
	 * @param imageView
	 * @param drawable
	 * @param path
	 */
	public void loadDrawable(final String url, final ImageView imageView, Drawable drawable,String path,Activity activity,int w,int h) {
		this.activity=activity;
		// A caller-supplied w and h override the display size during decoding.
		this.width=w;
		this.height=h;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Bitmap bitmap = getDrawableFromCache(url);
			if (bitmap != null) {
				imageView.setImageBitmap((Bitmap) bitmap);
			} else {
				imageView.setImageDrawable(drawable);
				queueJob(url, imageView,path);
			}
		} else {
			HttpUtil.getInstance().showImageByNetworkImageView(activity, url, imageView, 320, 240);
		}
	}
	
	/**
	 * Synchronized with putBitmapInCache and the controller updates in queueJob. It returns null
	 * for an unknown URL, a reclaimed bitmap or a failed download.
	 */
	public synchronized Bitmap getDrawableFromCache(String url) {
		if (mCache.containsKey(url)) {
			return mCache.get(url).get();
		}
		return null;
	}
	
	private synchronized void putBitmapInCache(String url,Bitmap bitmap) {
		int chacheControllerSize = mChacheController.size();
		// The check sees the list before the current bitmap is appended. Once it holds 19 entries,
		// the oldest 13 (18*3/4 in integer math) are dropped, leaving 6.
		if (chacheControllerSize > MAX_CACHE_SIZE) {
			mChacheController.subList(0, MAX_CACHE_SIZE*3/4).clear();
		}
		// A failed download stores a reference to null, which later reads treat as a miss.
		mCache.put(url, new SoftReference<Bitmap>(bitmap));
	}
	
	private void queueJob(final String url, final ImageView imageView,final String path) {
		/* Create handler in UI thread. */ 
		final Handler handler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) { 
				// A null result leaves the placeholder in place.
				if (msg.obj != null) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			} 
		};
		mThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Disk access, download and decoding all run on a pool thread, off the UI thread.
				Bitmap bmpBitmap = downloadDrawable(url,path);
				// Locks the same monitor as the synchronized cache methods.
				synchronized (DrawableBackgroundDownloader.this) {
					mChacheController.addLast(bmpBitmap);
				}
				Message message = Message.obtain();
				message.obj = bmpBitmap;
				handler.sendMessage(message);
			}
		});
	}
	
	private Bitmap downloadDrawable(final String url,String path) { 
		Bitmap bitmap = getBitmapByUrl(url,path);
		putBitmapInCache(url,bitmap);
		return bitmap; 
	}
	
	
	private Bitmap getBitmapByUrl(String url,String path){
		Bitmap bitMap=null;
		// The path is appended directly to the storage root, so it should begin with a separator;
		// for example, "/img" resolves to a directory named img under that root.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		String fileName = url.substring(url.lastIndexOf("/"), url.length());
		String filePath = dir.getAbsolutePath() + fileName;
		File file = new File(filePath);
		// An existing file with the same name is decoded instead of downloading again, which makes
		// the directory a disk cache.
		if(file.exists()){
			// 本地文件是否存在
			bitMap = getBitmapByFile(file,filePath);
		}else{
			//网络访问
			HttpURLConnection con = null;
			InputStream input = null;
			FileOutputStream fos = null;
			try {
				URL url2 = new URL(url);
				con = (HttpURLConnection) url2.openConnection();
				con.connect();
				// getContentLength returns -1 when the length is unknown, so such a download fails
				// the size check below and its file is deleted.
				long length = con.getContentLength();
				input = con.getInputStream();
				byte[] buffer = new byte[1024 * 10];
				int hasRead = 0;
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(input);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				while ((hasRead = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, hasRead);
					bos.flush();
				}
				con.disconnect();
				input.close();
				fos.close();
				// The bytes written must equal the advertised length; otherwise the partial file
				// is removed and null is returned.
				if (length == file.length()) {
					// 下载完成
					bitMap = getBitmapByFile(file,filePath);
				} else {
					//下载失败会出现多余的文件，所以删除多余的文件
					file.delete();
				}
			}catch (MalformedURLException e) {
				//下载失败会出现多余的文件，所以删除多余的文件
				if(file.exists()){
					file.delete();
				}
			} catch (IOException e) {
				//下载失败会出现多余的文件，所以删除多余的文件
				if(file.exists()){
					file.delete();
				}
			} finally {
				// Streams and the connection are released on both success and failure.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException ignored) {
					}
				}
				if (con != null) {
					con.disconnect();
				}
			}
		}
		
		return bitMap;
	}
	
	private Bitmap getBitmapByFile(File file,String filePath){
		Bitmap bitMap=null;
		if(file.exists()){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the image dimensions without allocating pixels, and
				// it returns null.
				options.inJustDecodeBounds = true;
				bitMap = BitmapFactory.decodeFile(filePath, options);
				options.inSampleSize = BitmapAirUtil.getInstance().computeSampleSize(options, 80, 64*1024);
				options.inJustDecodeBounds = false;
				if(activity!=null){
					// A width or height of 0 is replaced by the activity's display size.
					if(width==0||height==0){
						Display display = activity.getWindowManager().getDefaultDisplay();
						width=display.getWidth();
						height=display.getHeight();
					}
					bitMap=BitmapAirUtil.getInstance().getBitmapThumbnail(file.getAbsolutePath(),width, height);
				}else{//图片按比例保持不变性
					bitMap=BitmapAirUtil.getInstance().getBitmapThumbnail(file.getAbsolutePath(),720, 1080);
				}
				
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError bitMap is still null from the bounds-only decode, so the
				// caller receives null.
				Runtime.getRuntime().runFinalization();
			}
			
		}
		return bitMap;
	}
	
}
