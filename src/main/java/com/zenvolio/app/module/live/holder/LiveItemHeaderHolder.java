/*
 * Base view holder for a live item's header row: sender avatar, name, creation time and a reward
 * button, plus a long-press menu to report or delete the item. setLiveInfo must be called for the
 * menu to open, and before showHeader so the reward check can see the live owner's rid. showHeader
 * stores the item that every click handler reads at click time. Deleting sends a network request,
 * and on success the hosting LiveContentListActivity drops the item. Subclasses reuse showMenu for
 * long presses on their own content.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;

public class LiveItemHeaderHolder extends RecyclerView.ViewHolder {

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /**
     * Live the item belongs to. It is null until setLiveInfo runs, and while it is null a long
     * press does nothing.
     */
    private LiveInfo liveInfo;

    public LiveItemHeaderHolder(final SuperActivity context, View itemView) {
        super(itemView);
        this.context = context;
        ivHeader = (CircleImageView) itemView.findViewById(R.id.ivHeader);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        rewardIv = (ImageView) itemView.findViewById(R.id.rewardIv);
        // A long press anywhere on the row opens the menu. Returning true consumes the event so no
        // click follows.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
        rewardIv.setOnClickListener(new View.OnClickListener() {
            // Reads liveItem at click time, so the button acts on the item most recently passed to
            // showHeader.
            @Override
            public void onClick(View v) {
                if (context instanceof LiveContentListActivity) {
                    ((LiveContentListActivity) context).rewardDialog(liveItem);
                }
            }
        });
    }

    protected CircleImageView ivHeader;
    protected TextView tvName;
    protected TextView tvTime;
    protected ImageView rewardIv;

    /**
     * Sends a delete request for the current item. Both callbacks dismiss the given dialog, and
     * only success shows the toast and asks the activity to remove the item from its list.
     */
    private void deleteLiveItem(final ListDialog dialog) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_ITEM_DEL);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("itemId", liveItem.getId());
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(context) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                dialog.dismiss();
                BaseUtils.showToast(context, "删除成功");
                if (context instanceof LiveContentListActivity) {
                    ((LiveContentListActivity) context).delLiveItem(liveItem);
                }
            }
        }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dialog.dismiss();
            }
        });
        context.executeRequest(request);
    }

    protected void showMenu() {
        // liveItem is read directly and inside the handlers without a check, so showHeader must
        // have run before the menu opens.
        if (liveInfo == null) {
            return;
        }
        final ListDialog dialog = new ListDialog();
        dialog.create(context);
        dialog.addItem("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, InformActivity.class);
                // Opens the report screen with type 13 and the item id passed as a string.
                intent.putExtra("type", 13);
                intent.putExtra("id", String.valueOf(liveItem.getId()));
                context.startActivity(intent);
            }
        });
        // Delete is offered only when the role bound to the activity's interest id is the live's
        // owner rid or the item's sender.
        if (AppApplication.getRoleIdByInterestId(context.getBindIid()) == liveInfo.getRid()
                || AppApplication.getRoleIdByInterestId(context.getBindIid()) == liveItem.getSenderId()) {
            dialog.addItem("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteLiveItem(dialog);
                }
            });
        }
    }

    private SuperActivity context;

    private LiveItem liveItem;

    protected void showHeader(final LiveItem liveItem) {
        this.liveItem = liveItem;
        // A null item is stored, but the views keep showing whatever was bound before.
        if (liveItem != null) {
            Glide.with(context)
                    .load(liveItem.getSenderImg())
                    .transform(new CircleCropTransformation(context))
                    .into(ivHeader);

            tvName.setText(liveItem.getSenderName());
            tvTime.setText(CommonDateUtils.MD_4_HM_FORMAT.format(liveItem.getCreateTime()));
            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the sender's personal page.
                    Intent intent = PersonalPageManager.newIntent(context, liveItem.getSenderId());
                    context.startActivity(intent);
                }
            });

            //假如是本人，则不显示打赏
            if (AppApplication.getCurrentUserRole(context.getBindIid()).getId()
                    == liveItem.getSenderId()
                    || (liveInfo != null && liveInfo.getRid()
                    == AppApplication.getCurrentUserRole(context.getBindIid()).getId())) {
                // The button is also hidden when the current role owns the live, and that second
                // check is skipped while liveInfo is null. Visibility is set in both branches
                // because holders are reused.
                rewardIv.setVisibility(View.GONE);
            } else {
                rewardIv.setVisibility(View.VISIBLE);
            }
        }
    }
}
