/*
 * Adapts a list of GameListContentItem to rows of list_item_game. Each item's infos string is JSON
 * that Gson decodes into GameListBean, whose address and time fields are themselves JSON strings
 * decoded again. The row shows the name, the first address, a registration status computed from
 * the current time, a formatted start time, and an image loaded by Glide under the fragment's
 * lifecycle. setItems swaps the whole list and redraws.
 */
package com.zenvolio.app.module.game.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.game.bean.GameListAddress;
import com.zenvolio.app.module.game.bean.GameListBean;
import com.zenvolio.app.module.game.bean.GameListContentItem;
import com.zenvolio.app.module.game.bean.GameListTime;
import com.zenvolio.app.module.game.fragment.GameHomeListFragment;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public class GameHomeListAdapter extends BaseAdapter {
    private AppBarActivity appBarActivity;
    private LayoutInflater layoutInflater;
    private List<GameListContentItem> gameList;
    private GameHomeListFragment gameListFragment;
    public GameHomeListAdapter(AppBarActivity appBarActivity,GameHomeListFragment gameListFragment){
        this.appBarActivity = appBarActivity;
        this.gameListFragment = gameListFragment;
        this.layoutInflater = LayoutInflater.from(appBarActivity);
    }
    /**
     * The list is held by reference, not copied; null gives zero rows.
     */
    public void setItems(List<GameListContentItem> gameList) {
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
        // Ids are positions, so they do not stay with an item after setItems.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The Holder constructor stores itself as the view's tag, so recycled views fetch their
        // holder from the tag instead of searching for views again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_game, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GameListContentItem innerContent = (GameListContentItem) getItem(position);
        String info = innerContent.getInfos();
        // Gson returns null for null or empty infos; the row is then left showing whatever the
        // recycled view last held.
        GameListBean gameListBean = MyGsonUtils.gson.fromJson(info, GameListBean.class);
        if(gameListBean !=null){
            holder.tvTitle.setText(gameListBean.getName());
            // address is a JSON array string, and only the first entry's address is shown.
            List<GameListAddress> address = MyGsonUtils.gson.fromJson(gameListBean.getAddress(), new TypeToken<List<GameListAddress>>() {
            }.getType());
            // Labels are blanked before filling so a recycled row does not keep the previous
            // game's text when a field is missing.
            holder.tvAddress.setText("");
            holder.tvRegisterTime.setText("");
            holder.tvGameTime.setText("");
            if(address!=null && address.size()>0){
                holder.tvAddress.setText(address.get(0).getAddress());
            }
            GameListTime time = MyGsonUtils.gson.fromJson(gameListBean.getTime(), GameListTime.class);
            if(time!=null){
                // Times are epoch milliseconds. A regEndTime of 0 leaves the registration label
                // empty. With start 1000 and end 2000, now 999 shows "尚未开始", now 1500 shows
                // "正在报名" and now 2001 shows "报名截止". Both boundaries count as open.
                if(time.getRegEndTime() ==0){
                    //结束时间为0  不生效
                }else{
                    //结束时间 生效
                    if(new Date().getTime()<time.getRegStartTime()){
                        holder.tvRegisterTime.setText("尚未开始");
                    }else if(new Date().getTime()>time.getRegEndTime()){
                        holder.tvRegisterTime.setText("报名截止");
                    }else{
                        holder.tvRegisterTime.setText("正在报名");
                    }
                }
                // A startTime of 0 leaves the game time label empty.
                if(time.getStartTime()!=0){
                    // Only set for a non-zero start time; otherwise the label stays blank from the
                    // reset above.
                    holder.tvGameTime.setText("比赛时间："+ CommonDateUtils.MD_2_HM_FORMAT.format(time.getStartTime()));
                }
            }

            // Glide bound to the fragment cancels loads when the fragment stops. Width and height
            // are both the screen width; adding 0.5f to an int and truncating returns the same
            // int, e.g. 1080 stays 1080.
            Glide.with(gameListFragment)
                    .load(BaseUtils.transformImageUrl(
                            gameListBean.getImage(),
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
     * Caches the row's views; divider is looked up but not used by this adapter.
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
