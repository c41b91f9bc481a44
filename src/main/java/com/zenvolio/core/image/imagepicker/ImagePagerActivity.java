/*
 * Shows a swipeable pager of images in one of two modes chosen from the launching intent: a
 * browse-only mode (no selected-image JSON extra) and a picker mode where the user marks images as
 * selected and as "original" and gets them back as JSON. Intent extras are read before
 * super.onCreate because the theme depends on the mode. ImagePagerAdapter builds one
 * DisplayImageFragment per page, passing the activity's paths and flags through a Bundle. It also
 * keeps a position-to-fragment map, so the activity can reach the current page's fragment for
 * on-demand or original-image loading. Each fragment loads a small preview and a sized large
 * image, switching to SubsamplingScaleImageView for local images larger than 1.5 screens of
 * pixels.
 */
package com.zenvolio.core.image.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.FileUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends AppBarActivity {
	/**
	 * Hosts one DisplayImageFragment per image; its current item is the index used into items,
	 * imgsPath and the adapter's fragment map.
	 */
	private HackyViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * True when the intent carries no selected-image JSON; in that browse-only mode selectedData
	 * stays null and all selection UI is skipped.
	 */
	private boolean justShow;
	private TextView indexTv;
	private String[] smallImgsPath;
	private String[] imgsPath;
	/**
	 * Generation counter for the page-index label: every delayed hide captures it and does nothing
	 * if it changed meanwhile; showIndexView also uses the value 1 to delay the very first
	 * fade-in.
	 */
	private int indexSetTextCount;
	private boolean isFromOtherChatWorld;
	public boolean noLongClick;
	private boolean canAddToFavorites;
	/**
	 * Page to open first, from "extra_page_index", default 0.
	 */
	private int pageIndex;
	/**
	 * Picker entries read from shared preferences only when "extra_image_data" is true; when null,
	 * page count and titles fall back to imgsPath.
	 */
	private ArrayList<ImagePicker> items;
	private Button doneBtn;
	private TextView selectCheckBox;
	/**
	 * Selection limit from the intent; it defaults to 0 when the extra is absent.
	 */
	private int maxSelectCount;
	/**
	 * Picked images keyed by ImagePicker id with their paths; LinkedHashMap keeps pick order when
	 * it is serialized back to JSON.
	 */
	private LinkedHashMap<Long, String> selectedData;
	/**
	 * Images flagged to be sent as originals, tracked separately from selectedData and never null
	 * after initGetIntent.
	 */
	private LinkedHashMap<Long, String> originalData;
	/**
	 * Cleared by the first onPageSelected call so the on-demand load there can tell a real swipe
	 * from the initial setCurrentItem.
	 */
	private boolean first = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化参数
		initGetIntent();
		// 设置主题
		if (justShow) {
			// 纯浏览模式
			shouldKitkatStatusBarTint(false);
			// The theme must be applied before super.onCreate and setContentView, which is why
			// initGetIntent runs first: justShow is only known after parsing the extras.
			setTheme(R.style.FullscreenTheme);
		}
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.activity_image_view_pager);
		// 初始化控件、事件等
		selectCheckBox = (TextView) findViewById(R.id.selectCheckBox);
		// Browse mode lets content run under the system bars and hides the app bar; setOriBtn runs
		// here before viewPager exists, so it finds no local copy and shows the button, and it is
		// re-evaluated later per page.
		if (justShow) {
			setFitsSystemWindows(false);
			setAppBarVisible(false);

			setOriBtn(true);
		}
		// Single-pick mode shows a confirm text in the app bar and hides the bottom bar;
		// multi-pick mode uses the app bar icon as a per-image check box.
		if(!getIntent().getBooleanExtra("extra_is_multiple",false)){
			// 单选模式
			if(!justShow){
				setAppBarRightText("确定");
			}
			findViewById(R.id.bottomBar).setVisibility(View.GONE);
		}else{
			// 多选模式
			if (!justShow) {
				setAppBarRightIcon(R.drawable.skin_check_box_selector3);
			}
		}
		// Title reads "current/total" with a 1-based page, e.g. pageIndex 2 of 5 images gives
		// "3/5".
		if(items != null){
			setAppBarTitle((pageIndex+1) + "/" + items.size());
		}else{
			setAppBarTitle((pageIndex+1) + "/" + imgsPath.length);
		}
		if (!justShow) {
			// Toggles the current image in selectedData; when the limit is reached only an
			// already-selected image may be toggled, so with max 9 and 9 picked, tapping an
			// unselected image shows a toast and changes nothing, while tapping a selected one
			// removes it.
			getAppBarRightIconView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectedData.size() >= maxSelectCount) {
						if (!view.isSelected()) {
							Toast.makeText(ImagePagerActivity.this, "最多只能选择" +
									maxSelectCount + "张", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					ImagePicker ip = items.get(viewPager.getCurrentItem());
					if (!getAppBarRightIconView().isSelected()) {
						selectedData.put(ip.getId(), ip.getPath());
					} else {
						selectedData.remove(ip.getId());
					}
					getAppBarRightIconView().setSelected(!getAppBarRightIconView().isSelected());
					// Keeps the done-button counter and the pending result intent in step with the
					// new selection.
					selectedCountChanged();
				}
			});
			selectCheckBox.setOnClickListener(this);

			doneBtn = (Button) findViewById(R.id.doneBtn);
			doneBtn.setOnClickListener(this);
			selectedCountChanged();
		} else {
			// ViewPager reports onPageSelected only when the item changes, so a start at page 0
			// would never show the label; it is shown here, and only when there is more than one
			// image.
			indexTv = (TextView) findViewById(R.id.index);
			if (pageIndex == 0 && imgsPath.length != 1) {
				indexTv.setText((pageIndex + 1) + "/" + imgsPath.length);
				indexSetTextCount++;
				showIndexView();
			}
			// The hide after 2000 ms is skipped if a page change bumped the counter first, e.g.
			// captured 1, user swipes (counter 2), so only the newer runnable hides the label.
			final int tempCount = indexSetTextCount;
			indexTv.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (tempCount != indexSetTextCount) {
						return;
					}
					hideIndexView();
				}
			}, 2000);
		}

		// Keeps one page on each side alive, which is why the adapter's fragment map may hold up
		// to three fragments.
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(DeviceUtils.dip2px(16));
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// The original-image button is offered only for paths containing "http"; setOriBtn
				// still hides it when the original is already cached locally.
				if (imgsPath != null&&!TextUtils.isEmpty(imgsPath[i])) {
					if (imgsPath[i].contains("http")) {
						setOriBtn(true);
					} else {
						setOriBtn(false);
					}
				}else{
					setOriBtn(false);
				}
				// Syncs the selection icon, original check box and size label with the newly shown
				// image.
				setSelectState(i);
				if (!justShow) {
					if (items != null) {
						setAppBarTitle((i + 1) + "/" + items.size());
					}
				} else {
					// Same counter scheme as in onCreate: each swipe shows the label and schedules
					// a hide that only the latest swipe's runnable will perform.
					if (imgsPath.length != 1) {
						indexSetTextCount++;
						indexTv.setText((i + 1) + "/" + imgsPath.length);
						showIndexView();
						final int tempCount = indexSetTextCount;
						indexTv.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (tempCount != indexSetTextCount) {
									return;
								}
								hideIndexView();
							}
						}, 2000);
					}
				}
				// In browse mode off WiFi, off-screen fragments skip loading in onViewCreated, so
				// the newly selected page is loaded here. The first callback is ignored unless
				// pageIndex is 0, because for other start pages it comes from setCurrentItem
				// before the fragment exists. Repeated calls are harmless since loadImage runs
				// only once per fragment.
				if ((!first || pageIndex == 0) && !Connectivity.isConnectedWifi() && justShow
						&& !noLongClick) {
					DisplayImageFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
					if (fragment != null && fragment.getActivity() != null) {
						fragment.loadImage();
					}
				}
				first = false;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// setSelectState is called directly because no onPageSelected arrives when the pager
		// starts on page 0.
		viewPager.setCurrentItem(pageIndex);
		setSelectState(pageIndex);


		// For a start at page 0 in browse mode, decide the original-image button here, as no
		// page-selected callback will do it; any exception, such as an empty path array, hides the
		// button.
		if (pageIndex == 0 && justShow) {
			try {
				if (imgsPath != null&&!TextUtils.isEmpty(imgsPath[0])) {
					if (imgsPath[0].contains("http")) {
						setOriBtn(true);
					} else {
						setOriBtn(false);
					}
				}else{
					setOriBtn(false);
				}
			} catch (Exception e) {
				setOriBtn(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The bottom check box flags the current image as "original" in originalData only; it does
		// not add it to selectedData.
		if (id == R.id.selectCheckBox) {
			v.setSelected(!v.isSelected());
			ImagePicker ip = items.get(viewPager.getCurrentItem());
			if (v.isSelected()) {
				originalData.put(ip.getId(), ip.getPath());
			} else {
				originalData.remove(ip.getId());
			}
			selectedCountChanged();
		} else if (id == R.id.doneBtn) {
			// Done requires at least one selected image and returns selectedData as JSON with
			// RESULT_OK in the launching intent.
			if (selectedData.size() == 0) {
				Toast.makeText(this, "你还没有选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			String selectedJson = MyGsonUtils.toJson(selectedData);
			setResult(RESULT_OK, getIntent().putExtra("extra_selected_image_data",
					selectedJson));
			finish();
		} else {
			// Any other view id is handled by AppBarActivity.
			super.onClick(v);
		}
	}

	/**
	 * Reads every extra the activity needs; it must run before super.onCreate because onCreate
	 * picks the theme from the result.
	 */
	private void initGetIntent() {
		maxSelectCount = getIntent().getIntExtra("extra_multiple_select_max_count", 0);

		smallImgsPath = getIntent().getStringArrayExtra("extra_small_images_path");
		imgsPath = getIntent().getStringArrayExtra("extra_images_path");
		noLongClick = getIntent().getBooleanExtra("extra_no_event", false);
		pageIndex = getIntent().getIntExtra("extra_page_index", 0);

		canAddToFavorites = getIntent().getBooleanExtra("extra_can_add_to_favorites", false);

		if (getIntent().getExtras().containsKey("extra_is_from_other_chat_world")) {
			isFromOtherChatWorld = getIntent().getBooleanExtra("extra_is_from_other_chat_world", false);
		}

		String selectedJson = getIntent().getStringExtra("extra_selected_image_data");
		String orijsonDta = getIntent().getStringExtra("extra_original_image_data");
		// The presence of the selected-image JSON is what chooses picker mode; without it the
		// activity is browse-only.
		if (selectedJson != null) {
			selectedData = new Gson().fromJson(selectedJson, new TypeToken<LinkedHashMap<Long,
					String>>() {}.getType());
		} else {
			justShow = true;
		}

		// An absent or empty original-image JSON yields an empty map, so later code can use
		// originalData without null checks.
		if(!TextUtils.isEmpty(orijsonDta)){
			originalData = new Gson().fromJson(orijsonDta, new TypeToken<LinkedHashMap<Long,
					String>>() {}.getType());
		}else{
			originalData = new LinkedHashMap<>();
		}

		// The picker list is passed through shared preferences under a fixed key rather than in
		// the intent; an empty stored string leaves items null.
		if (getIntent().getBooleanExtra("extra_image_data", false)) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<ImagePicker>>() {}.getType();
			String values = SharedPreferencesUtils.getString("image_picker_activity_shared_preferences_image_data","");
			if (!TextUtils.isEmpty(values)) {
				items = gson.fromJson(values, listType);
			}
		}
		// json串分别转换为LinkedHashMap<Long, String> 对象
	}

	/**
	 * 仅显示模式时，右上角图标或文字不可用
	 */
	@Override
	public void onAppBarRightClick() {
		// Only single-pick mode returns from here, handing back the current item's path under
		// "extra_single_image_path" with RESULT_OK.
		if (justShow || getIntent().getBooleanExtra("extra_is_multiple",false)) {
			return;
		}
		String path = items.get(viewPager.getCurrentItem()).getPath();
		setResult(RESULT_OK, getIntent().putExtra("extra_single_image_path", path));
		finish();
	}

	/**
	 * Looks for a local copy of the current page first by its original-size URL and then by the
	 * URL as given; the button shows only when enabled, in browse mode, with no local copy, and
	 * its click asks the current fragment to load the original.
	 */
	public void setOriBtn(boolean enable) {
		TextView oriBtn = (TextView) findViewById(R.id.tv);
		String path = "";
		if (viewPager != null&&imgsPath!=null) {
			path = CommonHandler.getLocalPathByServerUrl(BaseUtils.transformImageUrlToOriginal
					(imgsPath[viewPager.getCurrentItem()]));
			if(TextUtils.isEmpty(path)){
				path = CommonHandler.getLocalPathByServerUrl(imgsPath[viewPager.getCurrentItem()]);
			}
		}
		if (enable && justShow && TextUtils.isEmpty(path)) {
			oriBtn.setText("查看原图");
			oriBtn.setVisibility(View.VISIBLE);
			oriBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DisplayImageFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
					fragment.loadOriginalImage();
				}
			});
		} else {
			oriBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the label and removes the click listener so the loading and finished texts cannot
	 * start a second download.
	 */
	public void setOriBtnText(String text) {
		TextView oriBtn = (TextView) findViewById(R.id.tv);
		oriBtn.setText(text);
		oriBtn.setOnClickListener(null);
	}

	/**
	 * Truncates, not rounds, the decimal text to at most one digit after the point, e.g. 1.5625f
	 * becomes "1.5" and 12.0f stays "12.0".
	 */
	private static String formatSize(float size) {
		String s = String.valueOf(size);
		int length = s.length();
		if (s.contains(".") && length > s.indexOf(".") + 2)
			s = s.substring(0, s.indexOf(".") + 2);
		return s;
	}

	/**
	 * Converts bytes to K below 1000 K and to M otherwise, e.g. 204800 gives "200.0K" and 1600000
	 * gives 1562.5 K, then 1.52 M, shown as "1.5M".
	 */
	public static String formatFileSize(long fileS) {
		float size = fileS / 1024f;
		if (size < 1000)
			return formatSize(size) + "K";
		else {
			size = size / 1024f;
			return formatSize(size) + "M";
		}
	}

	/**
	 * Fades the label in over 300 ms; the first show (counter 1) waits 600 ms, later ones start at
	 * once, and a label already visible is left alone.
	 */
	private void showIndexView() {
		if (indexTv == null || indexTv.getVisibility() == View.VISIBLE) {
			return;
		}
		indexTv.postDelayed(new Runnable() {
			@Override
			public void run() {
				indexTv.setVisibility(View.VISIBLE);
				ObjectAnimator a = ObjectAnimator.ofFloat(indexTv, "alpha", 0f, 1f);
				a.setDuration(300);
				a.start();
			}
		}, indexSetTextCount == 1 ? 600 : 0);
	}

	/**
	 * Fades out over 300 ms and only then sets GONE, so the label stays VISIBLE during the fade.
	 */
	private void hideIndexView() {
		if (indexTv == null || indexTv.getVisibility() == View.GONE) {
			return;
		}
		ObjectAnimator a = ObjectAnimator.ofFloat(indexTv, "alpha", 1f, 0f);
		a.setDuration(300);
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				indexTv.setVisibility(View.GONE);
			}
		});
		a.start();
	}

	/**
	 * System bars are hidden again on every resume in browse mode, since leaving and returning
	 * brings them back; the fragment's dialogs call the same method.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (justShow) {
			hideStatusBarAndNavigationBar();
		}
	}

	/**
	 * Scans selectedData and originalData for the shown item's id to set the app bar icon and the
	 * check box, then labels the check box with that file's size; a missing file has length 0 and
	 * shows "0.0K".
	 */
	private void setSelectState(int itemIndex) {
		if (!justShow && selectedData != null) {
			Iterator iterator = selectedData.entrySet().iterator();
			boolean result = false;
			while (iterator.hasNext()) {
				Map.Entry<Long, String> entry = (Map.Entry<Long, String>) iterator.next();
				Long id = entry.getKey();
				if (items.get(itemIndex).getId() == id) {
					getAppBarRightIconView().setSelected(true);
					result = true;
					break;
				}
			}
			if (!result) {
				getAppBarRightIconView().setSelected(false);
			}
			result = false;
			iterator = originalData.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, String> entry = (Map.Entry<Long, String>) iterator.next();
				Long id = entry.getKey();
				if (items.get(itemIndex).getId() == id) {
					selectCheckBox.setSelected(true);
					result = true;
					break;
				}
			}
			if (!result) {
				selectCheckBox.setSelected(false);
			}
			long fileSize = new File(items.get(viewPager.getCurrentItem()).getPath()).length();
			selectCheckBox.setText("原图（ " + formatFileSize(fileSize) + "）");
		}
	}

	/**
	 * Besides refreshing the "(count/max)" text, it writes both maps into the launching intent
	 * with result code 1 (Activity.RESULT_FIRST_USER), so leaving without pressing done still
	 * reports the current state, while done later overrides it with RESULT_OK.
	 */
	private void selectedCountChanged() {
		doneBtn.setText("完成 (" + selectedData.size() + "/" + maxSelectCount + ")");
		String selectedJson = MyGsonUtils.toJson(selectedData);
		String oriJson = MyGsonUtils.toJson(originalData);
		Intent intent = getIntent().putExtra("extra_selected_image_data",
				selectedJson);
		intent.putExtra("extra_original_image_data",oriJson);
		setResult(1, intent);
	}

	/**
	 * Used by fragments in picker mode to load the file for their position.
	 */
	public ArrayList<ImagePicker> getItems() {
		return items;
	}

	public HackyViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * One page of the pager. All its settings come from the arguments Bundle built by
	 * ImagePagerAdapter.getItem. loadImage runs at most once, and in browse mode it shows a small
	 * preview before the large image.
	 */
	public static class DisplayImageFragment extends SuperFragment {
		private PhotoView photoView, photoViewSmall;
		/**
		 * Last full bitmap from Glide or from the subsampling view's drawing cache; saving falls
		 * back to it when no local file exists.
		 */
		private Bitmap bitmap;
		private boolean noLongClick;
		private boolean isFromOtherChatWorld;
		private boolean canAddToFavorites;
		private ProgressBar progressBar;
		private Animation progressShowAnim;
		private Animation progressDismissAnim;
		/**
		 * Hides the progress bar only after its fade-out animation ends.
		 */
		private Animation.AnimationListener progressDismissAnimListener = new Animation
				.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		};
		private Handler handler;
		/**
		 * Cleared by every load outcome; the spinner scheduled 500 ms after loadImage checks it,
		 * so fast loads never show a spinner.
		 */
		private boolean showProgressBar = true;
		/**
		 * One-shot guard making loadImage a no-op after the first call, whichever of onViewCreated
		 * or onPageSelected triggers it.
		 */
		private boolean showImageFirst = true;
		private boolean justShow;
		private View rlSmallPhotoView;
		/**
		 * Handle of the running original-image download; a new download starts only when it is
		 * null or cancelled, and onDestroy cancels it.
		 */
		private Callback.Cancelable cancelable;

		/**
		 * Loads right away when this page is current, on WiFi, in picker mode, or when long-press
		 * events are disabled; otherwise the activity's onPageSelected loads it once the user
		 * swipes here.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			int pageIndex = getArguments().getInt("position");
			if (((ImagePagerActivity) getActivity()).getViewPager().getCurrentItem() == pageIndex || Connectivity.isConnectedWifi()
					|| !justShow || noLongClick) {
				loadImage();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Views, animations and arguments are set up here; loading itself waits for
			// onViewCreated.
			rootView = layoutInflater.inflate(R.layout.fragment_image_pager_display, null);
			handler = new Handler();
			photoView = (PhotoView) rootView.findViewById(R.id.photoView);
			photoViewSmall = (PhotoView) rootView.findViewById(R.id.photoViewSmall);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			rlSmallPhotoView = rootView.findViewById(R.id.rl_small_image);
			progressShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_fade_in);
			progressDismissAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.progress_fade_out);
			Bundle bundle = getArguments();
			int position = bundle.getInt("position");
			canAddToFavorites = bundle.getBoolean("can_add_to_favorites");
			noLongClick = bundle.getBoolean("no_long_click");
			isFromOtherChatWorld = bundle.getBoolean("is_from_other_chat_world");
			String[] images = bundle.getStringArray("images_path");
			// A missing path array gives an empty path, so the long-press menu gets "" instead of
			// failing on the index.
			String path = images == null ? "" : images[position];
			justShow = bundle.getBoolean("just_show");
			// In browse mode a tap on either photo view closes the activity, and unless long-press
			// is disabled, a long-press opens the menu for the path captured at creation.
			if (justShow) {
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						getActivity().finish();
					}
				});
				photoViewSmall.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						getActivity().finish();
					}
				});
				if (!noLongClick) {
					final String localTempPath = path;
					photoViewSmall.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							showMenuDialog(localTempPath);
							return true;
						}
					});
					photoView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							showMenuDialog(localTempPath);
							return true;
						}
					});
				}
			}
			return rootView;
		}

		private void showMenuDialog(final String path) {
			final ListDialog dialog = new ListDialog().create(getActivity());
			if (path.startsWith("http://")) {
				dialog.addItem("发送给朋友", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						forward(path);
						dialog.dismiss();
						activity.hideStatusBarAndNavigationBar();
					}
				});
			}
			if (!isFromOtherChatWorld && !FunctionConfig.isForbiddenFeedShare(activity.getBindIid())) {
				dialog.addItem("分享到动态", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] paths = {path};
						Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
						intent.putExtra("paths", paths);
						intent.putExtra("from", "from_image_pager");
						startActivity(intent);
						dialog.dismiss();
						activity.hideStatusBarAndNavigationBar();
					}
				});
			}
			dialog.addItem("保存到手机", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The saved file is named from this time pattern with a ".jpg" suffix in
					// FileSaveDir.SAVE_IMAGE.
					final SimpleDateFormat sDateFormat = new SimpleDateFormat("Md-Hmmss");
					final String date = sDateFormat.format(System.currentTimeMillis());
					String localPath = null;
					// Remote images are saved from their cached local copy, looked up by
					// original-size URL first and then by the URL as given; local paths are used
					// directly.
					if (path.startsWith("http://")) {
						localPath = CommonHandler.getLocalPathByServerUrl(BaseUtils.transformImageUrlToOriginal(path));
						if(TextUtils.isEmpty(localPath)){
							localPath = CommonHandler.getLocalPathByServerUrl(path);
						}
					} else {
						localPath = path;
					}
					if (!TextUtils.isEmpty(localPath)) {
						// Strips the file scheme, copies on a background thread, and on the main
						// thread triggers a media scan and a toast.
						final String finalLocalPath = localPath.replace("file://", "");
						BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {
							@Override
							protected Boolean doInBackground(Object... params) {
								return FileUtils.copyFile(finalLocalPath, FileSaveDir
										.SAVE_IMAGE + date + ".jpg");
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (result) {
									BaseUtils.notifyScanFile(getActivity(), FileSaveDir
											.SAVE_IMAGE + date + ".jpg");
									Toast.makeText(getActivity(), "图片已保存到" + FileSaveDir
											.SAVE_IMAGE, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
								activity.hideStatusBarAndNavigationBar();
								super.onPostExecute(result);
							}
						});
					} else {
						// With no local file it saves the in-memory bitmap; if there is none and
						// the preview is still visible the image is still loading, so the user is
						// asked to retry.
						if (bitmap != null) {
							String savePath = ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, date
									+ ".jpg", bitmap);
							if (savePath != null) {
								BaseUtils.notifyScanFile(getActivity(), FileSaveDir
										.SAVE_IMAGE + date + ".jpg");
								Toast.makeText(getActivity(), "图片已保存到" + FileSaveDir
										.SAVE_IMAGE, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
							}
						} else if (rlSmallPhotoView.getVisibility() != View.GONE) {
							Toast.makeText(getActivity(), "请等待图片加载完成后再试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
						activity.hideStatusBarAndNavigationBar();
					}
				}
			});
			if (!isFromOtherChatWorld && canAddToFavorites && path.startsWith("http://")) {
				dialog.addItem("收藏", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						collect(path, BaseApplication.getCurrentUserRole(activity.getBindIid
								()).getId());
						dialog.dismiss();
						activity.hideStatusBarAndNavigationBar();
					}
				});
			}
			dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					activity.hideStatusBarAndNavigationBar();
				}
			});
		}

		/**
		 * Opens the conversation chooser with type 6 and the image URL so the image can be sent in
		 * a chat.
		 */
		private void forward(String path) {
			Intent intent = new Intent(getActivity(), ConversationChooseActivity.class);
			intent.putExtra("type", 6);
			intent.putExtra("imageUrl", path);
			activity.startActivity(intent);
		}

		/**
		 * Sends a favorite request of API type 2 whose content is the JSON object {"imageUrl":
		 * path} and whose unique key is the path; success shows a toast and broadcasts that the
		 * me-page data changed, failures are only logged.
		 */
		private void collect(final String path, long id) {
			CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
			param.setApiType(2);
			Map<String, String> map = new HashMap<>();
			map.put("imageUrl", path);
			param.setApiCollectContent(new JSONObject(map).toString());
			param.setApiCollectCreatorId(id);
			param.setApiUniqKey(path);
			executeRequest(new ApiRequest(param, new MyResponseListener<CollectAddResponse>
					(getActivity()) {
				@Override
				public void onResponse(CollectAddResponse response) {
					super.onResponse(response);
					if (response.isSuccess()) {
						BaseUtils.showToast(getActivity(), "已保存到我的收藏");
						LocalBroadcastUtils.notifyMePageDataChanged();
					} else {
						LogUtils.e(TAG, "msg = " + response.getMsg() + " code = " + response
								.getErrorCode());
					}
				}
			}, new MyResponseErrorListener(getActivity()) {
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					LogUtils.e(TAG, "error = " + error.getMessage());
				}
			}));
		}

		/**
		 * The visibility check keeps repeated calls from restarting the fade-in.
		 */
		public void showProgress() {
			if (progressBar.getVisibility() == View.VISIBLE) {
				return;
			}
			progressBar.startAnimation(progressShowAnim);
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * The listener is attached so the bar goes GONE only once the fade-out completes; until
		 * then it still counts as visible.
		 */
		public void dismissProgress() {
			if (progressBar.getVisibility() == View.GONE) {
				return;
			}
			progressBar.startAnimation(progressDismissAnim);
			progressDismissAnim.setAnimationListener(progressDismissAnimListener);
		}

		/**
		 * Remote URLs (no file scheme and no such file) always use PhotoView. Local files are
		 * measured by bounds only and compared with 1.5 times the screen's pixel count. For
		 * example, a 1080x1920 screen gives a 3,110,400 threshold, so a 4000x3000 photo goes to
		 * the subsampling view.
		 */
		private boolean shouldLoadWithPhotoView(String path) {
			LogUtils.e(TAG, "shouldLoadWithPhotoView path=" + path);
			if (!(path.startsWith("file://")) && !(new File(path).exists())) {
				return true;
			}
			path = path.replace("file://", "");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			DisplayMetrics displayMetrics = BaseUtils.getScreenInfo(getActivity());
			if (options.outHeight * options.outWidth <= displayMetrics.widthPixels * displayMetrics.heightPixels * 1.5f) {
				return true;
			}
			return false;
		}

		/**
		 * Picks the viewer by image size so that very large local images are tiled instead of
		 * decoded as one bitmap.
		 */
		private void loadLargeImage(String path, String originalPath, int width, int height,
									boolean finish) {
			if (shouldLoadWithPhotoView(path)) {
				loadImageIntoPhotoView(path, width, height, finish);
			} else {
				loadImageIntoSubsamplingScaleImageView(path, originalPath);
			}
		}

		/**
		 * Local files skip Glide's disk cache while remote images cache everything; callers from
		 * loadOriginalImage pass Integer.MIN_VALUE sizes, which Glide 3 treats as the original
		 * size.
		 */
		private void loadImageIntoPhotoView(String path, int width, int height, final boolean
				finish) {
			DiskCacheStrategy diskCacheStrategy = path.startsWith("file://") ? DiskCacheStrategy
					.NONE : DiskCacheStrategy.ALL;
			Glide.with(this).load(path).asBitmap().diskCacheStrategy(diskCacheStrategy).override
					(width, height).into(new SimpleTarget<Bitmap>(width, height) {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
					showProgressBar = false;
					bitmap = resource;
					rlSmallPhotoView.setVisibility(View.GONE);
					if (bitmap != null) {
						photoView.setImageBitmap(bitmap);
						// Fades the image in only when the spinner never appeared and this is not
						// an original-image load, so swapping in the original does not flash.
						if (progressBar.getVisibility() == View.GONE && !finish) {
							AlphaAnimation animation = new AlphaAnimation(0, 1);
							animation.setDuration(200);
							photoView.setAnimation(animation);
						}
					}
					dismissProgress();
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					showProgressBar = false;
					dismissProgress();
				}
			});
		}

		/**
		 * Shows a large local image tiled; once it loads, the PhotoView and preview are hidden,
		 * and any preview, image or tile error shows a toast and stops the spinner.
		 */
		private void loadImageIntoSubsamplingScaleImageView(String path, final String
				originalPath) {
			path = path.replace("file://", "");
			final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView
					.findViewById(R.id.sub_image_view);
			imageView.setDoubleTapZoomScale(1);
			imageView.setQuickScaleEnabled(true);
			imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
				@Override
				public void onReady() {
				}

				@Override
				public void onImageLoaded() {
					showProgressBar = false;
					photoView.setVisibility(View.GONE);
					rlSmallPhotoView.setVisibility(View.GONE);
					dismissProgress();
				}

				@Override
				public void onPreviewLoadError(Exception e) {
					showProgressBar = false;
					Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}

				@Override
				public void onImageLoadError(Exception e) {
					showProgressBar = false;
					Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}

				@Override
				public void onTileLoadError(Exception e) {
					showProgressBar = false;
					Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
					dismissProgress();
				}

				@Override
				public void onPreviewReleased() {
				}
			});
			if (justShow) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
				if (!noLongClick) {
					imageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Captures the rendered view into bitmap so "save" has a fallback, and
							// passes originalPath so forward and favorite see the URL rather than
							// the local file.
							imageView.setDrawingCacheEnabled(true);
							bitmap = imageView.getDrawingCache();
							showMenuDialog(originalPath);
							return false;
						}
					});
				}
			}
			imageView.setVisibility(View.VISIBLE);
			imageView.setImage(ImageSource.uri(path));
		}

		/**
		 * Rewrites this page's URL to its original-size form. A cached http: original is shown at
		 * once. Otherwise it is downloaded, the URL-to-file link recorded, the image shown and the
		 * button text updated, with the button hidden one second later. Non-http paths are loaded
		 * directly.
		 */
		public void loadOriginalImage() {
			Bundle bundle = getArguments();
			final String[] images = bundle.getStringArray("images_path");
			String image = images[bundle.getInt("position")];
			String transformPath = BaseUtils.transformImageUrlToOriginal(image);
			final String finalShowPath = transformPath;
			if (finalShowPath.startsWith("http:")) {
				String localPath = CommonHandler.getLocalPathByServerUrl(finalShowPath);
				if (localPath != null) {
					loadLargeImage(localPath, image, Integer.MIN_VALUE, Integer.MIN_VALUE, true);
					if (getActivity()instanceof ImagePagerActivity) {
						((ImagePagerActivity) getActivity()).setOriBtn(false);
					}
				} else {
					String savePath = FileSaveDir.IMAGE + finalShowPath.replace("http://", "")
							.replace("/", "_").replace(".", "_") + ".ori";// 这里以原图地址命名保存
					// Prevents a second parallel download of the same original while one is still
					// active.
					if (cancelable == null || cancelable.isCancelled()) {
						cancelable = FileDownloader.downloadFile(finalShowPath, savePath, new Callback
								.ProgressCallback<File>() {
							@Override
							public void onSuccess(File result) {
								if (result != null) {
									final String localPath = result.getAbsolutePath();
									CommonHandler.setupServerUrlLocalPathRelationship(finalShowPath, localPath);
									loadLargeImage(localPath, image, Integer.MIN_VALUE, Integer
											.MIN_VALUE, true);
									if (getActivity()instanceof ImagePagerActivity) {
										((ImagePagerActivity) getActivity()).setOriBtnText("已完成");
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if (getActivity() != null && !getActivity()
														.isFinishing()) {
													((ImagePagerActivity) getActivity())
															.setOriBtn(false);
												}
											}
										}, 1000);
									}
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onCancelled(Callback.CancelledException cex) {

							}

							@Override
							public void onFinished() {

							}

							@Override
							public void onWaiting() {
								if (getActivity() instanceof ImagePagerActivity) {
									((ImagePagerActivity) getActivity()).setOriBtnText("正在加载..");
								}
							}

							@Override
							public void onStarted() {
							}

							@Override
							public void onLoading(long total, long current, boolean isDownloading) {

							}
						});
					}
				}
			} else {
				loadLargeImage(finalShowPath, image, Integer.MIN_VALUE, Integer.MIN_VALUE, true);
			}
		}

		/**
		 * Runs once per fragment. In browse mode it shows the small preview, then after layout
		 * resolves a local copy or a resized remote URL for the large image, and shows a spinner
		 * if nothing has loaded after 500 ms. In picker mode it loads the picked file straight
		 * into the PhotoView.
		 */
		private void loadImage() {
			if (!showImageFirst) {
				return;
			}
			showImageFirst = false;
			Bundle bundle = getArguments();
			final int position = bundle.getInt("position");
			final String[] large = bundle.getStringArray	("images_path");
			final String[] small = bundle.getStringArray("small_images_path");
			if (large == null) {
				LogUtils.e(TAG, "large = null");
			}
			if (large != null && large[position] == null) {
				LogUtils.e(TAG, "large[" + position + "] = null");
				return;
			}
			if (small != null) {
				if (small[position] != null) {
					LogUtils.e(TAG, "small = " + small[position]);
				} else {
					LogUtils.e(TAG, "small[" + position + "] = null");
				}
			} else {
				LogUtils.e(TAG, "small = null");
			}
			if (large != null && large[position] != null) {
				LogUtils.e(TAG, "large = " + large[position]);
			} else {
				LogUtils.e(TAG, "large[" + position + "] = null");
			}
			// When small and large paths are equal the preview is dropped, so the same image is
			// not loaded twice.
			if (small != null && small[position] != null && large != null && large[position] !=
					null && small[position].equals(large[position])) {
				small[position] = null;
				LogUtils.e(TAG, "传递的小图和大图地址相同，自动设置小图地址为null，不加载小图");
			}
			if (justShow) {
				if (large == null) {
					return;
				}
				if (small != null && small[position] != null) {
					rlSmallPhotoView.setVisibility(View.VISIBLE);
					Glide.with(DisplayImageFragment.this).load(small[position]).diskCacheStrategy
							(DiskCacheStrategy.ALL).into(photoViewSmall);
				}

				View parent = getView();
				if (parent != null) {
					// Posted so the PhotoView has been measured and its width and height are
					// usable as request sizes.
					parent.post(new Runnable() {
						@Override
						public void run() {
							String showLargePath = null;
							if (large[position].startsWith("/")) {
								showLargePath = "file://" + large[position];
							} else if (large[position].startsWith("file://")) {
								showLargePath = large[position];
							}
							// Any non-file path is checked against the local cache, original-size
							// URL first, so a cached copy is shown instead of downloading again.
							if (!large[position].startsWith("file://")) {
								String localPath = CommonHandler.getLocalPathByServerUrl(BaseUtils
										.transformImageUrlToOriginal(large[position]));
								if (localPath != null) {
									showLargePath = "file://" + localPath;
								} else {
									localPath = CommonHandler.getLocalPathByServerUrl(large[position]);
									if (localPath != null) {
										showLargePath = "file://" + localPath;
									}
								}
							}
							int width = photoView.getWidth();
							int height = photoView.getHeight();
							// Request size is clamped by network. Off WiFi with no local copy, a
							// fast link gets 540-720 by 960-1280 and a slow link only the caps
							// 720x1280. Otherwise it is 720-1080 by 1280-1920, so a 1080x2200 view
							// on WiFi requests 1080x1920.
							if (!Connectivity.isConnectedWifi() && showLargePath == null) {
								if (Connectivity.isConnectedFast()) {
									if (width < 540) {
										width = 540;
									}
									if (height < 960) {
										height = 960;
									}
									if (width > 720) {
										width = 720;
									}
									if (height > 1280) {
										height = 1280;
									}
								} else {
									if (width > 720) {
										width = 720;
									}
									if (height > 1280) {
										height = 1280;
									}
								}
							} else {
								if (width < 720) {
									width = 720;
								}
								if (height < 1280) {
									height = 1280;
								}
								if (width > 1080) {
									width = 1080;
								}
								if (height > 1920) {
									height = 1920;
								}
							}
							// Only remote images without a cached copy are fetched through a URL
							// that asks for a center-inside resize to the clamped size.
							if (showLargePath == null) {
								showLargePath = BaseUtils.transformImageUrlWithCenterInside(large[position], width, height);
								LogUtils.e(TAG, "transform large = " + showLargePath);
							}
							loadLargeImage(showLargePath, large[position], width, height, false);
						}
					});
				}

				// Shows the spinner only if no load result has arrived within 500 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (showProgressBar) {
							showProgress();
						}
					}
				}, 500);
			} else {
				ArrayList<ImagePicker> items = ((ImagePagerActivity) getActivity()).getItems();
				Glide.with(DisplayImageFragment.this).load(new File(items.get(position).getPath()))
						.diskCacheStrategy(DiskCacheStrategy.NONE).into
						(photoView);
			}
		}

		/**
		 * Cancels a running original download so its callbacks do not touch a destroyed fragment.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (cancelable != null) {
				cancelable.cancel();
			}
		}

		/**
		 * Clears any running fade so the bar is reset to GONE when the page is no longer visible.
		 */
		@Override
		public void onStop() {
			super.onStop();
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * An inner class, so getItem reads the activity's current paths and flags when each page is
	 * built. pageReferenceMap is filled by both getItem and instantiateItem, so restored fragments
	 * are tracked too. destroyItem removes the entry, making getFragment return null for pages
	 * outside the kept range.
	 */
	public class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private Map<Integer, DisplayImageFragment> pageReferenceMap = new HashMap();

		public ImagePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new DisplayImageFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("just_show", justShow);
			bundle.putInt("position", position);
			bundle.putStringArray("images_path", imgsPath);
			bundle.putStringArray("small_images_path", smallImgsPath);
			bundle.putBoolean("can_add_to_favorites", canAddToFavorites);
			bundle.putBoolean("no_long_click", noLongClick);
			bundle.putBoolean("is_from_other_chat_world", isFromOtherChatWorld);
			fragment.setArguments(bundle);
			pageReferenceMap.put(position, (DisplayImageFragment) fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);
			pageReferenceMap.put(position, (DisplayImageFragment) object);
			return object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			pageReferenceMap.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// Picker mode counts the picked items; browse mode counts the image paths.
			return items != null ? items.size() : imgsPath.length;
		}

		public DisplayImageFragment getFragment(int key) {
			return pageReferenceMap.get(key);
		}

	}
}
