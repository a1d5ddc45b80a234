/*
 * Two screens share one GridView slot: showBuckets and showImages each call setContentView and
 * rebuild the grid, and the bucket field tells which one is showing. A background thread runs
 * loadBuckets, which merges MediaStore rows with a recursive file scan and drops duplicate paths.
 * Its result is added to buckets on the UI thread, and the folder grid is refreshed only if it is
 * still showing. Ticks live on each ImageItem and in chosen, both of which outlive folder
 * switches. Thumbnails are decoded at reduced size and kept in an LRU cache.
 */
package com.welmelio.sevenseconds.weijia.add;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelio.sevenseconds.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 相册: lists the device's pictures by folder (MediaStore, plus the DCIM and Pictures folders),
 * lets the user tick pictures in one or more folders and hands the ticked paths back through
 * Bimp.chcheDrr (also appended to Bimp.drr, the compose grid) with RESULT_OK. At most
 * Bimp.MAX - Bimp.drr.size() can be ticked. Only .jpg/.png files are offered, the kinds the
 * compose screens accept. Back from a folder returns to the folder list; back there cancels
 * with nothing chosen.
 */
public class TestPicActivity extends Activity {

	/**
	 * Filled once, on the UI thread, when loading ends; both grids index into it.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * Folder on screen, null while the folder list is shown.
	 */
	private ImageBucket bucket;
	/**
	 * Ticked paths in tick order.
	 */
	private List<String> chosen = new ArrayList<String>();
	private GridView gridview;
	private TextView btn_complete;
	/**
	 * Counts entries, not bytes: at most 60 decoded thumbnails are kept, and the least recently
	 * used is dropped first.
	 */
	private LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first, so a cancelled pick leaves the caller reading an empty list rather than
		// the previous pick.
		Bimp.chcheDrr.clear();
		// The folder grid shows empty at once and fills when the scan ends.
		showBuckets();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread because it queries MediaStore and walks storage
				// directories.
				final List<ImageBucket> found = loadBuckets();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Appended on the UI thread, the same thread the grids and click handlers
						// read buckets on.
						buckets.addAll(found);
						// Inside a folder, the new folders are picked up later, when showBuckets
						// sets a fresh adapter.
						if (bucket == null) {
							((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Folder list: cover picture, folder name and picture count per folder.
	 */
	private void showBuckets() {
		// A null bucket marks the folder list as current; onBackPressed and the loader's refresh
		// check both depend on this.
		bucket = null;
		setContentView(R.layout.activity_image_bucket);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return buckets.size();
			}

			@Override
			public Object getItem(int position) {
				return buckets.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, null);
				}
				ImageBucket b = buckets.get(position);
				// add never creates a bucket without an image, so index 0 is always present. For a
				// MediaStore folder it is the newest picture.
				showThumb((ImageView) convertView.findViewById(R.id.image), b.imageList.get(0).imagePath);
				((TextView) convertView.findViewById(R.id.name)).setText(b.bucketName);
				((TextView) convertView.findViewById(R.id.tv_count)).setText(b.count + "张");
				return convertView;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position));
			}
		});
	}

	/**
	 * Pictures of one folder; a tap ticks or unticks one, 完成 returns the ticked paths.
	 */
	private void showImages(ImageBucket b) {
		// Set before the adapter is built, because getCount, getView and the click handler all
		// read this field.
		bucket = b;
		setContentView(R.layout.activity_image_grid);
		gridview = (GridView) findViewById(R.id.gridview);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both shared lists are appended to, not replaced, so pictures already in the
				// compose grid keep their positions.
				Bimp.chcheDrr.addAll(chosen);
				Bimp.drr.addAll(chosen);
				setResult(RESULT_OK);
				finish();
			}
		});
		showChosenCount();
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return bucket.imageList.size();
			}

			@Override
			public Object getItem(int position) {
				return bucket.imageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_image_grid, null);
				}
				ImageItem item = bucket.imageList.get(position);
				showThumb((ImageView) convertView.findViewById(R.id.image), item.imagePath);
				convertView.findViewById(R.id.iv_check).setVisibility(
						item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = bucket.imageList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					// Removal goes by path, and the other ticks keep their order.
					chosen.remove(item.imagePath);
				} else if (chosen.size() >= Bimp.MAX - Bimp.drr.size()) {
					Toast.makeText(TestPicActivity.this,
							"最多选择" + (Bimp.MAX - Bimp.drr.size()) + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					item.isSelected = true;
					chosen.add(item.imagePath);
				}
				// Redraws the check marks and the 完成 count after either change.
				adapter.notifyDataSetChanged();
				showChosenCount();
			}
		});
	}

	private void showChosenCount() {
		btn_complete.setText("完成(" + chosen.size() + ")");
	}

	@Override
	public void onBackPressed() {
		// Leaving a folder keeps its ticks, because the items and chosen outlive the grid.
		if (bucket != null) {
			showBuckets();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void showThumb(ImageView iv, String path) {
		Bitmap bm = thumbs.get(path);
		if (bm == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the size. The step is the longer side divided by 200. For
			// 4000x3000 that gives 20, which BitmapFactory rounds down to a power of two, 16, so
			// about 250x188 is decoded. Anything under 400 px, or unreadable, gives 1.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 200);
			o.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(path, o);
			// A failed decode is not cached: the view is cleared now and the decode is tried again
			// next time.
			if (bm != null) {
				thumbs.put(path, bm);
			}
		}
		iv.setImageBitmap(bm);
	}

	/**
	 * Groups the pictures by folder: MediaStore's pictures first (newest first), then those of the
	 * DCIM and Pictures folders that MediaStore does not list.
	 */
	private List<ImageBucket> loadBuckets() {
		// LinkedHashMap keeps folders in first-seen order, so MediaStore folders come before
		// folders found only by the scan.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		// Every accepted path goes in here, so a file that is both indexed and on disk appears
		// once.
		Set<String> seen = new HashSet<String>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows whose file is gone are skipped. seen.add comes last, so only accepted,
				// existing paths are recorded.
				if (accepted(path) && new File(path).exists() && seen.add(path)) {
					// Buckets are keyed by display name, so two folders of the same name in
					// different places share one bucket.
					add(map, cursor.getString(2), cursor.getString(0), path);
				}
			}
			cursor.close();
		}
		scan(map, seen, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		scan(map, seen, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		return new ArrayList<ImageBucket>(map.values());
	}

	private void scan(Map<String, ImageBucket> map, Set<String> seen, File dir) {
		// listFiles gives null for a missing or unreadable directory, and that ends this branch.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Dot-prefixed folders are skipped; all other subfolders are scanned recursively.
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				scan(map, seen, f);
			} else if (accepted(f.getPath()) && seen.add(f.getPath())) {
				// Scanned files have no MediaStore id and are grouped under their parent
				// directory's name.
				add(map, dir.getName(), null, f.getPath());
			}
		}
	}

	private void add(Map<String, ImageBucket> map, String name, String id, String path) {
		ImageBucket b = map.get(name);
		if (b == null) {
			b = new ImageBucket();
			b.bucketName = name;
			b.imageList = new ArrayList<ImageItem>();
			map.put(name, b);
		}
		ImageItem item = new ImageItem();
		item.imageId = id;
		item.imagePath = path;
		b.imageList.add(item);
		// count stays equal to imageList.size(), since both change only here.
		b.count++;
	}

	/**
	 * The same extensions that SendMessageActivity and SendTimeBoxActivity accept.
	 */
	private static boolean accepted(String path) {
		return path != null && (path.endsWith(".jpg") || path.endsWith(".JPG")
				|| path.endsWith(".png") || path.endsWith(".PNG"));
	}
}
