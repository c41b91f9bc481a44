/*
 * Lets the user pick one or several images from the device's MediaStore, take a new photo, or crop
 * a chosen image with UCrop, and returns the resulting file paths to the calling activity through
 * setResult. A background AsyncTask fills either the shared items list for the grid or the
 * folderItems list for the slide-up folder list. The grid lists images with the highest id first,
 * and a camera tile goes in front when no folder filter applies. Selections live in
 * ImagePickerAdapter as an id-to-path map; they travel to ImagePagerActivity as JSON in the
 * Intent, while the image list itself goes through SharedPreferences. The selections come back in
 * onActivityResult, where they are either returned to the caller or re-applied to the grid by
 * setSelectState. The listViewAnimating flag keeps folder-list open and close animations from
 * overlapping, and finish is held back while that list is shown.
 */
package com.zenvolio.core.image.imagepicker;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多图选择界面
 */
public class ImagePickerActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    //大图预览界面 图片数据的SharedPreferences键
    public static final String SHARED_PREFERENCES_IMAGE_DATA_FOR_IMAGE_PAGER_ACTIVITY = "image_picker_activity_shared_preferences_image_data";
    //Intent数据 是否是多选
    public static final String EXTRA_IS_MULTIPLE = "extra_is_multiple";
    //Intent数据 多选的最大数量
    public static final String EXTRA_MULTIPLE_SELECT_MAX_COUNT = "extra_multiple_select_max_count";
    //Intent数据 是否要裁剪
    public static final String EXTRA_IS_CROP = "extra_is_crop";
    //Intent数据 截图比例_X
    public static final String EXTRA_ASPECT_RATIO_X = "extra_aspect_ratio_x";
    //Intent数据 截图比例_Y
    public static final String EXTRA_ASPECT_RATIO_Y = "extra_aspect_ratio_y";
    //Intent返回 多张图片的字符串数据
    public static final String EXTRA_MULTIPLE_IMAGES_DATA = "extra_multiple_images_path";
    //Intent返回 多张图片被选中的图片id
    public static final String EXTRA_SELECTED_IMAGE_DATA = "extra_selected_image_data";
    //Intent返回 一张图片的字符串数据
    public static final String EXTRA_SINGLE_IMAGE_DATA = "extra_single_image_path";

    private static final String TAG = "ImagePickerActivity";
    /**
     * Request codes that onActivityResult switches on; ImagePagerActivity is started with
     * REQUEST_SELECT_IMAGES both from the preview button and from a grid tap, and the camera with
     * REQUEST_CAPTURE.
     */
    private static final int REQUEST_SELECT_IMAGES = 1;
    private static final int REQUEST_SELECT_FOLDER = 2;
    private static final int REQUEST_CAPTURE = 3;

    /**
     * Grid data; the same list object is handed to ImagePickerAdapter, so the scan task changes it
     * in place and then calls notifyDataSetChanged. When all images are shown, index 0 holds a
     * camera tile with view type 1 and no path.
     */
    public ArrayList<ImagePicker> items;
    private ImagePickerAdapter adapter;
    /**
     * Folder list data, filled the first time the folder panel opens; it is the same list object
     * that ImageFolderAdapter reads.
     */
    private ArrayList<ImageFolder> folderItems;
    private ImageFolderAdapter folderAdapter;
    private ListView listView;
    private GridView gridView;
    private TextView folderBtn;
    private Button doneBtn;
    private boolean isMultiple;
    /**
     * Read from the Intent only in multiple mode, where it must be positive; in single mode it
     * stays 0.
     */
    private int maxSelectCount;

    /**
     * Holds the most recently started scan so onDestroy can cancel it; an earlier scan is no
     * longer referenced once a new one replaces it.
     */
    private AsyncTask scanImagesTask;
    /**
     * Overlay shown behind the open folder list; tapping it closes the list.
     */
    private View touchPanel;

    //-------------------相机---------------------------
    private String capturePath;//图片的路径
    //-------------------Crop---------------------------
    private boolean isCrop;
    /**
     * Crop aspect ratio from the Intent, 0 each by default; startCropActivity applies it whenever
     * both values are non-negative.
     */
    private int aspectRatioX, aspectRatioY;//图片剪裁比例
    /**
     * True until the first scanImages run, which skips setSelectState so the initial grid starts
     * with nothing marked.
     */
    private boolean showImageFirstTime = true;
    /**
     * Permission-failure dialog built by permissionDeny; onResume dismisses it if it is showing.
     */
    private TextDialog dialog;
    /**
     * True from the start to the end of either folder-list animation; onClick and finish ignore
     * input while it is set.
     */
    private boolean listViewAnimating;
    //是否要原图
    private String orgin = "";

    /**
     * Reads the mode from the Intent, builds the views and starts a full scan at once. On Android
     * 6.0 and later it also asks for READ_EXTERNAL_STORAGE through the inherited checkPermissions,
     * and permissionsResult starts another scan; each scan clears items in onPreExecute before its
     * results are added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        setAppBarTitle("选择图片");
        isMultiple = getIntent().getBooleanExtra(EXTRA_IS_MULTIPLE, false);
        if (isMultiple) {
            maxSelectCount = getIntent().getIntExtra(EXTRA_MULTIPLE_SELECT_MAX_COUNT, 0);
            // A multiple-select launch without a positive max count is a caller error; a max of 0,
            // for example, throws here before init runs.
            if (maxSelectCount <= 0) {
                throw new IllegalArgumentException("Multiple select max count must be > 0.");
            }
        }
        init(isMultiple, maxSelectCount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        }
        executeScanImagesTask(null, false);
    }

    /**
     * Called by the base activity once the permission request is answered; it rescans whatever the
     * outcome, and a failing query then ends in the catch block of scanImages.
     */
    @Override
    protected void permissionsResult(boolean state) {
        super.permissionsResult(state);
        executeScanImagesTask(null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android 6.0 and later, a permission dialog still showing when the activity resumes is
        // dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Reads the crop settings, wires the two bottom panels and the overlay to onClick, and
     * attaches both adapters to their lists; maxSize is passed to the adapter as its selection
     * limit.
     */
    private void init(boolean isMultiple, int maxSize) {
        isCrop = getIntent().getBooleanExtra(EXTRA_IS_CROP, false);
        aspectRatioX = getIntent().getIntExtra(EXTRA_ASPECT_RATIO_X, 0);
        aspectRatioY = getIntent().getIntExtra(EXTRA_ASPECT_RATIO_Y, 0);

        doneBtn = (Button) findViewById(R.id.doneBtn);
        folderBtn = (TextView) findViewById(R.id.folder);
        // The button and label are made non-clickable so they do not consume a tap, which then
        // reaches the click listener of the surrounding panel.
        doneBtn.setClickable(false);
        folderBtn.setClickable(false);
        findViewById(R.id.doneBtnPanel).setOnClickListener(this);
        findViewById(R.id.folderPanel).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        items = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, items);
        gridView.setAdapter(adapter);

        listView = (ListView) findViewById(R.id.listView);
        folderItems = new ArrayList<>();
        folderAdapter = new ImageFolderAdapter(this, folderItems, layoutInflater);
        listView.setAdapter(folderAdapter);

        touchPanel = findViewById(R.id.touchPanel);
        touchPanel.setOnClickListener(this);

        // Single mode hides the done panel. Multiple mode hides the app bar's right icon and shows
        // the counter, for example 完成 (0/9) for a max of 9.
        if (!isMultiple) {
            findViewById(R.id.doneBtnPanel).setVisibility(View.GONE);
        } else {
            setAppBarRightIconVisible(false);
            doneBtn.setText("完成 (0/" + maxSelectCount + ")");
            adapter.setMultiplePick(true);
            adapter.setMaxSelectCount(maxSize);
        }
        gridView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * @param uri 裁剪原图的Uri
     */
    private void startCropActivity(Uri uri) {
        // Makes sure the output directory exists, then has UCrop write the crop to a file in
        // FileSaveDir.IMAGE named by the current time in milliseconds, with no extension. The
        // result comes back in onActivityResult under UCrop.REQUEST_CROP.
        File file = new File(FileSaveDir.IMAGE);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(FileSaveDir.IMAGE, String.valueOf(System.currentTimeMillis()))));
        // With the default extras both ratios are 0, which passes this check, so
        // withAspectRatio(0, 0) is applied; only a negative extra skips the call.
        if (aspectRatioX >= 0 && aspectRatioY >= 0) {
            uCrop = uCrop.withAspectRatio(aspectRatioX, aspectRatioY);
        }

        UCrop.Options options = new UCrop.Options();
        // Quality 60 on UCrop's 0 to 100 scale for the saved crop; the toolbar, the status bar and
        // the active controls use the app's blue color.
        options.setCompressionQuality(60);
        options.setAllowedGestures(1, 3, 1);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.blue));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.blue));
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    /**
     * Handles the done panel, the folder panel toggle and the overlay; the base class sees every
     * click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.doneBtnPanel) {
            // Returns the selected paths as an array together with the orgin string received from
            // the pager, while an empty selection only shows a toast. If the folder list is open,
            // finish only closes the list.
            if (adapter.getSelectedData().isEmpty()) {
                Toast.makeText(this, "你还没有选择图片", Toast.LENGTH_SHORT).show();
            } else {
                Intent data = new Intent().putExtra(EXTRA_MULTIPLE_IMAGES_DATA, adapter.getSelectedImagePaths());
                data.putExtra("extra_original_image_data", orgin);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (v.getId() == R.id.folderPanel) {
            // A tap during an open or close animation is dropped, so a slide never restarts
            // midway.
            if (listViewAnimating) {
                return;
            }
            if (listView.getVisibility() == View.GONE) {
                touchPanel.setVisibility(View.VISIBLE);
                // Folders are scanned only while folderItems is empty, which in practice is the
                // first open; later opens reuse the list.
                if (folderAdapter.isEmpty()) {
                    executeScanImagesTask(null, true);
                }
                // INVISIBLE, unlike GONE, lets the list be laid out, and posting the animation
                // waits for that layout so getHeight returns the real height. A GONE view would
                // report 0 and the slide-up would start from its final place.
                listView.setVisibility(View.INVISIBLE);
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Slides the list up from one full height below its place to 0 and fades
                        // it from half to full opacity, both over 300 ms.
                        ObjectAnimator g = ObjectAnimator.ofFloat(listView, "translationY", listView.getHeight(), 0);
                        ObjectAnimator gg = ObjectAnimator.ofFloat(listView, "alpha", 0.5f, 1.0f);
                        AnimatorSet set = new AnimatorSet();
                        set.play(g).with(gg);
                        set.setDuration(300).setInterpolator(new FastOutSlowInInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                listView.setVisibility(View.VISIBLE);
                                listViewAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                listViewAnimating = false;
                            }
                        });
                        set.start();
                    }
                });
            } else {
                closeFolderList(null, false);
            }

        } else if (v.getId() == R.id.touchPanel) {
            if (listViewAnimating) {
                return;
            }
            closeFolderList(null, false);
        }
    }

    /**
     * Slides the list down by its height and fades it to half opacity, then hides the list and the
     * overlay. When isReloadImages is true, the grid rescan starts only after the animation ends
     * and uses data as the bucket id; a null id scans all images and adds the camera tile.
     */
    private void closeFolderList(final String data, final boolean isReloadImages) {
        ObjectAnimator g = ObjectAnimator.ofFloat(listView, "translationY", 0, listView.getHeight());
        ObjectAnimator gg = ObjectAnimator.ofFloat(listView, "alpha", 1.0f, 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.play(g).with(gg);
        set.setDuration(300).setInterpolator(new FastOutSlowInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listViewAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listViewAnimating = false;
                listView.setVisibility(View.GONE);
                touchPanel.setVisibility(View.GONE);
                if (isReloadImages) {
                    executeScanImagesTask(data, false);
                }
            }
        });
        set.start();
    }

    /**
     * While the folder list animates, a finish call is ignored, and while the list is visible the
     * call only closes it. The activity ends only on a call made while the list is hidden, and
     * this includes the finish calls that follow setResult in this class.
     */
    @Override
    public void finish() {
        if (listViewAnimating) {
            return;
        }
        if (listView.getVisibility() == View.VISIBLE) {
            closeFolderList(null, false);
        } else {
            super.finish();
        }
    }

    //图片预览界面
    @Override
    public void onAppBarRightClick() {
        // Opens the pager on the selected images only, starting at page 0. The selection map goes
        // into the Intent as JSON. The image list is rebuilt from the map's entries in their
        // iteration order, stored under the SharedPreferences key, and flagged by
        // extra_image_data.
        Intent intent = new Intent(ImagePickerActivity.this, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IS_MULTIPLE, isMultiple);
        intent.putExtra("extra_images_path", adapter.getSelectedImagePaths());
        intent.putExtra("extra_page_index", 0);
        intent.putExtra(EXTRA_MULTIPLE_SELECT_MAX_COUNT, maxSelectCount);
        intent.putExtra(EXTRA_SELECTED_IMAGE_DATA, MyGsonUtils.toJson(adapter.getSelectedData()));

        intent.putExtra("extra_original_image_data", orgin);

        ArrayList<ImagePicker> images = new ArrayList<>();
        for (Map.Entry<Long, String> pair : adapter.getSelectedData().entrySet()) {
            ImagePicker item = new ImagePicker();
            item.setId(pair.getKey());
            item.setPath(pair.getValue());
            images.add(item);
        }
        intent.putExtra("extra_image_data", true);
        SharedPreferencesUtils.put(SHARED_PREFERENCES_IMAGE_DATA_FOR_IMAGE_PAGER_ACTIVITY, MyGsonUtils.toJson(images));
        startActivityForResult(intent, REQUEST_SELECT_IMAGES);
    }

    /**
     * Updates the app bar preview text and the done counter; for size 3 and a max of 9 the button
     * reads 完成 (3/9), and with nothing selected the preview text is hidden.
     */
    public void selectedCountChanged(int size) {
        if (size == 0) {
            setAppBarRightTextVisible(false);
        } else {
            setAppBarRightText("预览");
        }
        doneBtn.setText("完成 (" + size + "/" + maxSelectCount + ")");
    }

    /**
     * Runs one scan off the main thread: isFolderData chooses between the folder list and the
     * grid, and bucketId limits the grid to one folder, with null meaning all images. The target
     * list is cleared in onPreExecute and filled in onPostExecute, both on the UI thread, while
     * doInBackground only builds a new list.
     */
    private void executeScanImagesTask(final String bucketId, final boolean isFolderData) {
        scanImagesTask = new AsyncTask<Object, Object, ArrayList>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (isFolderData) {
                    folderItems.clear();
                } else {
                    items.clear();
                }
            }

            @Override
            protected ArrayList doInBackground(Object... params) {
                if (isFolderData) {
                    return scanFolderImages();
                } else {
                    return scanImages(bucketId);
                }
            }

            @Override
            protected void onPostExecute(ArrayList result) {
                super.onPostExecute(result);
                if (isFolderData) {
                    folderItems.addAll(result);
                    folderAdapter.notifyDataSetChanged();
                } else {
                    // The bottomBar view is hidden when the scan returned no images and shown
                    // again otherwise.
                    if (result.isEmpty()) {
                        findViewById(R.id.bottomBar).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
                    }
                    items.addAll(result);
                    if (bucketId == null) {//显示全部图片时在首位加入拍照入口
                        // The camera tile has view type 1 and gets no id or path set; other code
                        // checks index 0's view type to know whether grid positions are shifted by
                        // one.
                        ImagePicker item = new ImagePicker();
                        item.setViewType(1);
                        items.add(0, item);
                    }
                    adapter.notifyDataSetChanged();
                    // Posted instead of called directly, so the grid scrolls back to the top after
                    // it has handled the data change.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setSelection(0);
                        }
                    }, 0);
                }
            }
        };
        // BaseUtils.executeAsyncTask starts the task, and the field keeps it so onDestroy can
        // cancel it.
        BaseUtils.executeAsyncTask(scanImagesTask);
    }


    /**
     * Queries MediaStore image ids and file paths sorted by ascending _ID, optionally filtered by
     * bucket, then reverses the list so the highest id comes first. Any exception, for example
     * from a missing read permission, is caught; the method still returns what it had collected
     * and asks the UI thread to run permissionDeny.
     */
    private ArrayList<ImagePicker> scanImages(String bucketId) {
        ArrayList<ImagePicker> items = new ArrayList<>();
        try {
            Cursor cursor;
            if (bucketId != null) {
                String[] columns = {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID
                };
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "bucket_id=?", new String[]{bucketId}, MediaStore.Images.Media._ID);
            } else {
                String[] columns = {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID
                };
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media._ID);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ImagePicker item = new ImagePicker();
                    // Column indexes are looked up for each row; every item gets view type 0,
                    // which marks it as an image rather than the camera tile.
                    int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.setId(cursor.getLong(idIndex));
                    item.setPath(cursor.getString(pathIndex));
                    item.setViewType(0);
                    items.add(item);
                }
                cursor.close();
            }
            // Ascending ids are reversed, so 3, 5, 9 become 9, 5, 3, the descending order that
            // setSelectState relies on.
            Collections.reverse(items);
            setSelectState(items);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionDeny();
                }
            });
        }
        return items;
    }

    /**
     * Builds a dialog that cannot be cancelled, whose only button closes it and finishes the
     * activity; on Android 6.0 and later this method does nothing.
     */
    private void permissionDeny() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog = new TextDialog().create(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle("图片读取失败，可能是没有权限，请到系统权限管理中心开启权限。");
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ImagePickerActivity.this.finish();
                }
            });
        }
    }

    //为Item设置选择状态
    private void setSelectState(ArrayList<ImagePicker> images) {
        // Re-marks selected items in a freshly scanned list. The first call and empty lists are
        // skipped, and either case clears showImageFirstTime.
        if (showImageFirstTime || images.size() == 0) {
            showImageFirstTime = false;
            return;
        }
        clearAllSelected(images);//先清空所有的选择状态
        // Nothing more to mark when the adapter holds no selection; the clearing above has already
        // run.
        if (adapter.getSelectedCount() == 0) {
            return;
        }
        long[] ids = adapter.getSelectedImageIds();//图片id 从小到大 把选择了的状态给填充进去
        Arrays.sort(ids);
        // Reversed into descending order to match the list: ids 3, 10, 7 sort to 3, 7, 10 and
        // become 10, 7, 3.
        long[] idsMaxToMi = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            idsMaxToMi[i] = ids[ids.length - 1 - i];
        }

        long maxId;
        // The list's first real image carries its highest id; a camera tile at index 0 is stepped
        // over.
        if (images.get(0).getViewType() == 1) {
            maxId = images.get(1).getId();
        } else {
            maxId = images.get(0).getId();
        }

        // Selected ids above that maximum cannot occur in this list, so they are skipped. With the
        // list 9, 7, 5, 3 and the selection 10, 7, 3, the start index becomes 1.
        int idsStartIndex = 0;
        //跳过比当前列表中最大id还大的已选id
        if (maxId < idsMaxToMi[0]) {
            for (int i = 0; i < idsMaxToMi.length; i++) {
                if (idsMaxToMi[i] > maxId) {
                    idsStartIndex++;
                } else {
                    break;
                }
            }
        }

        //列表按id从大到小排列，之后的id不会出现在首位，从第二项开始查找
        boolean skipFirst = false;
        // Each remaining id is found by a linear scan from near the top of the list. Continuing
        // the example, 7 is found at index 1 and 3 at index 3, and an id with no match is simply
        // passed over.
        for (int i = idsStartIndex, j = 0; i < idsMaxToMi.length; i++) {
            if (skipFirst) {
                j++;
            }
            for (; j < images.size(); ) {
                ImagePicker item = images.get(j);
                if (item.getId() == idsMaxToMi[i]) {
                    item.setSelected(true);
                    break;
                }
                j++;
            }
            skipFirst = true;
            // j goes back to 0 after each id, and the skipFirst step then moves it to 1 before the
            // next search.
            j = 0;
        }
    }

    /**
     * Resets the selected flag on every item, so entries that are no longer in the adapter's
     * selection lose their mark.
     */
    private void clearAllSelected(ArrayList<ImagePicker> images) {
        for (ImagePicker item : images) {
            item.setSelected(false);
        }
    }

    /**
     * Builds the folder list: an all-images entry first, then one entry per bucket, ordered by the
     * newest image id seen in each bucket. On Android versions above 4.1, the first query only
     * returns images wider and taller than 140 pixels. Like scanImages, it catches any exception,
     * returns what it has built, and runs permissionDeny on the UI thread.
     */
    private ArrayList<ImageFolder> scanFolderImages() {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        try {
            String[] columns = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID
            };
            final String containsThumbnail = "width>? and height>?";
            String whereClause = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                whereClause = containsThumbnail;
            }

            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, whereClause, whereClause == null ? null : new String[]{"140", "140"}, MediaStore.Images.Media._ID);
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> ids = new ArrayList<>();
                // Rows are sorted by ascending _ID, so the last row is the newest image, and its
                // path becomes the all-images cover.
                cursor.moveToLast();
                ImageFolder allImageFolder = new ImageFolder();
                allImageFolder.setName("所有图片");
                // A null count and no bucket id set mark the all-images entry; it starts selected
                // because the grid also starts on all images.
                allImageFolder.setCount(null);
                allImageFolder.setSelected(true);
                allImageFolder.setImgPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                //所有图片
                folders.add(allImageFolder);

                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));//点击获取图片集合依赖于bucket_id
                if (!ids.contains(bucketId)) {
                    ids.add(bucketId);
                }

                // Walking backwards from the newest row records each bucket id the first time it
                // appears. Buckets met as A, B, A, C from the end give the order A, B, C.
                while (cursor.moveToPrevious()) {
                    String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    if (!ids.contains(bucket_id)) {
                        ids.add(bucket_id);
                    }
                }
                cursor.close();

                // One count query per bucket: its row count becomes the folder's count, and its
                // last row supplies the bucket id, the display name and the cover path.
                for (int i = 0; i < ids.size(); i++) {
                    String[] columns1 = {
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA
                    };
                    String selection = MediaStore.Images.Media.BUCKET_ID + "=" + ids.get(i);
                    Cursor cursor1 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns1, selection, null, MediaStore.Images.Media.BUCKET_ID);
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        ImageFolder folder = new ImageFolder();
                        folder.setCount(String.valueOf(cursor1.getCount()));
                        cursor1.moveToLast();
                        folder.setBucketId(cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                        folder.setName(cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        folder.setImgPath(cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DATA)));
                        folders.add(folder);
                        cursor1.close();
                    }
                }
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionDeny();
                }
            });
        }

        return folders;
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption keeps onPostExecute from running for a scan still in
        // progress after the activity is destroyed.
        if (scanImagesTask != null) {
            scanImagesTask.cancel(true);
        }
        super.onDestroy();
    }

    //------------------拍照------------------

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera output path saved below, so a REQUEST_CAPTURE result still finds its
        // file when the activity was recreated while the camera app was open.
        super.onRestoreInstanceState(savedInstanceState);
        capturePath = savedInstanceState.getString("img_url");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // capturePath is null until the camera tile has been tapped.
            outState.putString("img_url", capturePath);
        }
    }

    //回调主要用于恢复扫描    裁剪业务逻辑处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results from the pager, the folder picker, the camera and UCrop. Most branches
        // end with setResult and finish; pager code 1, folder picks, cancelled results and crop
        // errors leave the picker open.
        switch (requestCode) {
            case REQUEST_SELECT_IMAGES:
                // The pager returned a final choice. Its Intent is forwarded to the caller, and
                // when it carries the selection JSON, the adapter's selection is replaced and its
                // paths are added under EXTRA_MULTIPLE_IMAGES_DATA.
                if (resultCode == Activity.RESULT_OK) {
                    String singlePath = data.getStringExtra(EXTRA_SINGLE_IMAGE_DATA);
                    if (singlePath != null) {
                        data.putExtra(EXTRA_SINGLE_IMAGE_DATA, singlePath);
                    }
                    String json = data.getStringExtra(EXTRA_SELECTED_IMAGE_DATA);
                    if (json != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<LinkedHashMap<Long, String>>() {
                        }.getType();
                        adapter.setSelectedData((LinkedHashMap<Long, String>) gson.fromJson(json, listType));
                        data.putExtra(EXTRA_MULTIPLE_IMAGES_DATA, adapter.getSelectedImagePaths());
                    }

                    setResult(RESULT_OK, data);
                    finish();
                } else if (resultCode == 2) {
                    // Code 2 does the same but always reads the JSON and passes the pager's
                    // original-image string on to the caller; this local orgin shadows the field,
                    // which stays unchanged.
                    String json = data.getStringExtra(EXTRA_SELECTED_IMAGE_DATA);
                    String orgin = data.getStringExtra("extra_original_image_data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<LinkedHashMap<Long, String>>() {
                    }.getType();
                    adapter.setSelectedData((LinkedHashMap<Long, String>) gson.fromJson(json, listType));
                    data.putExtra(EXTRA_MULTIPLE_IMAGES_DATA, adapter.getSelectedImagePaths());
                    data.putExtra("extra_original_image_data", orgin);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (resultCode == 1) {
                    // Code 1 keeps the user in the grid. The pager's selection and original-image
                    // string are kept, the marks on the current items are rebuilt, and the grid
                    // and the counter are refreshed without finishing.
                    String json = data.getStringExtra(EXTRA_SELECTED_IMAGE_DATA);

                    orgin = data.getStringExtra("extra_original_image_data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<LinkedHashMap<Long, String>>() {
                    }.getType();
                    adapter.setSelectedData((LinkedHashMap<Long, String>) gson.fromJson(json, listType));
                    setSelectState(items);
                    adapter.notifyDataSetChanged();
                    selectedCountChanged(adapter.getSelectedCount());
                }
                break;
            case REQUEST_SELECT_FOLDER:
                if (resultCode == Activity.RESULT_OK) {
                    // Rescans the grid for the returned bucket and shows the bucket's display name
                    // on the folder label.
                    String bucketId = data.getStringExtra("extra_bucket_id");
                    executeScanImagesTask(bucketId, false);
                    folderBtn.setText(data.getStringExtra("extra_bucket_display_name"));
                }
                break;
            case REQUEST_CAPTURE://相机拍照
                //拍照返回的是不带宽和高的缩略图 data参数为null 由于之前已经配置了摄像头输出的目标Uri,所以直接获取图片
                if (resultCode == Activity.RESULT_OK) {
                    // capturePath was set when the camera was launched, or restored from saved
                    // state, and is handed to BaseUtils.notifyScanFile before it is used.
                    BaseUtils.notifyScanFile(this, capturePath);
                    if (isCrop) {
                        startCropActivity(Uri.fromFile(new File(capturePath)));
                    } else {
                        Intent intent = new Intent();
                        // Without cropping the photo is returned directly: multiple mode gets a
                        // one-element array, and single mode gets a single path string.
                        if (isMultiple) {
                            intent.putExtra(EXTRA_MULTIPLE_IMAGES_DATA, new String[]{capturePath});
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            intent.putExtra(EXTRA_SINGLE_IMAGE_DATA, capturePath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped file's path is returned under the single-image key, whatever the
                    // selection mode.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        data.putExtra(EXTRA_SINGLE_IMAGE_DATA, resultUri.getPath());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // On a crop error, the error is only logged and the picker stays open.
                    final Throwable cropError = UCrop.getError(data);
                    if (cropError != null) {
                        LogUtils.e(TAG, "REQUEST_CROP handleCropError: " + cropError);
                    } else {
                        LogUtils.e(TAG, "REQUEST_CROP: Unexpected error");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid taps launch the camera, crop the tapped image, or open the pager at that image;
        // folder list taps switch the grid to another bucket.
        if (adapterView.getId() == R.id.gridView) {//如果是点击图片的按钮
            ImagePicker item = adapter.getItem(i);
            //第一个条目是相机的按钮
            if (item.getViewType() == 1) {
                //----------------拍照--start-------------------
                try {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo path is the FileSaveDir.SAVE_IMAGE directory, created first,
                    // followed by a timestamp formatted with Md-Hmmss and then .jpg, all joined by
                    // plain string concatenation.
                    capturePath = FileSaveDir.SAVE_IMAGE;
                    File path = new File(capturePath);
                    path.mkdirs();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Md-Hmmss");
                    String date = simpleDateFormat.format(System.currentTimeMillis());
                    capturePath = capturePath + date + ".jpg";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0及其以上
                        //如果是使用的文件Uri,7.0以上Uri不允许暴露 需要自己重新生成File提供者  不能使用通用的了 否则会直接奔溃
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority is the package name plus .provider, which has to match a
                        // FileProvider declared for this app; the flag set above grants the camera
                        // app read access to the content Uri.
                        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(capturePath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        Uri uri = Uri.fromFile(new File(capturePath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    startActivityForResult(intent, REQUEST_CAPTURE);
                } catch (Exception e) {
                    // Any failure while preparing or starting the capture, such as no app handling
                    // ACTION_IMAGE_CAPTURE, leads to a request for camera and storage permissions
                    // on Android 6.0 and later. It also calls permissionDeny, which only builds
                    // its dialog below 6.0.
                    e.printStackTrace();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        needPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        checkPermissions(needPermissions);
                    }
                    permissionDeny();

                }
                //----------------拍照--end-------------------
            } else {
                // With cropping on, the tapped image goes straight to UCrop and the pager is
                // skipped.
                if (isCrop) {
                    startCropActivity(Uri.fromFile(new File(item.getPath())));
                } else {
                    Intent intent = new Intent(ImagePickerActivity.this, ImagePagerActivity.class);
                    intent.putExtra(EXTRA_IS_MULTIPLE, isMultiple);
                    // The page index leaves out the camera tile, so tapping grid position 4 with
                    // the tile at 0 opens page 3.
                    if (adapter.getItem(0).getViewType() == 1) {
                        intent.putExtra("extra_page_index", i - 1);
                    } else {
                        intent.putExtra("extra_page_index", i);
                    }
                    intent.putExtra(EXTRA_MULTIPLE_SELECT_MAX_COUNT, maxSelectCount);
                    intent.putExtra(EXTRA_SELECTED_IMAGE_DATA, MyGsonUtils.toJson(adapter.getSelectedData()));
                    intent.putExtra("extra_original_image_data", orgin);
                    //传给大图界面的数据不包含拍照入口
                    ImagePicker cacheItem = null;
                    // The camera tile is taken out only while the list is written to
                    // SharedPreferences and is put back at index 0 right after, so the stored list
                    // lines up with the page index.
                    if (adapter.getItem(0).getViewType() == 1) {//只有图片全部才做处理
                        cacheItem = items.get(0);
                        items.remove(0);
                    }
                    intent.putExtra("extra_image_data", true);
                    SharedPreferencesUtils.put(SHARED_PREFERENCES_IMAGE_DATA_FOR_IMAGE_PAGER_ACTIVITY, MyGsonUtils.toJson(items));
                    if (cacheItem != null) {
                        items.add(0, cacheItem);
                    }

                    startActivityForResult(intent, REQUEST_SELECT_IMAGES);
                }
            }
        } else if (adapterView.getId() == R.id.listView) {//如果是点击相册的按钮
            // Tapping the folder already shown only closes the list. Any other folder takes the
            // selected flag, the label shows its name, and the grid is rescanned for its bucket
            // once the closing animation ends.
            ImageFolder item = (ImageFolder) folderAdapter.getItem(i);
            if (item.isSelected()) {
                closeFolderList(null, false);
                return;
            }
            folderBtn.setText(item.getName());
            for (int j = 0; j < folderAdapter.getCount(); j++) {
                ImageFolder folder = (ImageFolder) folderAdapter.getItem(j);
                folder.setSelected(false);
            }
            item.setSelected(true);
            folderAdapter.notifyDataSetChanged();
            closeFolderList(item.getBucketId(), true);
        }
    }

}
