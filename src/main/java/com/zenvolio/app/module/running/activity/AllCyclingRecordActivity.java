/*
 * Lists the role's cycling track records page by page in a pull-to-refresh list, grouped by month
 * and day. getData fetches a page of PAGE_SIZE records for rid. Each response replaces or extends
 * recordInfos and hands a copy to sortMerge, whose background task sorts it, marks month and day
 * title rows, stores month totals on each month's first record, and swaps the result into
 * recordInfos and months. RecordAdapter renders recordInfos, and the scroll listener uses months
 * to keep a floating month header in step with the top visible row. Tapping a row opens
 * MapPathActivity with that record.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.RecordComparator;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.running.RunTrackListResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllCyclingRecordActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView recordList;
	/**
	 * Backing list of the adapter; a first-page load replaces it with the response list and a
	 * finished sort replaces it again with the sorted copy, so code holding an earlier reference
	 * misses those replacements.
	 */
	private List<TrackRecordBean> recordInfos = new ArrayList<TrackRecordBean>();
	private List<TrackRecordBean> mixedData = new ArrayList<>();
	private RecordAdapter mAdapter;
	private LinearLayout title;
	private TextView month;
	private TextView odo; //总里程
	private TextView totalSpeed; //平均配速
	private TextView totalCaiorie; //燃烧的总卡路里
	/**
	 * Maps a month string to the record that carries that month's totals; each finished sort swaps
	 * in a whole new map, and the scroll listener reads it.
	 */
	private HashMap<String, TrackRecordBean> months = new HashMap<>();
	private int PAGE_SIZE = 20;
	/**
	 * One-based page index; it is raised before a next-page request and lowered again when that
	 * request fails, so the next attempt asks for the same page.
	 */
	private int pageNo = 1;
	private LoadingFooter mLoadingFooter;
	/**
	 * Role whose records are requested; it comes from the role_id extra, or from the current
	 * user's role when the extra is absent or 0.
	 */
	private long rid;
	/**
	 * Latest sort task; a new first-page load or a new sort cancels it before it finishes, so its
	 * onPostExecute is skipped and an older result cannot overwrite newer data.
	 */
	private AsyncTask sortTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcycingrecord);
		rid = getIntent().getLongExtra("role_id", 0);
		if (rid==0){
			rid = BaseApplication.getCurrentUserRole(bindIid).getId();
		}
		initView();
	}

	/**
	 * Requests page pageNo for rid; on success the records are merged into recordInfos and
	 * re-sorted, and on any failure the page counter is rolled back and the footer returns to
	 * Idle.
	 */
	private void getData(final boolean showProgress) {
		ApiParam param = new ApiParam(BaseApplication.getAccessToken());
		param.setUrl(Url.RUNNING_LIST_TRACK);
		param.putParam("rid", rid);
		param.putParam("pageNo", pageNo);
		param.putParam("pageSize", PAGE_SIZE);
		param.setResponseClazz(RunTrackListResponse.class);
		ApiRequest request = new ApiRequest(param, new MyResponseListener<RunTrackListResponse>(this) {
			@Override
			public void onResponse(RunTrackListResponse response) {
				super.onResponse(response);
				if (response.isSuccess()) {
					// A first page means a refresh: any pending sort is cancelled and both lists
					// are emptied before the new records are taken in.
					if (pageNo == 1) {
						if (sortTask != null) sortTask.cancel(false);
						mixedData.clear();
						recordInfos.clear();
					}
					if (response.getData() != null) {
						// A full page (20 or more records) means more may exist, so the footer
						// goes back to Idle and the next scroll to the end loads another; a short
						// page, say 13 records, sets TheEnd and stops further paging.
						if (response.getData().size() >= PAGE_SIZE) {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
						} else {
							mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
						}
						if (pageNo == 1) {
							recordInfos = response.getData();
						} else {
							recordInfos.addAll(response.getData());
						}
						// The adapter shows the merged but unsorted list until the sort task below
						// replaces it with the sorted, titled copy.
						mAdapter.notifyDataSetChanged();
						sortMerge(recordInfos);
					} else {
						mAdapter.notifyDataSetChanged();
						mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
					}
				} else {
						// A rejected response undoes the pageNo increment made by
						// onLastItemVisible, so the same page is requested again next time.
						if (pageNo > 1) pageNo--;
						mLoadingFooter.setState(LoadingFooter.State.Idle);
				}
				recordList.onRefreshComplete();
			}
		}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback on a network error; the refresh indicator is ended here too,
				// because the success path that normally ends it does not run.
				recordList.onRefreshComplete();
				if (pageNo > 1) pageNo--;
				mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
			}
		});
		executeRequest(request, showProgress);
	}

	/**
	 * Fills the floating header from a month title record's precomputed totals.
	 */
	private void updateTitle(TrackRecordBean record) {
		month.setText(record.getMonth());
		odo.setText(record.getTotalDistane());
		totalSpeed.setText(record.getTotalSpeed());
		totalCaiorie.setText(String.valueOf(record.getCaiorie()));
	}

	/**
	 * Sorts a copy of the list and flags the first record of each month as a month title, holding
	 * that month's totals. It also flags the first record of each day as a day title. months maps
	 * each month string to its title record and is replaced when the task finishes.
	 */
	private void sortMerge(List<TrackRecordBean> recordList) {
		// A fresh map for each call, published to months only in onPostExecute, so a cancelled
		// task leaves the current map untouched.
		final HashMap<String, TrackRecordBean> monthMap = new HashMap<>();
		AsyncTask task = new AsyncTask<List<TrackRecordBean>, Object, List<TrackRecordBean>>() {

			@Override
			protected List<TrackRecordBean> doInBackground(List<TrackRecordBean>... params) {
				List<TrackRecordBean> items = params[0];
				// Each record is compared only with the one just before it, so grouping is correct
				// only if the comparator puts records of the same month, and of the same day, next
				// to each other.
				Collections.sort(items, new RecordComparator());
				int index = 0;
				TrackRecordBean lastRecord = null;
				double totalDist = 0;
				double total_speed = 0;
				// Example: A and B fall on the same day of one month with distances 3000 and 2000,
				// then C falls in another month. A becomes month and day title and starts the
				// totals, and B only adds its 2000 and timespan. At C the 5000 total is written to
				// A as text from 5000/1000, and C starts new totals; after the loop C receives its
				// own.
				for (TrackRecordBean record : items) {
					if (index == 0) {
						record.setMonthTitle(true);
						record.setMonth(TimeUtils.getMonth(record.getStartTime()));
						record.setDayTitle(true);
						record.setDay(TimeUtils.getBetweenDays(record.getStartTime()));
						totalDist = record.getDistance();
						total_speed = record.getTimespan();
						monthMap.put(record.getMonth(), record);
						lastRecord = record;
					} else {
						if (TimeUtils.isSameYear_Month(items.get(index - 1).getStartTime(), record.getStartTime())) {
							if (!TimeUtils.isSameDay(items.get(index - 1).getStartTime(), record.getStartTime())) {
								record.setDayTitle(true);
								record.setDay(TimeUtils.getBetweenDays(record.getStartTime()));
							}
							totalDist += record.getDistance();
							total_speed += record.getTimespan();
							// Non-title records still get their month string so the scroll
							// listener can look up their title record in months.
							record.setMonth(TimeUtils.getMonth(record.getStartTime()));
						} else{
							// Closes the previous month: its title record receives the distance
							// text, the speed figure and calories from the accumulated totals
							// before the totals restart with this record.
							if (lastRecord != null) {
								double b = totalDist/1000;
								lastRecord.setTotalDistane(BaseUtils.getNewDouble(b) + "公里");
								double speed = total_speed * 16.7 / totalDist;
								lastRecord.setTotalSpeed(BaseUtils.getNewDouble(speed) + "分/公里");
								lastRecord.setCaiorie(BaseUtils.getCal(b));
							}
							record.setMonthTitle(true);
							record.setMonth(TimeUtils.getMonth(record.getStartTime()));
							record.setDayTitle(true);
							record.setDay(TimeUtils.getBetweenDays(record.getStartTime()));
							totalDist = record.getDistance();
							total_speed = record.getTimespan();
							monthMap.put(record.getMonth(), record);
							lastRecord = record;
						}
					}
					index++;
				}

				// The last month has no following record to close it, so its totals are written
				// here; an empty list leaves lastRecord null and nothing is written.
				if (lastRecord != null) {
					double b = totalDist/1000;
					lastRecord.setTotalDistane(BaseUtils.getNewDouble(b) + "公里");
					double speed = total_speed * 16.7 / totalDist;
					lastRecord.setTotalSpeed(BaseUtils.getNewDouble(speed) + "分/公里");
					lastRecord.setCaiorie(BaseUtils.getCal(b));
				}
				return items;
			}

			@Override
			protected void onPostExecute(List<TrackRecordBean> o) {
				super.onPostExecute(o);
				// This runs on the UI thread. The returned list is a sorted copy, which becomes
				// the adapter's list here together with the month map.
				recordInfos = o;
				months = monthMap;
				mixedData = o;
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};

		if (sortTask != null) sortTask.cancel(false);
		sortTask = task;
		// The task sorts a new ArrayList, so recordInfos is not reordered under the adapter during
		// the background sort; the bean objects are shared, though, and get their title flags set
		// off the UI thread.
		BaseUtils.executeAsyncTask(task, new List[]{new ArrayList<TrackRecordBean>(recordList)});
	}

	private void initView() {
		setAppBarTitle("记录");
		title = ((LinearLayout) findViewById(R.id.title));
		month = ((TextView) findViewById(R.id.month));
		odo = ((TextView) findViewById(R.id.odo));
		totalSpeed = ((TextView) findViewById(R.id.total_speed));
		totalCaiorie = ((TextView) findViewById(R.id.total_caiorie));
		mAdapter = new RecordAdapter();
		recordList = (PullToRefreshListView) findViewById(R.id.record_list);
		mLoadingFooter = new LoadingFooter(this);
		recordList.getRefreshableView().addFooterView(mLoadingFooter.getView());
		recordList.setAdapter(mAdapter);
		recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh restarts from page 1, which clears both lists when the response
				// arrives.
				pageNo = 1;
				getData(false);
			}
		});
		recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The count check keeps getItem inside the list. When the top row is a month title
				// its own header block is visible, so the floating header hides; otherwise the
				// header shows that row's month from months.
				if (mAdapter != null && (mAdapter.getCount() > firstVisibleItem)) {
					TrackRecordBean record = (TrackRecordBean) mAdapter.getItem(firstVisibleItem);
					if (record != null) {
						if (record.isMonthTitle()) {
							title.setVisibility(View.GONE);
						} else {
							if (months.containsKey(record.getMonth())) {
								updateTitle(months.get(record.getMonth()));
							}
							title.setVisibility(View.VISIBLE);
						}
					}

				}
			}
		});
		recordList.setOnItemClickListener(this);

		recordList.setOnLastItemVisibleListener(
				new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Skips while a page is loading or after a short page has set TheEnd,
						// which stops duplicate requests for the same page.
						if (mLoadingFooter.getState() == LoadingFooter.State.Loading
								|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
							return;
						}
						mLoadingFooter.setState(LoadingFooter.State.Loading);
						pageNo++;
						getData(false);
					}
				});

		// Starts the first load through the list's own loading call, 500 ms after setup.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recordList != null) {
					recordList.startLoad(true);
				}
			}
		}, 500);
	}

	/**
	 * Set when a row opens MapPathActivity and cleared in onResume, so rapid taps start only one
	 * detail screen.
	 */
	private boolean click;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (click) return;
		Object obj = parent.getItemAtPosition(position);
		if (obj!=null){
			click = true;
			Intent intent = new Intent();
			intent.setClass(this, MapPathActivity.class);
			intent.putExtra("obj", (TrackRecordBean)obj);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the detail screen clears any progress dialog and re-enables row taps.
		dismissProgress();
		click = false;
	}

	/**
	 * Adapter over recordInfos; each row shows the record's own figures, plus the month header
	 * block on month title rows and the date on day title rows.
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordInfos != null ? recordInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return recordInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			TrackRecordBean record = (TrackRecordBean) getItem(position);
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);

			Holder holder;
			// New views are inflated by type and given a Holder that stores itself as the view's
			// tag; recycled views get their Holder back from that tag.
			if (convertView == null) {
				switch (type) {
					case 0:
						convertView = layoutInflater.inflate(R.layout.item_run_record, parent, false);
						break;
					case 1:
						convertView = layoutInflater.inflate(R.layout.item_run_record_center, parent, false);

						break;
					case 2:
						convertView = layoutInflater.inflate(R.layout.item_run_record_center_date, parent, false);

						break;
					case 3:
						convertView = layoutInflater.inflate(R.layout.item_run_record_date, parent, false);

						break;
				}
				holder = new Holder(convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}

			TrackRecordBean record = (TrackRecordBean) getItem(position);
			// Per-row figures come from the record alone: distance divided by 1000, speed from
			// timespan times 16.7 divided by distance, time from timespan times 1000 as a long,
			// and calories from distance divided by 1000.
			holder.dist.setText(BaseUtils.getNewDouble(record.getDistance() / 1000d));
			holder.speed.setText(String.format("%s分/公里", BaseUtils.getNewDouble(record.getTimespan() * 16.7 / record.getDistance())));
			holder.time.setText(BaseUtils.getRunTimeFormat(record.getTimespan() * 1000L));
			holder.caiorie.setText("" + BaseUtils.getCal(record.getDistance() / 1000d));
			// Month title rows show the totals that sortMerge stored on them; other rows hide the
			// block explicitly because a recycled view may still be showing one.
			if (record.isMonthTitle()) {
				holder.month.setText(record.getMonth());
				holder.odo.setText(record.getTotalDistane());
				holder.total_speed.setText(record.getTotalSpeed());
				holder.total_caiorie.setText("" + record.getCaiorie());
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}
			if (record.isDayTitle()) {
				// Some row layouts have no date view, so the lookup in Holder can leave this field
				// null.
				if (holder.date != null) {
					holder.date.setText(TextUtils.isEmpty(record.getDay()) ? "" : record.getDay());
				}
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's subviews; any id missing from the inflated layout leaves its field null.
	 */
	private class Holder {
		View unLoad;
		View title;
		TextView month;
		TextView odo;//总里程
		TextView total_speed; //平均配速
		TextView total_caiorie; //总热量
		TextView dist; //路程
		TextView speed;//配速
		TextView date;
		TextView time;
		TextView caiorie;

		public Holder(View convertView) {
			title = convertView.findViewById(R.id.title);
			unLoad = convertView.findViewById(R.id.unLoad);
			month = ((TextView) convertView.findViewById(R.id.month));
			odo = ((TextView) convertView.findViewById(R.id.odo));
			total_speed = ((TextView) convertView.findViewById(R.id.total_speed));
			date = ((TextView) convertView.findViewById(R.id.date));
			dist = ((TextView) convertView.findViewById(R.id.dist));
			speed = ((TextView) convertView.findViewById(R.id.speed));
			time = ((TextView) convertView.findViewById(R.id.time));
			caiorie = ((TextView) convertView.findViewById(R.id.caiorie));
			total_caiorie = ((TextView) convertView.findViewById(R.id.total_caiorie));
			convertView.setTag(this);
		}
	}
}
