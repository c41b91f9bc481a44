/*
 * Shows a read-only list of goods handed to the host activity as JSON. onCreateView sets up a
 * vertical RecyclerView with thin dividers, then initView parses the "obj" intent extra into Goods
 * objects and gives them, along with this fragment, to the adapter.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.adapter.RecommendGoodsAdapter;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RecommendGoodsFragment extends SuperFragment {
    private RecyclerView recyclerView;
    private RecommendGoodsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching it, since the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_recommend_goods,container,false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color
                .new_divider, DeviceUtils.dip2px
                (0.33f),false,true));
        initView();
        return rootView;
    }

    /**
     * Reads the host activity's intent extra "obj", the same key
     * SelectRecommendGoodsFragment.onFinish uses for its result, and must run after the
     * RecyclerView is set up because it attaches the adapter.
     */
    private void initView(){
        String string =  getActivity().getIntent().getStringExtra("obj");
        List<Goods> goods = (List<Goods>) MyGsonUtils.fromJson(string,new TypeToken<List<Goods>>(){}.getType());
        adapter = new RecommendGoodsAdapter(this,goods);
        recyclerView.setAdapter(adapter);
    }
}
