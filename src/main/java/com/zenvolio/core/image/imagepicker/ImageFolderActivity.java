/*
 * Shows the device's image folders from the MediaStore so the user can pick one, then returns the
 * choice to the calling activity. onCreate binds an empty list to the adapter and starts a
 * background task that runs scanImages off the main thread. When the task finishes, it appends the
 * results to that same list and refreshes the adapter. Row 0 is a built-in "all images" entry with
 * no bucket id. onDestroy cancels the scan so a finished result is not delivered to a destroyed
 * activity.
 */
package com.zenvolio.core.image.imagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;

public class ImageFolderActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private ImageFolderAdapter adapter;
    /**
     * The adapter holds this same list instance, so adding to it and calling notifyDataSetChanged
     * is how rows appear.
     */
    private ArrayList<ImageFolder> imageFolders;
    /**
     * Kept only so onDestroy can cancel the scan.
     */
    private AsyncTask scanImagesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);
        setAppBarTitle("图片范围");

        ListView listView = (ListView) findViewById(R.id.listView);
        imageFolders = new ArrayList<>();
        adapter = new ImageFolderAdapter(this, imageFolders, layoutInflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Started after the adapter is attached, so the results have a list to land in.
        executeScanImagesTask();
    }

    private void executeScanImagesTask() {
        scanImagesTask = new AsyncTask<Object, Object, ArrayList<ImageFolder>>() {

            @Override
            protected ArrayList<ImageFolder> doInBackground(Object... params) {
                return scanImages();
            }

            @Override
            protected void onPostExecute(ArrayList<ImageFolder> result) {
                super.onPostExecute(result);
                // scanImages returns an empty list rather than null when there are no images, so
                // addAll is always given a list.
                imageFolders.addAll(result);
                adapter.notifyDataSetChanged();
            }
        };
        BaseUtils.executeAsyncTask(scanImagesTask);
    }

    /**
     * Makes two passes over the MediaStore. The first pass collects distinct bucket ids, walking
     * from the largest _ID down. The second pass runs one query per bucket to get its count, name
     * and cover path. Example: for images with _ID 1 in A, 2 in B and 3 in A, the backward walk
     * yields [A, B]; bucket A's query then returns 2 rows, so its count is "2".
     */
    private ArrayList<ImageFolder> scanImages() {

        ArrayList<ImageFolder> imageFolders = new ArrayList<>();

        String[] columns = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID};

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media._ID);

        // With no cursor or no rows, the result is empty and even the "all images" row is omitted.
        if (cursor == null || cursor.getCount() <= 0) {
            return imageFolders;
        }

        ArrayList<String> bucketIds = new ArrayList<>();

        // The query is sorted by _ID, so the last row holds the largest id and supplies the cover
        // for the "all images" entry.
        cursor.moveToLast();

        ImageFolder imageFolder = new ImageFolder();
        imageFolder.setName("所有图片");
        // A null count is how the adapter knows to hide the count label for this entry.
        imageFolder.setCount(null);
        imageFolder.setImgPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        imageFolders.add(imageFolder);

        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        // A list with a contains check keeps first-seen order, so folders appear ordered by their
        // highest-_ID image.
        if (!bucketIds.contains(bucketId)) {
            bucketIds.add(bucketId);
        }

        while (cursor.moveToPrevious()) {

            bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            if (!bucketIds.contains(bucketId)) {
                bucketIds.add(bucketId);
            }
        }
        cursor.close();

        for (int i = 0; i < bucketIds.size(); i++) {

            String[] columns2 = new String[]{
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
            // Restricts the query to the single bucket gathered in the first pass.
            String selection = MediaStore.Images.Media.BUCKET_ID + "=" + bucketIds.get(i);

            Cursor cursor2 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns2, selection, null, MediaStore.Images.Media.BUCKET_ID);

            // Buckets that yield no rows are left out of the result.
            if (cursor2 == null || cursor2.getCount() <= 0) {
                continue;
            }

            imageFolder = new ImageFolder();

            imageFolder.setCount(String.valueOf(cursor2.getCount()));
            cursor2.moveToLast();
            imageFolder.setBucketId(cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
            imageFolder.setName(cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            imageFolder.setImgPath(cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA)));

            imageFolders.add(imageFolder);
            cursor2.close();
        }
        return imageFolders;
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the list is not
        // touched after destruction.
        scanImagesTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Row 0 is the "all images" entry, which has no bucket id; the caller can tell it apart
        // because the id extra is absent.
        if(position != 0){
            data.putExtra("extra_bucket_id", imageFolders.get(position).getBucketId());
        }
        // The display name is returned for every row, including row 0.
        data.putExtra("extra_bucket_display_name", imageFolders.get(position).getName());
        setResult(RESULT_OK, data);
        finish();
    }
}
