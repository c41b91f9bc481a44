/*
 * Holds a list of goods the user is choosing and returns it to the caller as JSON. The starting
 * entries come from the "goods" intent extra, and their count is reported to a
 * SelectRecommendGoodsActivity host. addGoods merges new goods into the list, and onFinish
 * serialises the list into the "obj" result extra and closes the activity.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.SelectRecommendGoodsActivity;
import com.zenvolio.app.module.outdoors.adapter.SelectRecommendGoodsAdapter;
import com.zenvolio.app.module.shopping.bean.BuyGoodsBean;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SelectRecommendGoodsFragment extends SuperFragment {
    private RecyclerView view;
    private SelectRecommendGoodsAdapter adapter;
    /**
     * Starts empty so the size check and the adapter still work when no "goods" extra is given;
     * replaced by the parsed list when the extra is non-empty.
     */
    private List<BuyGoodsBean> goodsArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_select_recommend_goods,container,false);
        view = rootView.findViewById(R.id.recyclerView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setHasFixedSize(true);
        view.addItemDecoration(new DividerItemDecoration(activity, R.color
                .new_divider, DeviceUtils.dip2px
                (0.33f),false,true));
        String goods = getActivity().getIntent().getStringExtra("goods");
        if (!TextUtils.isEmpty(goods)){
            goodsArrayList = (List<BuyGoodsBean>) MyGsonUtils.fromJson(goods,new TypeToken<List<BuyGoodsBean>>(){}.getType());
        }
        // The count is reported only when there are entries, so the host is not told about an
        // empty list.
        if (goodsArrayList.size()>0 &&activity instanceof SelectRecommendGoodsActivity){
            ((SelectRecommendGoodsActivity)activity).setCount(goodsArrayList.size());
        }
        initView();
        return rootView;
    }

    private void initView(){
        // Runs after goodsArrayList is settled, because the adapter is built with whichever list
        // the field holds at this point.
        adapter = new SelectRecommendGoodsAdapter(this,goodsArrayList);
        view.setAdapter(adapter);
    }

    /**
     * Serialises the current list, including merged counts, under "obj" with RESULT_OK, then
     * finishes the host activity.
     */
    public void onFinish(){
        Intent intent = new Intent();
        String goods = MyGsonUtils.toJson(goodsArrayList);
        intent.putExtra("obj",goods);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    /**
     * Two goods count as the same entry when their ids match and their property maps render to
     * equal strings; a match adds to the existing num and returns. Example: an entry with id 5 and
     * num 2, plus the same goods with num 3, becomes one entry with num 5, while different
     * properties add a second entry. A null argument skips the loop and is appended.
     */
    public void addGoods(BuyGoodsBean goods){
        if (goods != null){
            for (BuyGoodsBean goodsBean : goodsArrayList){
                if (goodsBean.getId() == goods.getId() && BaseUtils.transMapToString(goodsBean.getProperty(),"","").equals(BaseUtils.transMapToString(goods.getProperty(),"",""))){
                    goodsBean.setNum(goodsBean.getNum()+goods.getNum());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        goodsArrayList.add(goods);
        adapter.notifyDataSetChanged();
    }
}
