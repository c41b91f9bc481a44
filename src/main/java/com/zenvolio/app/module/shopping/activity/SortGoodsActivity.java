/*
 * Shows a two-pane goods category browser: the left list holds top-level categories and the right
 * list holds the chosen category's subcategories, each row with up to three goods thumbnails. Data
 * comes from two sources that both feed the same adapters: a local cache read on a background
 * AsyncTask, and a network request whose successful result is written back into that cache. For
 * the top level, the network path chains a second request for the first category's children. Stale
 * child responses are dropped when the left selection has moved on. Tapping a row or thumbnail
 * opens the goods list, detail or search screens.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.HomePageSortHandler;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.module.shopping.bean.SearchGoodsTypeBean;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsTypeParam;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsTypeResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * Acts as the item-click listener for the left category list only; the right list's rows wire
 * their own click handlers inside SortContentAdapter.getView.
 */
public class SortGoodsActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private SortAdapter sortAdapter;
    private SortContentAdapter sortContentAdapter;

    /**
     * Children of the first cached top-level category; written in loadLocalData's background
     * thread and read in its onPostExecute.
     */
    private List<SearchGoodsTypeBean> sortsDataList;

    /**
     * Base width in pixels for the three thumbnails of a content row; each image is requested at
     * imgHeight/3 square.
     */
    private int imgHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own back and search controls, so the shared app bar is hidden
        // before the content view is set.
        setAppBarVisible(false);
        setContentView(R.layout.activity_sort_goods);
        // initView must run before loadLocalData so that both adapters exist when cached data is
        // posted to them.
        initView();
        loadLocalData();
    }

    private void initView() {
        ListView sortList = (ListView) findViewById(R.id.sort_list);
        sortAdapter = new SortAdapter();
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.start_search).setOnClickListener(this);
        findViewById(R.id.tv_search_edit).setOnClickListener(this);
        sortList.setAdapter(sortAdapter);
        sortList.setOnItemClickListener(this);
        ListView sortContent = (ListView) findViewById(R.id.sort_content);
        sortContentAdapter = new SortContentAdapter();
        sortContent.setAdapter(sortContentAdapter);
        // Starts the network fetch of top-level categories (type id 0) while the cache read below
        // may still be running; whichever result arrives last is what the adapters show.
        getGoodsType(0);
        if(sortAdapter!=null){
            // Highlights the first row before any data is loaded, matching the first category
            // whose children both loaders fetch by default.
            sortAdapter.selectIndex(0);
        }
        // Example: if the screen is 1080 px wide and DeviceUtils.dip2px(100) returns 300,
        // imgHeight is 780 and each thumbnail is requested at 260x260.
        imgHeight = getResources().getDisplayMetrics().widthPixels - DeviceUtils.dip2px(100);
    }

    private void loadLocalData(){
        // Reads the cached two-level tree off the main thread, then fills both panes at once in
        // onPostExecute.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<SearchGoodsTypeBean>>() {
            @Override
            protected List<SearchGoodsTypeBean> doInBackground(Object... params) {
                // Type id 0 selects the cached top-level categories for the current user role's
                // interest id.
                List<SearchGoodsTypeBean> data = HomePageSortHandler.queryHomePageSortData( AppApplication.getCurrentUserRole(bindIid).getInterestId() , 0);
                // Only when the top level is non-empty is a child list looked up; otherwise
                // sortsDataList keeps its previous value, which is null on first use.
                if(data!=null&&data.size()>0) {
                    sortsDataList = HomePageSortHandler.queryHomePageSortData(AppApplication.getCurrentUserRole(bindIid).getInterestId(),
                            data.get(0).getType_id());
                }

                return data;
            }

            @Override
            protected void onPostExecute(List<SearchGoodsTypeBean> data) {
                if(sortAdapter!=null){
                    sortAdapter.setSearchGoodsTypeBeans(data);
                }
                if(sortContentAdapter!=null){
                    sortContentAdapter.setGoodsType(sortsDataList);
                }
                super.onPostExecute(data);
            }
        });
    }

    private void loadLocalSortData(final long typeId){

        // Fills the right pane from cache right after a left-row tap, so something shows before
        // the network reply for the same type id arrives.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<SearchGoodsTypeBean>>() {
            @Override
            protected List<SearchGoodsTypeBean> doInBackground(Object... params) {
                return HomePageSortHandler.queryHomePageSortData( AppApplication.getCurrentUserRole(bindIid).getInterestId() , typeId);
            }

            @Override
            protected void onPostExecute(List<SearchGoodsTypeBean> data) {
                if(sortContentAdapter!=null){
                    sortContentAdapter.setGoodsType(data);
                }
                super.onPostExecute(data);
            }
        });
    }

    /**
     * 获取分类。
     */
    private void getGoodsType(final long typeId){
        // Request fields are sent as strings: interest id and role id from the current user role,
        // plus the parent type id, with 0 meaning the top level.
        SearchGoodsTypeParam param = new SearchGoodsTypeParam();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(String.valueOf(userRole.getInterestId()));
        param.setRid(String.valueOf(userRole.getId()));
        param.setTypeId(String.valueOf(typeId));

        executeRequest(new ApiRequest(param, new MyResponseListener<SearchGoodsTypeResponse>
                (this) {
            @Override
            public void onResponse(SearchGoodsTypeResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Each successful reply is cached under its parent type id and interest id,
                    // which is the same key that loadLocalData and loadLocalSortData read back.
                    HomePageSortHandler.saveHomePageSortData(response.getGoods_type() , typeId,
                            AppApplication.getCurrentUserRole(bindIid).getInterestId());
                    // A top-level reply replaces the left list and then requests the first
                    // category's children, so the right pane is filled without a tap.
                    if(typeId==0) {
                        if (sortAdapter != null) {
                            sortAdapter.setSearchGoodsTypeBeans(response.getGoods_type());
                            if(response.getGoods_type()!=null&&response.getGoods_type().size()>0){
                                getGoodsType(response.getGoods_type().get(0).getType_id());
                            }
                        }
                    } else{
                        // Applies a child reply only if the left row selected now still has this
                        // type id. Example: the user taps row 3 before row 0's children arrive;
                        // row 0's reply fails the check and is dropped. The index < getCount test
                        // keeps getItem from indexing past the list.
                        if(sortContentAdapter != null && sortAdapter != null
                                && sortAdapter.index < sortAdapter.getCount()
                                && ((SearchGoodsTypeBean) sortAdapter.getItem(sortAdapter.index)).getType_id() == typeId){
                            sortContentAdapter.setGoodsType(response.getGoods_type());
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are left entirely to the base listener; the adapters keep whatever
                // cached data they already show.
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Both the search icon and the search text field open the same search screen; any other id
        // falls through to the base activity.
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.start_search:
            case R.id.tv_search_edit:
                startActivity(new Intent(this , SearchGoodsActivity.class));
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Left-pane adapter; a null list counts as empty, so getItem and getView are only reached once
     * data has been set.
     */
    class SortAdapter extends BaseAdapter {
        /**
         * Position of the highlighted row; it is kept separately from the data, so replacing the
         * list leaves the highlight at the same position.
         */
        private int index = 0;
        public void setSearchGoodsTypeBeans(List<SearchGoodsTypeBean> searchGoodsTypeBeanList) {
            this.searchGoodsTypeBeanList = searchGoodsTypeBeanList;
            notifyDataSetChanged();
        }

        private List<SearchGoodsTypeBean> searchGoodsTypeBeanList = null;

        @Override
        public int getCount() {
            if(searchGoodsTypeBeanList != null){
                return searchGoodsTypeBeanList.size();
            }
            return 0;
        }

        public void selectIndex(int idx){
            this.index = idx;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return searchGoodsTypeBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used; rows are always looked up by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            if(convertView == null){
                convertView = SortGoodsActivity.this.layoutInflater.inflate(R.layout.list_item_goods_sort , viewGroup , false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.goods_name);
            View flag = convertView.findViewById(R.id.flag);
            // A recycled row may carry the previous highlight, so both the selected state and the
            // flag are set on every bind.
            if(position == index){
                text.setSelected(true);
                flag.setVisibility(View.VISIBLE);
            } else{
                text.setSelected(false);
                flag.setVisibility(View.GONE);
            }

            text.setText(searchGoodsTypeBeanList.get(position).getName());
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Selects the row, shows cached children at once, then refreshes them from the network;
        // the reply passes the guard in getGoodsType only while this row stays selected.
        SearchGoodsTypeBean bean = (SearchGoodsTypeBean) adapterView.getItemAtPosition(i);
        if(sortAdapter != null){
            if(bean!= null){
                sortAdapter.selectIndex(i);
                loadLocalSortData(bean.getType_id());
                getGoodsType(bean.getType_id());
            }
        }
    }

    /**
     * Right-pane adapter; each item is a subcategory whose first three goods are shown as
     * thumbnails under its name.
     */
    class SortContentAdapter extends BaseAdapter {

        private List<SearchGoodsTypeBean> goodsTypeList;

        public void setGoodsType(List<SearchGoodsTypeBean> goodsTypeList) {
            this.goodsTypeList = goodsTypeList;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            if(goodsTypeList != null){
                return goodsTypeList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return goodsTypeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            if (convertView == null) {
                convertView = SortGoodsActivity.this.layoutInflater.inflate(R.layout.list_item_sortcontent, parent,
                        false);
                holdView = new HoldView(convertView);
            } else {
                // The holder was attached as the row's tag in the HoldView constructor, so
                // recycled rows skip the findViewById lookups.
                holdView = (HoldView) convertView.getTag();
            }
            TextView title = holdView.title;
            ImageView imgGoodsOne = holdView.imgGoods1;
            ImageView imgGoodsTow = holdView.imgGoods2;
            ImageView imgGoodsThree = holdView.imgGoods3;
            ImageView imgSeckillOne = holdView.imgSeckillOne;
            ImageView imgSeckillTow = holdView.imgSeckillTow;
            ImageView imgSeckillThree = holdView.imgSeckillThree;
            final SearchGoodsTypeBean bean = goodsTypeList.get(position);
            title.setText(bean.getName()); //类目名称

            // Recycled rows keep state from their previous item, so all thumbnails are hidden and
            // all badges removed before the current item's goods are applied. INVISIBLE keeps the
            // image's space in the layout, while GONE removes the badge entirely.
            imgGoodsOne.setVisibility(View.INVISIBLE);
            imgGoodsTow.setVisibility(View.INVISIBLE);
            imgGoodsThree.setVisibility(View.INVISIBLE);

            imgSeckillOne.setVisibility(View.GONE);
            imgSeckillTow.setVisibility(View.GONE);
            imgSeckillThree.setVisibility(View.GONE);

            if (bean.getGoods() != null && bean.getGoods().size() > 0) {
                imgGoodsOne.setVisibility(View.VISIBLE);
                Goods goods1 = bean.getGoods().get(0);
                // A goods type of 2 shows the overlay badge on that slot; other values leave it
                // hidden.
                if(goods1.getType() == 2){
                    imgSeckillOne.setVisibility(View.VISIBLE);
                }
                // The image URL is rewritten by BaseUtils.transformImageUrl for a square of
                // imgHeight/3 pixels, and the placeholder colour shows until Glide finishes
                // loading.
                String img = BaseUtils.transformImageUrl(goods1.getImage(),imgHeight/3,imgHeight/3);
                Glide.with((Activity) SortGoodsActivity.this).load(img).placeholder(R.color.default_img)
                        .into(imgGoodsOne);

                // The nested checks fill slots strictly in order: two goods fill slots one and
                // two, and the third slot stays invisible.
                if (bean.getGoods().size() > 1) {
                    Goods goods2 = bean.getGoods().get(1);
                    if(goods2.getType() == 2){
                        imgSeckillTow.setVisibility(View.VISIBLE);
                    }
                    String img2 = BaseUtils.transformImageUrl(goods2.getImage(),imgHeight/3,imgHeight/3);
                    imgGoodsTow.setVisibility(View.VISIBLE);
                    Glide.with((Activity) SortGoodsActivity.this).load(img2).placeholder(R.color.default_img)
                            .into(imgGoodsTow);
                    if (bean.getGoods().size() > 2) {
                        Goods goods3 = bean.getGoods().get(2);
                        if(goods3.getType() == 2){
                            imgSeckillThree.setVisibility(View.VISIBLE);
                        }
                        String img3 = BaseUtils.transformImageUrl(goods3.getImage(),imgHeight/3,imgHeight/3);
                        imgGoodsThree.setVisibility(View.VISIBLE);
                        Glide.with((Activity) SortGoodsActivity.this).load(img3).placeholder(R.color.default_img)
                                .into(imgGoodsThree);
                    }
                }
            }

            // Listeners are replaced on every bind so that each one uses this position's bean
            // rather than one from a recycled row. The type id is passed to the goods list under
            // the "extra_type_id" key.
            convertView.findViewById(R.id.start_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_type_id", bean.getType_id());
                    intent.setClass(SortGoodsActivity.this, GoodsListActivity.class);
                    startActivity(intent);
                }
            });
            imgGoodsOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only reachable once the first slot was made visible, since INVISIBLE views
                    // receive no touches, so index 0 exists here; the second and third handlers
                    // rely on the same rule.
                    Goods goods2 = bean.getGoods().get(0);
                    Intent intent = GoodsDetailActivity.newIntent(SortGoodsActivity.this,
                            goods2.getId(), goods2.getName());
                    startActivity(intent);
                }
            });

            imgGoodsTow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Goods goods = bean.getGoods().get(1);
                    Intent intent = GoodsDetailActivity.newIntent(SortGoodsActivity.this,
                            goods.getId(), goods.getName());
                    startActivity(intent);
                }
            });
            imgGoodsThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Goods goods = bean.getGoods().get(2);
                    Intent intent = GoodsDetailActivity.newIntent(SortGoodsActivity.this,
                            goods.getId(), goods.getName());
                    startActivity(intent);
                }
            });
            return convertView;

        }

        /**
         * Caches the row's title, three thumbnails and three badge views; creating it also tags
         * the row with the holder.
         */
        class HoldView {
            ImageView imgGoods1;
            ImageView imgGoods2;
            ImageView imgGoods3;
            TextView title;
            ImageView imgSeckillOne;
            ImageView imgSeckillTow;
            ImageView imgSeckillThree;

            public HoldView(View view) {
                view.setTag(this);
                title = ((TextView) view.findViewById(R.id.title));
                imgGoods1 = ((ImageView) view.findViewById(R.id.img1));
                imgGoods2 = ((ImageView) view.findViewById(R.id.img2));
                imgGoods3 = ((ImageView) view.findViewById(R.id.img3));
                imgSeckillOne = ((ImageView) view.findViewById(R.id.seckill_img1));
                imgSeckillTow = ((ImageView) view.findViewById(R.id.seckill_img2));
                imgSeckillThree = ((ImageView) view.findViewById(R.id.seckill_img3));
            }
        }
    }
}
