/*
 * Shows the current user's route books in a vertical list that getData fetches as a single page of
 * up to 1000 items. The first app bar icon opens RouteDesignFilterActivity with request code 101,
 * and returning from it always reloads the list. The second icon switches the adapter in and out
 * of edit mode. To change a cover, a view holder calls changeRouteCover with a listener, which is
 * kept in coverChangeListener. The single-image crop picker is then started, and its result path
 * is uploaded through OSSManager. On a successful upload, the stored listener receives the file
 * URL.
 */
package com.zenvolio.app.module.route.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.route.adapter.MyRouteListAdapter;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.response.RouteListResponse;
import com.zenvolio.app.module.route.holder.MyRouteListViewHolder;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的路书
 */
public class MyRouteListActivity extends AppBarActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter is built around this same list object, and getData changes it in place, so the
     * adapter sees every reload without being handed a new list.
     */
    private List<Route>list=new ArrayList<>();
    private MyRouteListAdapter adapter;
    /**
     * Edit flag, flipped by the second app bar icon and pushed to the adapter.
     */
    private boolean isEdit=false;
    /**
     * Shared between changeRouteCover and the upload success callback. Each call replaces it, so
     * only the holder that asked most recently gets the uploaded URL.
     */
    private MyRouteListViewHolder.CoverChangeListener coverChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myroute_list);
        setAppBarTitle("我的路书");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Each row gets only a bottom gap of this size, so rows are spaced apart while the top,
        // left and right edges stay flush.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)));
        adapter = new MyRouteListAdapter(list,this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setAppBarRightIcon(R.drawable.appbar_add_selector);
        setAppBarRightIcon2(R.drawable.appbar_publish_selector);
        // Initial load of the list when the screen is created.
        getData();
    }

    /**
     * Entry point for view holders. The last argument, 100, matches the request code that
     * onActivityResult handles for the cropped image.
     */
    public void changeRouteCover(MyRouteListViewHolder.CoverChangeListener listener){
        this.coverChangeListener=listener;
        BaseUtils.selectSingleImageAndCrop(this,1,1,100);
    }

    /**
     * The null check makes this a no-op if it is called before onCreate has created the adapter.
     */
    public void notifyDataSetChanged(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the cover crop result. 101 is the return from route design, which reloads
        // whatever its result code was.
        switch (requestCode){
            case 100:
                if(resultCode==RESULT_OK){
                    // Only a RESULT_OK result reaches the upload, so a cancelled picker leaves the
                    // cover unchanged.
                    uploadAvatar(data.getStringExtra("extra_single_image_path"));
                }
                break;
            case 101:
                getData();
                break;
        }
    }

    /**
     * Uploads the cropped image as an image file under the user's id, with a key generated from
     * the role id for bindIid. The task is registered with cancelTaskOnDestroy, and the progress
     * dialog shown here is dismissed in both callbacks.
     */
    private void uploadAvatar(String path){
        showProgress();
        cancelTaskOnDestroy(
                OSSManager.uploadFile(BaseApplication.getUserId_2().longValue(),OSSManager.FILE_TYPE_IMAGE,path, BaseUtils.generateUniqueKey(AppApplication.getRoleIdByInterestId(bindIid)),
                        new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>(){
                            @Override
                            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String bucketName, String url) {
                                dismissProgress();
                                if(coverChangeListener!=null){
                                    coverChangeListener.change(url);
                                }
                            }

                            @Override
                            public void onFailure(boolean cancel, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                                // A cancelled upload skips both the dismissal and the failure
                                // toast; only an uncancelled failure is reported to the user.
                                if(!cancel){
                                    dismissProgress();
                                    Toast.makeText(MyRouteListActivity.this,"封面上传失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        startActivityForResult(new Intent(this, RouteDesignFilterActivity.class), 101);
    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        // Flips edit mode and rebinds every row, so all items switch between normal and edit
        // layouts together.
        isEdit=!isEdit;
        adapter.setEdit(isEdit);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取我的路书列表
     */
    private void getData() {
        // pageSize 1000 with pageNumber 1 fetches the whole list in one request, so this screen
        // has no paging.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ROUTE_MY_ROUTE);
        apiParam.setResponseClazz(RouteListResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        apiParam.putParam("pageSize", 1000);
        apiParam.putParam("pageNumber", 1);

        executeRequest(new ApiRequest(apiParam,
                new MyResponseListener<RouteListResponse>(this) {
                    @Override
                    public void onResponse(RouteListResponse response) {
                        super.onResponse(response);
                        // When the response is not successful, the list is left as it was.
                        if (response.isSuccess()) {
                            // Clearing before addAll replaces the contents, so reloading after
                            // route design does not duplicate entries.
                            list.clear();
                            list.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /**
     * Adds a bottom offset of space pixels under every item and zero on the other three sides.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);
            outRect.bottom = space;
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
        }
    }
}
