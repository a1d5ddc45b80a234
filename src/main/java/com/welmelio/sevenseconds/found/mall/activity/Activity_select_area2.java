/*
 * Lets the user pick a province, then a city, then a county from one ListView, and hands the
 * choice back to the caller through setResult. The area tables are parsed once from a JSON asset
 * into static collections on Constant and reused by later openings. The click listener moves the
 * level field forward and swaps the adapter's data at each step. The caller's result_level decides
 * whether a city click ends the screen, and type 2 opens straight on a county list.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.adapters.AreaSelectAdapter;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.model.Model_Type;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 选择省市区 */
public class Activity_select_area2 extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_select_area;
	}
	
	@ViewInject(R.id.lv_main) private ListView lv_main;
	
	/* 内部全局变量和常量 */
	private final int level_Province = 1;
	private final int level_City = 2;
	private final int level_County = 3;
	int level = level_Province;
	/**
	 * A click ends the screen at city level only when this equals level_City. Any other value
	 * carries on to the county list.
	 */
	int result_level = level_County;//结果返回等级
	AreaSelectAdapter adapter;
	
	/**
	 * With 1, a city result also returns the lookup keys. With 2, the screen opens on the county
	 * list that matches the key_county_type extra.
	 */
	int type = 0;
	boolean b_result_name = false;// 返回名称,而不是编码
	String str_province = "";
	String str_city = "";
	String str_county = "";
	ArrayList <Model_Type> arrayCity = null;
	ArrayList <Model_Type> arrayCounty = null;
	/**
	 * Province code used to look up hashCityType. It is echoed back as key_city_type when type is
	 * 1.
	 */
	String key_city_type = "";//键值
	
	@Override
	public void init(Bundle savedInstanceSatate) {
		super.init(savedInstanceSatate);
		tb_tv.setText("选择区域");
		initView();
	}
	
	void initView(){
		// Must run first, because both branches below read Constant lists that this call fills.
		loadAreaType();
		
		result_level = getIntent().getIntExtra("result_level", level_County);
		if(getIntent().hasExtra("result_level_name")){
			b_result_name = getIntent().getBooleanExtra("result_level_name", false);
		}
		if(getIntent().hasExtra("type")){
			type = getIntent().getIntExtra("type", 0);
		}
		
		// key_county_type is the city code that this activity returns under that key when type is
		// 1. str_province and str_city stay empty in this path, so the joined county name reads
		// ",,Name" unless b_result_name is set.
		if(type == 2){// 已经存在区的type
			String key_city_type = "";//省
			String key_county_type = "";//市
			if(getIntent().hasExtra("key_city_type")){
				key_city_type = getIntent().getStringExtra("key_city_type");
			}
			if(getIntent().hasExtra("key_county_type")){
				key_county_type = getIntent().getStringExtra("key_county_type");
			}
			arrayCounty = Constant.hashCountyType.get(key_county_type);
			level = level_County;
			adapter = new AreaSelectAdapter(this);
			adapter.setData(arrayCounty, level_County, result_level);
			lv_main.setAdapter(adapter);
		}else{
			adapter = new AreaSelectAdapter(this);
			adapter.setData(Constant.arrayProvinceType, level_Province, result_level);
			lv_main.setAdapter(adapter);
		}
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (level) {
				case level_Province:
					// At province level the adapter holds Constant.arrayProvinceType itself, so
					// the clicked position indexes it directly.
					str_province = Constant.arrayProvinceType.get(position).name;
					key_city_type = Constant.arrayProvinceType.get(position).type;
					arrayCity = Constant.hashCityType.get(key_city_type);
					adapter.setData(arrayCity, level_City, result_level);
					adapter.notifyDataSetChanged();
					level = level_City;
					break;
				case level_City:
					str_city = arrayCity.get(position).name;
					if(level_City == result_level){
						// The launching intent is reused as the result, so the caller's own extras
						// come back with the new ones.
						Intent intent = getIntent();
						// City results widen the city code with "00". For example, "4101" is
						// returned as "410100".
						intent.putExtra("adcode", arrayCity.get(position).type+"00");
						intent.putExtra("province",str_province);
						intent.putExtra("city",str_city);
						if(type == 1){
							intent.putExtra("key_city_type", key_city_type);
							intent.putExtra("key_county_type", arrayCity.get(position).type);
						}
						setResult(RESULT_OK, intent);
						finish();
					}else{
						String key_type = arrayCity.get(position).type;
						arrayCounty = Constant.hashCountyType.get(key_type);
						adapter.setData(arrayCounty, level_County, result_level);
						adapter.notifyDataSetChanged();
						level = level_County;
					}
					break;
				case level_County:
					Intent intent = getIntent();
					// County results return the county code unchanged. The name is either the
					// county name alone or "province,city,county" joined by commas.
					intent.putExtra("adcode", arrayCounty.get(position).type);
					if(b_result_name){
						intent.putExtra("name", arrayCounty.get(position).name);
					}else{
						intent.putExtra("name", str_province+","+str_city+","+arrayCounty.get(position).name);
					}
					setResult(RESULT_OK, intent);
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
	}
	
	// 加载省市区类型数据
	void loadAreaType() {
		// Runs only while arrayProvinceType is null, so the first caller fills the shared caches
		// for the whole process. If the asset reads as empty, the empty collections are still
		// installed, and later calls won't retry.
		if (Constant.arrayProvinceType == null) {
			Constant.arrayProvinceType = new ArrayList<Model_Type>();
			Constant.hashCityType = new HashMap<String, ArrayList<Model_Type>>();
			Constant.hashCountyType = new HashMap<String, ArrayList<Model_Type>>();
			Constant.hashAscode = new HashMap<String, String>();

			String result = getFromAssets("area.xml");
			if(result == null || result.equals("")){
				return ;
			} 
			try {
				// Expects {"data":[province]}, where each province has AREACODE, AREANAME and a
				// "city" array, and each city has an "area" array.
				JSONObject resultObject =  new JSONObject(result);
				JSONArray data = resultObject.getJSONArray("data");
				int provinceCount = data.length();
				for (int i = 0; i < provinceCount; i++) {
					JSONObject provinceObject = data.getJSONObject(i);
					
					Model_Type province_type = new Model_Type();
					province_type.type = provinceObject.getString("AREACODE");
					province_type.name = provinceObject.getString("AREANAME");
					Constant.arrayProvinceType.add(province_type);

					ArrayList<Model_Type> arrayCity = new ArrayList<Model_Type>();
					// The list is registered before it is filled. The map keeps the same
					// reference, so the adds below show up through it.
					Constant.hashCityType.put(province_type.type, arrayCity);

					JSONArray a_city = provinceObject.getJSONArray("city");
					for (int k = 0; k < a_city.length(); k++) {
						JSONObject cityObject = a_city.getJSONObject(k);

						Model_Type city_type = new Model_Type();
						
						String name_city = cityObject.getString("AREANAME");
						// A city entry named 市辖区 takes the province's name instead.
						if (name_city.equals("市辖区")) {
							city_type.name = province_type.name;
						} else {
							city_type.name = cityObject.getString("AREANAME");
						}
						city_type.type = cityObject.getString("AREACODE");

						arrayCity.add(city_type);

						ArrayList<Model_Type> arrayCounty = new ArrayList<Model_Type>();
						Constant.hashCountyType.put(city_type.type, arrayCounty);

						JSONArray a_area = cityObject.getJSONArray("area");
						for (int n = 0; n < a_area.length(); n++) {
							JSONObject countyObject = a_area.getJSONObject(n);
							String name =  countyObject.getString("AREANAME");
							// County entries named 市辖区 are left out of both arrayCounty and
							// hashAscode.
							if(name.equals("市辖区")){
								continue;
							}
							Model_Type countyType = new Model_Type();
							countyType.type = countyObject.getString("AREACODE");
							countyType.name =countyObject.getString("AREANAME");
							arrayCounty.add(countyType);

							String adcode_nameString = "";
							// When the city took the province's name, the name is written only
							// once. For example, province A with county C gives "AC" rather than
							// "AAC". Names are joined with no separator.
							if (province_type.name.equals(city_type.name)) {
								adcode_nameString = province_type.name
										+ countyType.name;
							} else {
								adcode_nameString = province_type.name
										+ city_type.name + countyType.name;
							}
							Constant.hashAscode.put(countyType.type,adcode_nameString);
						}
					}
				}
			} catch (JSONException e) {
				// Provinces added before the failing entry stay in the caches, and
				// arrayProvinceType is no longer null, so no reload happens.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 读取assets文件夹中文件
	 **/
	public  String getFromAssets(String fileName) {
		// Lines are joined without newlines. On any exception the method returns whatever was read
		// so far, which can be "".
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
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
}
