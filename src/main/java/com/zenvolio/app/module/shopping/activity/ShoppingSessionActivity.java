/*
 * Shows four fixed shop-message conversation rows for the current role. loadData builds a default
 * row for each syscode on a background task, overlays the unread count, latest description and
 * time from the local conversation store, and then passes the list to the adapter on the main
 * thread. Tapping a row zeroes its unread count, saves it and opens the matching message list.
 * Three of those lists are started for a result, and a returned "type" extra clears that row's red
 * dot. A local broadcast reloads the list; the chat listener and receiver registered in onCreate
 * are removed again in onDestroy.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSessionActivity extends AppBarActivity implements AdapterView.OnItemClickListener,
        ShoppingSysMsgCallback {

    /**
     * Holds the displayed rows; each load replaces its entities, and onActivityResult searches
     * those entities.
     */
    private BusinessConversationMessageAdapter businessConversationMessageAdapter;
    /**
     * Added in code to the content FrameLayout and shown when a load yields no rows.
     */
    private TextView emptyView;
    /**
     * Id of the current user role for bindIid; it appears in row ids and in the store lookups.
     */
    private long roleId;
    private Handler handler;
    /** A stored shop message, or a conversation read elsewhere, reloads the list. */
    private final BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.my_message));
        setContentView(R.layout.fragment_msg);
        ListView listView = (ListView) findViewById(R.id.lv);
        businessConversationMessageAdapter = new BusinessConversationMessageAdapter(this, new ArrayList());
        listView.setAdapter(businessConversationMessageAdapter);
        listView.setOnItemClickListener(this);
        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.empty_message));
        emptyView.setTextSize(16);
        emptyView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(layoutParams);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content);
        frameLayout.addView(emptyView);
        emptyView.setVisibility(View.GONE);
        // Must be read before loadData, because the background task reads roleId.
        roleId = AppApplication.getCurrentUserRole(bindIid).getId();
        handler = new Handler();
        loadData();

        //注册监听者
        ChatService.setBusinessSystemMsgListener(this);
        // The action string must match the one the sender broadcasts, or reloads never happen.
        LocalBroadcastManager.getInstance(this).registerReceiver(conversationReceiver,
                new IntentFilter("action_clear_business_conversation_unread_msg"));
    }

    private void loadData() {
        BaseUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BusinessMessageConversation>>() {

            @Override
            protected List<BusinessMessageConversation> doInBackground(Void... voids) {

                // The order here sets the row order and must match shop_msg_tab index by index; a
                // shorter string array would make nameArray[i] throw.
                int[] typeArray = {
                        40012,
                        40010,
                        40011,
                        40013,

                };

                String[] nameArray = getResources().getStringArray(R.array.shop_msg_tab);
                List<BusinessMessageConversation> currentData = new ArrayList<>();
                for (int i = 0; i < typeArray.length; i++) {
                    int type = typeArray[i];
                    BusinessMessageConversation defaultBmc = new BusinessMessageConversation();
                    // Combines role and type; role 7 with type 40010 gives "7_40010".
                    defaultBmc.setId(roleId + "_" + type);
                    defaultBmc.setSyscode(type);
                    defaultBmc.setUnreadNumber(0);
                    defaultBmc.setName(nameArray[i]);
                    defaultBmc.setRid(roleId);
                    // A time of 0 means no message yet, and the adapter hides the time view for
                    // it.
                    defaultBmc.setLatestMsgTime(0);
                    defaultBmc.setLatestMsgDesc(getString(R.string.not_message));

                    BusinessMessageConversation localBmc = ShoppingMsgConversationHandler
                            .getBusinessMessageConversationByTypeAndRid(type, roleId);
                    // Only the unread count, description and time are copied; id, name, syscode
                    // and rid keep their default values.
                    if (localBmc != null) {
                        cloneBusinessMessageConversation(localBmc, defaultBmc);
                    }
                    currentData.add(defaultBmc);
                }

                return currentData;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so the progress shows during the
                // database reads.
                showProgress();
            }

            @Override
            protected void onPostExecute(List<BusinessMessageConversation> businessMessageConversations) {
                super.onPostExecute(businessMessageConversations);
                dismissProgress();
                // A null result is treated like an empty one: the empty view is shown and the
                // adapter is left as it was.
                if (businessMessageConversations != null) {
                    if (businessMessageConversations.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    businessConversationMessageAdapter.setEntities(businessMessageConversations);
                    businessConversationMessageAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Copies in place into target; source is not modified.
     */
    private void cloneBusinessMessageConversation(BusinessMessageConversation source, BusinessMessageConversation target) {
        target.setUnreadNumber(source.getUnreadNumber());
        target.setLatestMsgDesc(source.getLatestMsgDesc());
        target.setLatestMsgTime(source.getLatestMsgTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the list's own adapter, which is the same object as
        // businessConversationMessageAdapter.
        BusinessMessageConversation businessMessageConversation = (BusinessMessageConversation) parent
                .getAdapter().getItem(position);
        if (businessMessageConversation != null) {
            // The in-memory row is changed first, saved with saveOrReplace, and then redrawn, so
            // the red dot disappears at once.
            businessMessageConversation.setUnreadNumber(0);
            ShoppingMsgConversationHandler.saveOrReplace(businessMessageConversation);
            businessConversationMessageAdapter.notifyDataSetChanged();
            // A syscode with no case only clears its unread count and opens nothing.
            switch (businessMessageConversation.getSyscode()) {
                case 40012://营销
                    // Started without a result, so onActivityResult never sees this row; its
                    // unread count was already zeroed above.
                    startActivity(new Intent(ShoppingSessionActivity.this, ShoppingAccountInfoListActivity.class));
                    break;
                case 40010://物流
                    startActivityForResult(new Intent(ShoppingSessionActivity.this, LogisticsMessageListActivity.class),100);
                    break;
                case 40011://交易
                    startActivityForResult(new Intent(ShoppingSessionActivity.this, OrderBusinessMessageListActivity.class),100);
                    break;
                case 40013://降价
                    startActivityForResult(new Intent(ShoppingSessionActivity.this, ReducePriceMessageListActivity.class),100);
                    break;
            }
        }
    }

    /**
     * Linear search of the adapter's current rows by syscode; it returns the first match or null.
     */
    private BusinessMessageConversation getBusinessMessageConversationInCurrentList(int type) {
        List<BusinessMessageConversation> list = businessConversationMessageAdapter.getEntities();
        for (BusinessMessageConversation b : list) {
            if (b.getSyscode() == type) {
                return b;
            }
        }
        return null;
    }

    static class BusinessConversationMessageAdapter extends SuperAdapter<BusinessMessageConversation> {

        public BusinessConversationMessageAdapter(Context context, List<BusinessMessageConversation> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessMessageConversation mc = getItem(position);

            // Inflates only when there is no recycled view, and caches the child lookups in the
            // tag.
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.list_item_business_session, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();

            if (mc.getLatestMsgTime() == 0) {
                vh.tvTime.setVisibility(View.GONE);
            } else {
                vh.tvTime.setVisibility(View.VISIBLE);
                vh.tvTime.setText(CommonDateUtils
                        .getTimeByMillisecondsOfConversation(mc.getLatestMsgTime()));
            }

            vh.tvTitle.setText(mc.getName());
            vh.tvDesc.setText(mc.getLatestMsgDesc());

            // The red dot shows only for a positive unread count.
            if (mc.getUnreadNumber() > 0) {
                vh.ivRedDot.setVisibility(View.VISIBLE);
            } else {
                vh.ivRedDot.setVisibility(View.GONE);
            }
            // A syscode with no case keeps whatever icon the recycled view last had.
            switch (mc.getSyscode()) {
                case 40012:
                    vh.ivAvatar.setImageResource(R.drawable.shopping_mynew_cashcoupon);
                    break;
                case 40010:
                    vh.ivAvatar.setImageResource(R.drawable.shopping_mynew_logistics);
                    break;
                case 40011:
                    vh.ivAvatar.setImageResource(R.drawable.shopping_mynew_business);
                    break;
                case 40013:
                    vh.ivAvatar.setImageResource(R.drawable.shopping_mynew_depreciate);
                    break;

            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request code 100 is used by three list activities; which row to clear comes
        // from the "type" extra.
        if (requestCode==100&&resultCode==RESULT_OK&&data!=null){
            int type=data.getIntExtra("type",-1);
            // -1 is the default when the extra is missing, so nothing is cleared.
            if (type==-1){
                return;
            }
            BusinessMessageConversation businessMessageConversation = getBusinessMessageConversationInCurrentList(type);
            if(businessMessageConversation!=null){
                // Changes the in-memory row only; the zero was already saved when the row was
                // tapped.
                businessMessageConversation.setUnreadNumber(0);
                businessConversationMessageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the five child views of a row so getView does not look them up again.
     */
    static class ViewHolder {
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvTime;
        ImageView ivRedDot;

        public ViewHolder(View rootView) {
            ivAvatar = (ImageView) rootView.findViewById(R.id.ivAvatar);
            tvTitle = (TextView) rootView.findViewById(R.id.tvName);
            tvDesc = (TextView) rootView.findViewById(R.id.tvContent);
            tvTime = (TextView) rootView.findViewById(R.id.tvTime);
            ivRedDot = (ImageView) rootView.findViewById(R.id.ivRedDot);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks and broadcasts from reaching the destroyed activity.
        ChatService.removeBusinessSystemMsgListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(conversationReceiver);
    }
}
