/*
 * Application object that starts the app's libraries and services, keeps a static self reference,
 * and holds shared lists and JSON data for other screens. initApp starts Volley and the Baidu
 * location client and fills the Constant area tables on a background thread from the area.xml
 * asset. Each location fix is matched against those tables to get a province and city code,
 * written to UserCache, and its POI names are shown in listView if one was set.
 */
package com.welmelio.sevenseconds.app;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.group.cache.DirContext;
import com.group.dao.DataProvider;
import com.group.util.LogUtil;
import com.group.util.Utils;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.model.Model_Type;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_member;
import com.umeng.socialize.PlatformConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdk;

public class MyApp extends Application {

	/**
	 * Assigned in onCreate; null until the application has been created.
	 */
	public static MyApp context;
	private String province_name = "";
	private String city_name = "";
	private String city_code = "";

	/**
	 * POI names from the latest location fix; the same list is cleared and refilled on each fix.
	 */
	public List<String> mList = new ArrayList<String>();

	/**
	 * Plain holders for JSON data that other code sets and reads; this class never fills them.
	 */
	public JSONArray jsonArray;
	public JSONArray themeArry;

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public JSONArray getThemeArry() {
		return themeArry;
	}

	public void setThemeArry(JSONArray themeArry) {
		this.themeArry = themeArry;
	}

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;// 震动
	private List<Model_member> memberList;

	private List<Model_TagList> tagList;
	
	private List<String> saveUrlList;


	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getContext and isNetworkAvailable work during the rest of the
		// initialization.
		context = this;
		LogUtil.setDebuggable(true);
		LogUtil.trace(true);

		DirContext.getInstance().initCacheDir(this);
		DataProvider.getInstance().init(this);

		// 初始化 TuSDK
		TuSdk.init(getApplicationContext(), "TUSDK_APP_KEY_PLACEHOLDER");
		TuSdk.enableDebugLog(true); // 是否输出调试日志

		// Registers WeChat and QQ Zone credentials with the Umeng share platform config.
		PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER",
				"WEIXIN_APP_SECRET_PLACEHOLDER");

		PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER","QQ_APP_KEY_PLACEHOLDER");

		initApp();

	}

	// 初始化

	public void initApp() {
		NetUtil.getInstance().initVolley(this);
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		
		// Area parsing runs off the main thread, so onCreate returns before the Constant tables
		// are filled.
		new Thread() {
			public void run() {
				//加载省市区分类
				loadAreaType();
			};
		}.start();
		
	}

	/**
	 * 获取全局Context
	 * 
	 * @return
	 */
	public static MyApp getContext() {
		return context;
	}

	/**
	 * Shows the list only if some screen has assigned listView; adapter errors are caught and
	 * printed.
	 */
	public void logMsg(List<String> list) {
		try {
			if (listView != null) {
				listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_area, list));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			Debug.e("province_name", province_name);
			Debug.e("city_name", city_name);
			Debug.e("city_code", city_code);
			
			province_name = location.getProvince();
			city_name = location.getCity();
			city_code = location.getCityCode();
			
			String province_code = "";
			
			// The province code is found by exact name match; with no match it stays "", and the
			// city lookup below normally finds no list.
			for (int i = 0; i < Constant.arrayProvinceType.size(); i++) {
				if (Constant.arrayProvinceType.get(i).getName().equals(province_name)) {
					province_code = Constant.arrayProvinceType.get(i).getType();
					break;
				}
			}
			ArrayList<Model_Type> citys = Constant.hashCityType.get(province_code);
			if(citys!=null){
				for (int i = 0; i < citys.size(); i++) {
					if (citys.get(i).getName().equals(city_name)) {
						// The city code becomes the AREACODE plus "00", e.g. "1101" gives
						// "110100"; with no match the client's own city code is kept.
						city_code = citys.get(i).getType()+"00";
						break;
					}
				}
			}			
			
			UserCache.getInstance(context).setProvince_name(province_name);
			UserCache.getInstance(context).setCity_name(city_name);
			UserCache.getInstance(context).setCity_code(city_code);			
			
			// Only these three error types show a toast; the name and code fields above have
			// already been stored.
			if (location.getLocType() == BDLocation.TypeServerError) {
				Toast.makeText(context, "服务端网络定位失败", Toast.LENGTH_SHORT).show();
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				Toast.makeText(context, "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				Toast.makeText(context,
						"无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_SHORT).show();
			}
			List<Poi> list = location.getPoiList();
			// A fix without POIs leaves the previous names in mList, and they are shown again.
			if (list != null) {
				if (mList != null) {
					mList.clear();
				}
				for (Poi p : list) {
					mList.add(p.getName());
				}
			}
			logMsg(mList);

		}

	}
	
	/**
	 * Assigned by some screen that wants POI names shown; while it is null, logMsg does nothing.
	 */
	public ListView listView;
	
	/**
	 * 加载省市县分类
	 */
	private void loadAreaType() {
		// Runs only while the province list is null. The four tables are created before reading,
		// so an empty asset or a parse error leaves them empty and later calls do not retry.
		if(Constant.arrayProvinceType == null){
			Constant.arrayProvinceType = new ArrayList<Model_Type>();
			Constant.hashCityType = new HashMap<String,ArrayList<Model_Type>>();
			Constant.hashCountyType = new HashMap<String,ArrayList<Model_Type>>();
			Constant.hashAscode = new HashMap<String, String>();
			
			// The asset's text is parsed as a JSON object with a "data" array.
			String result = getFromAssets("area.xml");
			if(result == null || result.equals("")){
				return;
			}
			try {
				JSONObject resultObject = new JSONObject(result);
				JSONArray data = resultObject.getJSONArray("data");
				int provinceCount = data.length();
				
				for (int i = 0; i < provinceCount; i++) {
					JSONObject provinceObject = data.getJSONObject(i);
					
					//得到省的数据
					Model_Type province_type = new Model_Type();
					province_type.type = provinceObject.getString("AREACODE");//此处为获取JSON里面的id
					province_type.name = provinceObject.getString("AREANAME");//此处为获取JSON里面的名字
					Constant.arrayProvinceType.add(province_type);
					
					//获取该省对应的市
					ArrayList<Model_Type> arrayCity = new ArrayList<Model_Type>();
					// Cities are keyed by their province's AREACODE.
					Constant.hashCityType.put(province_type.getType(), arrayCity);
					
					JSONArray a_city = provinceObject.getJSONArray("city");//由省数据循环获取该省下的所有市数据
					for (int k = 0; k < a_city.length(); k++) {
						JSONObject cityObject = a_city.getJSONObject(k);
						
						//得到市的数据
						Model_Type city_type = new Model_Type();
						String name_city = cityObject.getString("AREANAME");
						if(name_city.equals("市辖区")) {
							city_type.name = province_type.getName();					
						}else {
							city_type.name = cityObject.getString("AREANAME");
						}
						city_type.type = cityObject.getString("AREACODE");
						arrayCity.add(city_type);
						
						//获取该市对应的县
						ArrayList<Model_Type> arrayCounty = new ArrayList<Model_Type>();
						// Counties are keyed by their city's AREACODE.
						Constant.hashCountyType.put(city_type.getType(), arrayCounty);
						JSONArray a_area = cityObject.getJSONArray("area");//由市数据循环获取该市下的所有县数据
						for (int n = 0; n < a_area.length(); n++) {
							JSONObject countyObject = a_area.getJSONObject(n);
							
							//得到县的数据
							String name = countyObject.getString("AREANAME");
							// County entries named 市辖区 are skipped.
							if(!name.equals("市辖区")) {
								Model_Type countyType = new Model_Type();
								countyType.type = countyObject.getString("AREACODE");
								countyType.name = countyObject.getString("AREANAME");
								arrayCounty.add(countyType);
								
								String adcode_nameString ;
								
								// Maps a county code to a joined name: province plus county when
								// the city carries the province's name, otherwise province, city
								// and county. For example, province "A", city "A" and county "B"
								// give "AB".
								if(province_type.getName().equals(city_type.getName())){
									adcode_nameString = province_type.getName()+countyType.getName();
								}else{
									adcode_nameString = province_type.getName()+city_type.getName()+countyType.getName();
								}								
								
								Constant.hashAscode.put(countyType.getType(), adcode_nameString);
							}
						}
					}
				}
			} catch (JSONException e) {
				// A malformed entry stops parsing, and the tables keep whatever was added before
				// it.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取assets城市数据
	 * */
	private String getFromAssets(String fileName){ 
        // Joins the lines without separators; after any error it returns the text read so far, or
        // "" if the asset could not be opened.
        String Result = ""; 
        BufferedReader bufReader = null;
        try { 
             InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName)); 
             bufReader = new BufferedReader(inputReader); 
             String line = ""; 
        while((line = bufReader.readLine()) != null){
              Result += line; 
        }
       } catch (Exception e) { 
          e.printStackTrace();
        } finally {
          if (bufReader != null) {
            try {
              bufReader.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
        return Result; 
	}
	public List<Model_member> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<Model_member> memberList) {
		this.memberList = memberList;
	}

	public List<Model_TagList> getTagList() {
		return tagList;
	}

	public void setTagList(List<Model_TagList> tagList) {
		this.tagList = tagList;
	}
	
	public List<String> getSaveUrlList() {
		return saveUrlList;
	}

	public void setSaveUrlList(List<String> saveUrlList) {
		this.saveUrlList = saveUrlList;
	}

	/**
	 * Depends on the static context, so it works only after onCreate has run.
	 */
	public static boolean isNetworkAvailable() {
		return Utils.isNetworkAvailable(MyApp.context);
	}
}
