/*
 * Shows one tab of sale items of a given type as a paged list fetched from SALE_LIST, plus a
 * search mode backed by SALE_SEARCH. Both requests fill separate lists, and the isUseSearchData
 * flag decides which one MyAdapter shows. loadNetWorkData starts paging from page 1. The scroll
 * listener fetches later pages when the list is scrolled fully to the bottom, guarded by isLoading
 * and hasNext. Tapping a row opens a detail screen chosen by the item's type. The empty-state
 * layout is toggled after every response to match whichever list was just updated.
 */
package com.zenvolio.app.module.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.sale.bean.Distribution;
import com.zenvolio.app.module.sale.bean.DistributionResponse;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class SaleFragment extends SuperTabListFragment {
    /**
     * Next page to request. It is reset to 1 by loadNetWorkData and advanced only after a
     * non-empty successful page.
     */
    private int pageNo=1;
    private int type;
    private ListView listView;
    private MyAdapter adapter;
    private boolean hasNext;
    private boolean isLoading;
    private List<Distribution> list=new ArrayList<>();
    private List<Distribution> searchList=new ArrayList<>();
    /**
     * true after any search response, false again once filterSearch gets an empty query.
     */
    private boolean isUseSearchData;
    private LinearLayout emptyLl;

    /**
     * The type goes into the arguments because initView reads it from getArguments(), so instances
     * must be made here.
     */
    public static SaleFragment getInstance(int type){
        SaleFragment f=new SaleFragment();
        Bundle b=new Bundle();
        b.putInt("type",type);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_scale,container,false);
        initView();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the type-1 tab hands itself to notify.backParent.
        if(notify!=null&&this.type==1)
            notify.backParent(this);
    }

    private void initView() {
        type=getArguments().getInt("type");
        listView=(ListView)rootView.findViewById(R.id.listView);
        emptyLl=(LinearLayout)rootView.findViewById(R.id.emptyLl);
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Here i is the first visible row, i1 the visible count and i2 the total, so
                // i+i1==i2 means the last row is on screen. The following checks also require its
                // bottom edge to be flush with the list.
                if(i+i1==i2){
                    View v = listView.getChildAt(listView.getChildCount() - 1);
                    if(v==null)
                        return;
                    if (v.getBottom() != listView.getHeight())
                        return;
                    if(isLoading){
                        return;
                    }
                    if(hasNext){
                        getList();
                    }
                }
            }
        });
    }

    /**
     * Returns the first paged item, ignoring search results; null when nothing has loaded.
     */
    public Distribution getShareDistribution(){
        if(list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    private void getList() {
        isLoading=true;
        ApiParam param=new ApiParam();
        param.setUrl(Url.SALE_LIST);
        param.setResponseClazz(DistributionResponse.class);
        param.putParam("iid",activity.getBindIid());
        param.putParam("pageNo",pageNo);
        // The page size of 10 is also the threshold below which the response handler keeps
        // fetching.
        param.putParam("pageSize",10);
        param.putParam("type",type);
        ApiRequest request=new ApiRequest(param, new MyResponseListener<DistributionResponse >(activity){
            @Override
            public void onResponse(DistributionResponse  response) {
                super.onResponse(response);
                isLoading=false;
                if(response.isSuccess()){
                    // Page 1 replaces the old data, so a reload through loadNetWorkData does not
                    // append duplicates.
                    if(pageNo==1)
                        list.clear();
                    if(response.getData()!=null&&response.getData().size()>0){
                        list.addAll(response.getData());
                        int size=response.getData().size();
                        pageNo++;
                        hasNext=true;
                        // Keeps fetching until at least 10 items are held or a page comes back
                        // empty. Example: page 1 returns 4 items (list 4, fetch page 2), and page
                        // 2 returns 7 (list 11, stop).
                        if(list.size()<10){
                            getList();
                        }
                    }else{
                        // An empty page or a failed response ends paging; a network error leaves
                        // hasNext unchanged, so scrolling can retry.
                        hasNext=false;
                    }
                }else{
                    hasNext=false;
                }
                adapter.notifyDataSetChanged();
                if(list.size()==0){
                    emptyLl.setVisibility(View.VISIBLE);
                }else{
                    emptyLl.setVisibility(View.GONE);
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Clearing isLoading lets the scroll listener retry; the data and pageNo stay as
                // they were.
                isLoading=false;
                if(list.size()==0){
                    emptyLl.setVisibility(View.VISIBLE);
                }else{
                    emptyLl.setVisibility(View.GONE);
                }
            }
        });
        executeRequest(request);
    }

    private void search(String query){
        ApiParam param=new ApiParam();
        param.setUrl(Url.SALE_SEARCH);
        param.setResponseClazz(DistributionResponse .class);
        param.putParam("iid",activity.getBindIid());
        param.putParam("queryKey",query);
        param.putParam("type",type);
        ApiRequest request=new ApiRequest(param, new MyResponseListener<DistributionResponse >(activity){
            @Override
            public void onResponse(DistributionResponse  response) {
                super.onResponse(response);
                // Search results replace each other and are not paged. A failed response still
                // switches to search mode, showing an empty list.
                searchList.clear();
                isUseSearchData=true;
                if(response.isSuccess()&&response.getData()!=null){
                    searchList.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
                if(searchList.size()==0){
                    emptyLl.setVisibility(View.VISIBLE);
                }else{
                    emptyLl.setVisibility(View.GONE);
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if(searchList.size()==0){
                    emptyLl.setVisibility(View.VISIBLE);
                }else{
                    emptyLl.setVisibility(View.GONE);
                }
            }
        });
        executeRequest(request);
    }

    @Override
    public void loadNetWorkData() {
        pageNo=1;
        getList();
    }

    @Override
    public void filterSearch(String query) {
        if(!TextUtils.isEmpty(query)){
            search(query);
        }else{
            // An empty query returns to the already loaded paged list without a new request.
            isUseSearchData=false;
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadLocation(double latitude, double longtitude) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(isUseSearchData){
                // Both getCount and getItem follow isUseSearchData, so positions always index the
                // list currently shown.
                return searchList==null?0:searchList.size();
            }else{
                return list==null?0:list.size();
            }
        }

        @Override
        public Distribution getItem(int i) {
            if(isUseSearchData){
                return searchList.get(i);
            }else{
                return list.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if(view==null){
                view=activity.getLayoutInflater().inflate(R.layout.list_item_sale,viewGroup,false);
                holder=new Holder();
                view.setTag(holder);
            }else{
                holder=(Holder)view.getTag();
            }
            // Views are looked up again on every call, even when the holder is reused from the
            // tag.
            holder.thumbIv=(ImageView)view.findViewById(R.id.thumbIv);
            holder.titleTv=(TextView) view.findViewById(R.id.titleTv);
            holder.costTv=(TextView)view.findViewById(R.id.costTv);
            holder.descTv=(TextView)view.findViewById(R.id.descTv);
            holder.priceTv=(TextView)view.findViewById(R.id.priceTv);
            holder.title=(TextView)view.findViewById(R.id.title);

            Distribution dis=getItem(i);

            // The thumbnail is decoded at 127x85 dp converted to pixels and centre-cropped, with a
            // colour placeholder while loading.
            Glide.with(activity).load(dis.getImage()).placeholder(R.color.default_img).override(DeviceUtils.dip2px(127),DeviceUtils.dip2px(85)).centerCrop().into(holder.thumbIv);
            // Concatenating with an empty string turns a null title into the text "null" instead
            // of passing null.
            holder.titleTv.setText(""+dis.getTitle());
            holder.costTv.setText(dis.getPrice());
            holder.priceTv.setText(dis.getDistibutePrice());
            holder.descTv.setText(dis.getTime());
            return view;
        }
    }

    class Holder{
        ImageView thumbIv;
        TextView titleTv;
        TextView costTv;
        TextView descTv;
        TextView priceTv;
        TextView title;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the item through the adapter, so a tap resolves against search results or paged
        // data, whichever is shown. Types other than 9, 20, 21 and 24 do nothing.
        Distribution dis=(Distribution)adapterView.getAdapter().getItem(i);
        if(dis.getType()==9){
            Intent intent=new Intent(activity, EventInfoActivity.class);
            intent.putExtra("id", dis.getId());
            intent.putExtra("extra_title",dis.getTitle());
            startActivity(intent);
        }else if(dis.getType()==20){
            CampsiteDetailActivity.startActivity(activity,dis.getId(),null);
        }else if(dis.getType()==21){
            GameDetailActivity.startActivity(activity,dis.getId(),activity.getBindIid());
        }else if(dis.getType()==24){
            startActivity(GoodsDetailActivity.newIntent(activity,dis.getId()));
        }
    }
}
