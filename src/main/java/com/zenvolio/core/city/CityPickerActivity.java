/*
 * Lets the user pick a city and returns it to the caller as an activity result. onCreate requests
 * the level-1 list. If that list holds more than one country, a Spinner is shown whose selection
 * requests that country's level-3 city list; otherwise the cities under the CHINA parent id are
 * requested directly. Each city response sorts the cities, builds the alphabetic list adapter,
 * wires up the letter bar, search box and result list, and starts a location lookup. A second
 * request turns the resulting coordinates into a city that updates the adapter's locate row, and
 * picking a city from the main list or the search results ends the activity through back.
 */
package com.zenvolio.core.city;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.city.adapter.CityListAdapter;
import com.zenvolio.core.city.adapter.ResultListAdapter;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.city.view.SideLetterBar;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.city.CityListResponse;
import com.zenvolio.core.network.restful.api.request.city.ReGeoCodeResponse;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * city列表页面。<br>
 * 有多个国家时显示国家选择器；右侧字母导航条定位到相应字母的城市；支持城市搜索和定位当前城市。
 */

public class CityPickerActivity extends AppBarActivity implements View.OnClickListener{
	/**
	 * Starts empty so that searchCity has a list before any response arrives; each level-3
	 * response replaces it.
	 */
	private List<City> cityList;//所有的城市列表
	private List<City> countryList=new ArrayList<City>();//国家列表
	/**
	 * Parent id used for the city request when the country response holds a single country.
	 */
	private final long CHINA = 2000000000L;

	private CityListAdapter cityAdapter;//城市列表显示的的适配器
	private ResultListAdapter resultAdapter;//搜索城市的适配器
	private ListView listView;//城市列表listview
	private ListView resultListView;//搜索城市的listview
	private EditText searchBox; //搜索框
	private ImageView clearBtn;//清除按钮

	private ViewGroup emptyView;//空的view
	private LocationManager locationManager;

	private Spinner rightSpinner;
	private ArrayAdapter adapter; //国家选择器的adapter
	/**
	 * Spinner labels, kept in the same order as countryList so that a selected position indexes
	 * both lists.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * The chosen City comes back to the caller's onActivityResult with RESULT_OK, under the
	 * "extra_picked_city" extra.
	 */
	public static void startCityPickerActivity(Activity activity,int requestCode){
		Intent intent = new Intent(activity,CityPickerActivity.class);
		activity.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		cityList = new ArrayList<City>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city_list);
		setAppBarTitle("选择城市");
		// Parent id 0 with level 1 fetches the countries; the chain continues in loadData's
		// response handler.
		loadData(0,1);
	}

	private void initSpinner(){
		// Cleared first because the labels are rebuilt from countryList on every call.
		list.clear();
		rightSpinner = (Spinner) findViewById(R.id.rightSpinner);
		rightSpinner.setVisibility(View.VISIBLE);

		for (int i = 0; i < countryList.size(); i++){
			list.add(countryList.get(i).getName());
		}
		//适配器
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
		//设置样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		rightSpinner.setAdapter(adapter);

		rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.e(TAG,"onItemSelected");
				// Each selection requests the level-3 cities under the chosen country's id,
				// matched by position.
				loadData(countryList.get(position).getCityId(),3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadData(long parentId, final int level) {

		ApiParam param = new ApiParam();
		param.setUrl(Url.CITY_LIST);
		param.setResponseClazz(CityListResponse.class);
		param.putParam("iid",bindIid);
		param.putParam("parentId",parentId);
		param.putParam("level",level);
		executeRequest(
				new ApiRequest(param,
						new MyResponseListener<CityListResponse>(this) {

							@Override
							public void onResponse(CityListResponse datum) {
								super.onResponse(datum);
								// A failed response or empty data leaves the screen unchanged, and
								// only levels 1 and 3 are handled.
								if (datum.isSuccess()) {
									if (datum.getData().size() > 0) {
										if(level == 1){
											countryList = datum.getData();

											if(countryList!=null && countryList.size()>1){
												initSpinner();
											}else {
												// With a single country no picker is shown, and the
												// cities under the fixed CHINA id load instead.
												loadData(CHINA,3);
											}
										}else if(level == 3){
											cityList = datum.getData();
											// The list is sorted in place before the adapter is
											// built from it, so cities with the same initial sit
											// next to each other.
											Collections.sort(cityList, new CityComparator()); // 对城市列表根据城市拼音首字母进行排序

											cityAdapter = new CityListAdapter(CityPickerActivity.this, cityList);
											cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
												@Override
												public void onCityClick(City city) {
													back(city);
												}

												@Override
												public void onLocateClick() {
													cityAdapter.updateLocateState(CityListAdapter.LOCATING, null);
													getLocation();
												}
											});
											resultAdapter = new ResultListAdapter(CityPickerActivity.this, null);
											// initView and initLocation run on every level-3
											// response, so each country change rebuilds the
											// adapters and registers the views' listeners again.
											initView();
											initLocation();

										}
									}
								}
							}
						}, new MyResponseErrorListener(this) {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
					}
				}));
	}


	/*判断搜索内容与城市列表是否有匹配。有就添加到一个新的list中展示到搜索结果中*/
	private List<City> searchCity(final String keyword) {
		List<City> result = new ArrayList<City>();
		for (int i = 0; i < cityList.size(); i++) {
			City city = cityList.get(i);
			// A case-sensitive substring match on either the name or the pinyin; for example, the
			// keyword "bei" matches any city whose pinyin contains "bei". The method returns an
			// empty list, never null.
			if (city.getName().contains(keyword) || city.getPinyin().contains(keyword)) {//有就添加到一个新的list中
				result.add(city);
			}
		}
		return result;
	}

	private void initView() {
		/*城市列表*/
		listView = (ListView) this.findViewById(R.id.listview_all_city);
		listView.setAdapter(cityAdapter);

		/*右侧字母导航条*/
		final TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
		final SideLetterBar letterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
		letterBar.setOverlay(overlay);
		letterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				int position = cityAdapter.getLetterPosition(letter);
				listView.setSelection(position); //listview根据当前选择的字母进行，定位到相应的城市位置
			}
		});

		/*搜索框*/
		searchBox = (EditText) findViewById(R.id.et_search);
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				//根据搜索框输入的内容匹配城市列表
				String keyword = s.toString();
				if (TextUtils.isEmpty(keyword)) {//如果搜索框的内容为空
					clearBtn.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					resultListView.setVisibility(View.GONE);
				} else {
					clearBtn.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.VISIBLE);
					//根据输入内容匹配搜索数据
					List<City> result = searchCity(keyword);
					// With no match the empty view is shown and resultAdapter keeps its previous
					// data.
					if (result == null || result.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
						resultAdapter.changeData(result);
					}
				}
			}
		});


		// These views are assigned after the watcher is registered, which works because the
		// watcher runs only on later edits, after initView has finished.
		emptyView = (ViewGroup) findViewById(R.id.empty_view);
		/*搜索的内容列表*/
		resultListView = (ListView) findViewById(R.id.listview_search_result);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back((City)resultAdapter.getItem(position));
			}
		});

		/*搜索框的删除按钮*/
		clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
		clearBtn.setOnClickListener(this);
	}


	private void initLocation(){
		locationManager = new LocationManager();
		// From Android 6.0 fine location is requested at runtime, and getLocation is then called
		// in either case.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			needPermissions=new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
			checkPermissions(needPermissions);
		}
		getLocation();

	}

	private void getCityByPoint(double lat, double lng){
		ApiParam param = new ApiParam();
		param.setUrl(Url.REGEO_CODE);
		param.setResponseClazz(ReGeoCodeResponse.class);
		param.putParam("lat",lat);
		param.putParam("lng",lng);
		executeRequest(
				new ApiRequest(param,
						new MyResponseListener<ReGeoCodeResponse>(this) {

							@Override
							public void onResponse(ReGeoCodeResponse datum) {
								super.onResponse(datum);
								// A failed response or a network error leaves the locate row
								// unchanged, while a success with no city marks it FAILED.
								if (datum.isSuccess()) {
									City city = datum.getData();
									if (city!=null) {
										cityAdapter.updateLocateState(CityListAdapter.SUCCESS,city);
									} else {
										cityAdapter.updateLocateState(CityListAdapter.FAILED, null);
									}
								}
							}
						}, new MyResponseErrorListener(this) {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
					}
				}),false);
	}

	private void getLocation(){
		locationManager.startLocate(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Locating stops after the first callback, so each getLocation call yields a
				// single fix.
				locationManager.stopLocate();
				if (bdLocation!=null) {
					double lat = bdLocation.getLatitude();
					double lng = bdLocation.getLongitude();
					// Only a positive latitude and longitude go on to reverse geocoding; otherwise
					// the locate row keeps its current state.
					if (lat>0&&lng>0) {
						getCityByPoint(lat,lng);
					}
				}else {
					cityAdapter.updateLocateState(CityListAdapter.FAILED,null);
				}
			}
		});
	}


	/**
	 * 自定义CityComparator，按照拼音首字母进行排序
	 */
	private class CityComparator implements Comparator<City> {
		@Override
		public int compare(City city1, City city2) {
			String str1 = city1.getPinyin();
			String str2 = city2.getPinyin();
			// Only the first pinyin character is compared, lowercased, so "Beijing" and "baoding"
			// compare equal and, since Collections.sort is stable, keep their server order. An
			// empty pinyin makes substring throw.
			String head1 = str1.substring(0, 1).toLowerCase();
			String head2 = str2.substring(0, 1).toLowerCase();
			return head1.compareTo(head2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_search_clear) {
			// Clearing the text also triggers afterTextChanged, which hides the same views, and
			// super.onClick runs for every click, this one included.
			searchBox.setText("");
			clearBtn.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			resultListView.setVisibility(View.GONE);
		}
		super.onClick(v);
	}

	private void back(City city) {
		Intent data = new Intent();
		data.putExtra("extra_picked_city", city);
		setResult(Activity.RESULT_OK, data);
		finish();
	}


	@Override
	protected void onDestroy() {
		// locationManager stays null until the first city list arrives, hence the check; stopping
		// here ends location updates once the screen closes.
		if (locationManager != null) {
			locationManager.stopLocate();
		}
		super.onDestroy();
	}
}
