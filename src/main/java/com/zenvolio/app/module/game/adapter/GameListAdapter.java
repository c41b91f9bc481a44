/*
 * Adapts a list of GameItemContent to rows of the list_item_game layout, showing title, address,
 * match time and a poster loaded through Glide under the fragment's lifecycle. setItems swaps the
 * whole list and redraws; rows recycle through a Holder kept as the view tag.
 */
package com.zenvolio.app.module.game.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.game.bean.GameItemContent;
import com.zenvolio.app.module.game.fragment.GameListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
    private AppBarActivity appBarActivity;
    private LayoutInflater layoutInflater;
    private List<GameItemContent> gameList;
    private GameListFragment gameListFragment;
    public GameListAdapter(AppBarActivity appBarActivity,GameListFragment gameListFragment){
        this.appBarActivity = appBarActivity;
        this.gameListFragment = gameListFragment;
        this.layoutInflater = LayoutInflater.from(appBarActivity);
    }
    /**
     * Keeps the caller's list by reference; null gives zero rows.
     */
    public void setItems(List<GameItemContent> gameList) {
        this.gameList = gameList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return gameList == null ? 0 : gameList.size();
    }
    @Override
    public Object getItem(int i) {
        // No bounds check; valid only for positions below getCount().
        return gameList.get(i);
    }
    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not follow an item after setItems.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The Holder constructor tags the view with itself, which the else branch reads back for
        // recycled rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_game, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GameItemContent itemContent = (GameItemContent) getItem(position);
        // Null items leave the row as it was. Address and match time are cleared when empty.
        if(itemContent!=null){
            holder.tvTitle.setText(itemContent.getTitle());
            if(!TextUtils.isEmpty(itemContent.getAddress())){
                holder.tvAddress.setText(itemContent.getAddress());
            } else {
                holder.tvAddress.setText("");
            }
            if(!TextUtils.isEmpty(itemContent.getMatchtime())){
                // The match time string goes into the registration label; tvGameTime is never
                // written by this adapter.
                holder.tvRegisterTime.setText(itemContent.getMatchtime());
            } else {
                holder.tvRegisterTime.setText("");
            }
            // The request size is screen width by screen width; the 0.5f add and int cast leave
            // the value unchanged, e.g. 720 stays 720. The placeholder color shows while loading.
            Glide.with(gameListFragment)
                    .load(BaseUtils.transformImageUrl(
                            itemContent.getPoster(),
                            DeviceUtils.getScreenWidth(),
                            (int) (DeviceUtils.getScreenWidth() + 0.5f)
                    ))
                    .centerCrop()
                    .placeholder(R.color.default_img)
                    .into(holder.ivBg);
        }
        return convertView;
    }


    /**
     * Shared row view cache; divider and tvGameTime are looked up but not filled here.
     */
    class Holder {
        public ImageView ivBg;
        public TextView tvTitle,tvAddress,tvRegisterTime,tvGameTime;
        public View divider;
        public Holder(View convertView) {
            ivBg = (ImageView)convertView.findViewById(R.id.ivBg);
            tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
            tvRegisterTime = (TextView)convertView.findViewById(R.id.tvRegisterTime);
            tvGameTime = (TextView)convertView.findViewById(R.id.tvGameTime);
            divider = convertView.findViewById(R.id.divider);
            convertView.setTag(this);
        }
    }
}
