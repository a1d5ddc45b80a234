/*
 * Lets the user pick a province, city and county from a three-level list built from a bundled JSON
 * asset, or pick a nearby place from a second list, and hands the choice back to the caller as the
 * activity result. loadAreaType parses the asset into static tables on Constant, which every later
 * instance reads. initView reads the caller's extras and fills one adapter with provinces or, for
 * type 2, directly with one city's counties. Each tap on the main list either swaps the adapter's
 * data one level down or, at the requested level, sets the result and finishes. The location
 * client gets its options before start() and is stopped in onDestroy.
 */
package com.welmelio.sevenseconds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.adapters.AreaSelectAdapter;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.model.Model_Type;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_select_area extends BaseActivity implements View.OnClickListener{
	
	AreaSelectAdapter adapter;
	
	@ViewInject(R.id.lv_main)private ListView lv_main;
	@ViewInject(R.id.lv_poi)private ListView lv_poi;
	@ViewInject(R.id.rl_select_area)private RelativeLayout rl_select_area;
	@ViewInject(R.id.tv_select_area)private TextView tv_select_area;
	
	private LocationClient mLocationClient;
	
	private final int level_Province = 1;
	private final int level_City = 2;
	private final int level_County = 3;
	private boolean areaShow = false;
	
	/**
	 * Tells the click handler which table a tapped position indexes into; in this class it is only
	 * ever raised, to 2 and then 3, never lowered.
	 */
	int level = 1; //1省 2市 3区
	/**
	 * In the click handler here, only the city value changes behaviour: a city tap then returns
	 * instead of opening that city's counties.
	 */
	int result_level = 3;//1省 2市 3区
	int type = 0; //0不传 1返回时带上市的类型 2直接显示指定市的区
	boolean b_result_name = false; //是否只拿区的名称
	
	
	public int getLayout() {
		return R.layout.activity_select_area;
	}

	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		
		tb_tv.setText("选择区域");
		// The client lives on the application object, so initLocation must set its options before
		// start() for the first request to use them.
		mLocationClient = ((MyApp) getApplication()).mLocationClient;
		initLocation();
		initView();
		mLocationClient.start();
        
	}
	
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // Milliseconds between location requests, repeated until onDestroy stops the client.
        int span=2000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位进程
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        mLocationClient.setLocOption(option);
	}
	
	void initView(){
		showToast("定位需要几秒的时间，请稍等");
		
		((MyApp)getApplication()).listView = lv_poi;
		lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses the launching intent as the result, so the caller's own extras come back
				// together with "poi".
				Intent intent = getIntent();
				// The cast requires every row view of lv_poi to be a TextView.
				intent.putExtra("poi", ((TextView)view).getText());				
				setResult(RESULT_OK,intent);
				// 关闭Activity  
				finish();
			}
		});
		
		// Must run before either setData call below, since both read the static tables it fills.
		loadAreaType();
		
		// Defaults to the county level when the caller passes nothing.
		result_level = getIntent().getIntExtra("result_level", level_County);
		if(getIntent().hasExtra("result_level_name"))
			b_result_name = getIntent().getBooleanExtra("result_level_name", false);
		if(getIntent().hasExtra("type"))
			type = getIntent().getIntExtra("type", 0);
		// Type 2 starts at the county list of the city code passed as key_county_type;
		// str_province and str_city stay empty, so a full-name result is just the county name.
		if(type == 2){
			String key_city_type = "";
			String key_county_type = "";			
			if(getIntent().hasExtra("key_city_type"))//如按市筛选，用户未选，则传入一个市
				key_city_type = getIntent().getStringExtra("key_city_type");
			if(getIntent().hasExtra("key_county_type"))
				key_county_type = getIntent().getStringExtra("key_county_type");
			// A code that is not in the table yields null here.
			arrayCounty = Constant.hashCountyType.get(key_county_type);
			level = level_County;
			adapter = new AreaSelectAdapter(Activity_select_area.this);
			adapter.setData(arrayCounty,level_County,result_level);
			lv_main.setAdapter(adapter);
		}else{
			adapter = new AreaSelectAdapter(Activity_select_area.this);
			adapter.setData(Constant.arrayProvinceType,level_Province,result_level);
			lv_main.setAdapter(adapter);
		}
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//设置级别				
				switch(level){
				case 1:
					// Keeps the province name for the result and its code as key_city_type, which
					// is the key into hashCityType and is echoed back when type is 1.
					str_province = Constant.arrayProvinceType.get(position).name;
					key_city_type = Constant.arrayProvinceType.get(position).type;
					arrayCity = Constant.hashCityType.get(key_city_type);
					adapter.setData(arrayCity,level_City,result_level);
					adapter.notifyDataSetChanged();
					level = 2;
					break;
				case 2:
					str_city = arrayCity.get(position).name;
					if(level_City == result_level){//如果要求是以市的级别返回的，返回结果
						Intent intent = getIntent();
						// Pads the city code with "00", e.g. a city code "ABCD" becomes adcode
						// "ABCD00".
						intent.putExtra("adcode", arrayCity.get(position).type + "00");
						intent.putExtra("province", str_province);
						intent.putExtra("city", str_city);
						if(type == 1){
							intent.putExtra("key_city_type", key_city_type);
							// Returns the city code under key_county_type, the same key a later
							// type-2 launch uses to look up that city's counties.
							intent.putExtra("key_county_type", arrayCity.get(position).type);
						}
						setResult(RESULT_OK,intent);
						// 关闭Activity  
						finish();						
					}else{
						String key_type = arrayCity.get(position).type;
						arrayCounty = Constant.hashCountyType.get(key_type);						
						adapter.setData(arrayCounty,level_County,result_level);
						adapter.notifyDataSetChanged();
						level = 3;
					}
					break;
				case 3:
					// 返回结果给调用页面  
					Intent intent = getIntent();
					
					// County codes are returned as stored, without padding.
					intent.putExtra("adcode", arrayCounty.get(position).type);
					// When the full name is wanted, it is province + city + county joined with no
					// separator.
					if(b_result_name)
						intent.putExtra("name", arrayCounty.get(position).name);
					else
						intent.putExtra("name", str_province + str_city + arrayCounty.get(position).name);
					
					setResult(RESULT_OK,intent);
					// 关闭Activity  
					finish();
					break;
				}
			}
		});
		tb_ib_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_select_area.setOnClickListener(this);
		
	}
	
	String str_province = "";//省
	String str_city = "";//市
	String str_county = "";//区
	
	ArrayList<Model_Type> arrayCity = null;//市
	ArrayList<Model_Type> arrayCounty = null;//区
	
	String key_city_type = "";

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_select_area:
			// The first tap hides the area list, shows the place list and sets areaShow; every
			// later tap takes this branch, showing the area list and hiding the place list.
			if(areaShow){
				lv_main.setVisibility(View.VISIBLE);
				lv_poi.setVisibility(View.GONE);
			}else{
				areaShow = !areaShow;
				tv_select_area.setText("手动选择位置");
				lv_main.setVisibility(View.GONE);
				lv_poi.setVisibility(View.VISIBLE);
			}
				
			break;
		}
	}

	/**
	 * Builds the four static tables only while Constant.arrayProvinceType is null; once it is set,
	 * later calls return at once and reuse the parsed data.
	 */
	void loadAreaType(){
		if(Constant.arrayProvinceType == null){
			Constant.arrayProvinceType = new ArrayList<Model_Type>();
			Constant.hashCityType =new HashMap<String, ArrayList<Model_Type>>();
			Constant.hashCountyType =new HashMap<String, ArrayList<Model_Type>>();
			Constant.hashAscode = new HashMap<String, String>();
			String result = getFromAssets("area.xml");
			// The tables already exist at this point, so an empty asset or a parse error leaves
			// them empty but non-null, and the asset is not read again.
			if(result!=null && !result.equals("")){
				JSONObject resultObject;
				try {
					resultObject = new JSONObject(result);
					// Expects a "data" array of provinces, each with AREACODE, AREANAME and a
					// "city" array whose entries have an "area" array; a missing key throws and
					// ends the parse, keeping what was already added.
					JSONArray data = resultObject.getJSONArray("data");
					int provinceCount = data.length();
					for(int i=0;i<provinceCount;i++){
						JSONObject provinceObject = data.getJSONObject(i);
						Model_Type province_type = new Model_Type();
						province_type.type = provinceObject.getString("AREACODE");
						province_type.name = provinceObject.getString("AREANAME");
						Constant.arrayProvinceType.add(province_type);
						
						//城市
						ArrayList<Model_Type> arrayCity = new ArrayList<Model_Type>();
						// Registered under the province code before it is filled, so the map holds
						// the cities added below.
						Constant.hashCityType.put(province_type.type, arrayCity );
						
						JSONArray a_city = provinceObject.getJSONArray("city");
						for(int k=0;k<a_city.length();k++){
							JSONObject cityObject = a_city.getJSONObject(k);							
							
							
							Model_Type city_type = new Model_Type();
							String name_city = cityObject.getString("AREANAME");
							// A city entry named 市辖区 takes the province name as its display name.
							if(name_city.equals("市辖区")){
								city_type.name = province_type.name;
							}else{
								city_type.name = cityObject.getString("AREANAME");
							}
							city_type.type = cityObject.getString("AREACODE");
							arrayCity.add(city_type);
							
							//区
							ArrayList<Model_Type> arrayCounty = new ArrayList<Model_Type>();
							Constant.hashCountyType.put(city_type.type, arrayCounty);
							JSONArray a_area = cityObject.getJSONArray("area");
							for(int n=0; n<a_area.length();n++){
								JSONObject countyObject = a_area.getJSONObject(n);
								
								String name = countyObject.getString("AREANAME");
								// County entries with that name are skipped entirely, neither
								// listed nor mapped.
								if(!name.equals("市辖区")){
									Model_Type countyType = new Model_Type();
									countyType.type = countyObject.getString("AREACODE");
									countyType.name = countyObject.getString("AREANAME");
									arrayCounty.add(countyType);
									
									String adcode_nameString;
									
									// When the city took the province name, the full name is
									// province + county instead of province + city + county;
									// hashAscode maps each county code to that text.
									if(province_type.name.equals(city_type.name)){
										adcode_nameString = province_type.name +  countyType.name;
									}else{
										adcode_nameString = province_type.name + city_type.name + countyType.name;
									}
									
									Constant.hashAscode.put(countyType.type, adcode_nameString);
								}
								
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Joins the asset's lines with no separator between them; on any error it prints the trace and
	 * returns what was read so far, which may be the empty string.
	 */
	public String getFromAssets(String fileName){ 
        String Result=""; 
        BufferedReader bufReader = null;
        try { 
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) ); 
            bufReader = new BufferedReader(inputReader); 
            String line=""; 
           while((line = bufReader.readLine()) != null) 
                Result += line; 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally {
            if(bufReader != null){
                try { bufReader.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
        return Result; 
    }
	
	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		// Clears the shared reference only if it still holds this instance's list, so a newer
		// instance's list is left in place.
		if(((MyApp)getApplication()).listView == lv_poi)
			((MyApp)getApplication()).listView = null;
		super.onDestroy();
	}
}
