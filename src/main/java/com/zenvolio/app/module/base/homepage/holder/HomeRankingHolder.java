/*
 * Shows a section as a list in a ListView backed by HomeChildTypeAdapter. The adapter is created
 * and attached on the first bind and then reused for the holder's lifetime. Every later bind only
 * passes the new section to it.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;

public class HomeRankingHolder extends OutDoorBaseHolder {

    private HomeChildTypeAdapter adapter;
    private ListView listView;

    public HomeRankingHolder(View itemView) {
        super(itemView);
        listView = (ListView) itemView.findViewById(R.id.listView);
    }

    public void onBindViewHolder(HomeTypeContent homeTypeContent, SuperActivity context) {
        if(adapter ==null){
            adapter = new HomeChildTypeAdapter(context);
            listView.setAdapter(adapter);
        }
        adapter.setHomeTypeContent(homeTypeContent);


    }

}
