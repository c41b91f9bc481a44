/*
 * Binds one live entry to a RecyclerView row: avatar, name, date, fee badge, cover, title,
 * location and up to four tags. The LiveInfo passed to showView is kept in a field that both click
 * handlers and deleteLive read later. Tapping the row opens the detail screen through the
 * fragment, so the result comes back there. The menu icon opens a ListDialog whose delete item
 * sends the entry's id to the delete endpoint and, on success, asks a LiveListActivity host to
 * refresh.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.fragment.LiveListFragment;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.tag.TagListView;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListHolder extends RecyclerView.ViewHolder {

    private SuperActivity context;
    private LiveListFragment fragment;

    private CircleImageView headIv;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvFee;
    private TextView tvTitle;
    private TagListView tagListView;
    private TextView tvLocation;

    private ImageView ivShowMenu;
    private ImageView ivCover;
    private ImageView ivLock;
    private LinearLayout llFee;
    private TextView viewsTv;

    /**
     * Set only by showView and stays null until then; deleteLive reads its id without a null
     * check, so a delete needs a prior showView with a non-null entry.
     */
    private LiveInfo liveInfo;

    public LiveListHolder(SuperActivity context, LiveListFragment fragment, View itemView) {
        super(itemView);

        this.context = context;
        this.fragment = fragment;

        headIv = (CircleImageView) itemView.findViewById(R.id.headIv);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvFee = (TextView) itemView.findViewById(R.id.tvFee);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tagListView = (TagListView) itemView.findViewById(R.id.tagView);
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        ivShowMenu = (ImageView) itemView.findViewById(R.id.ivShowMenu);
        ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
        ivLock = (ImageView) itemView.findViewById(R.id.ivLock);
        llFee = (LinearLayout) itemView.findViewById(R.id.llFee);
        viewsTv = (TextView) itemView.findViewById(R.id.viewsTv);


        ivShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Held in a local so the delete callback can hand it to deleteLive, which
                // dismisses it when the request finishes.
                ListDialog dialog = new ListDialog();
                dialog.create(context).addItem("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).addItem("删除",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLive(dialog);
                    }
                });

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row may be tapped before showView runs or after it was given null, so
                // nothing opens in that case.
                if(LiveListHolder.this.liveInfo!=null){
                    Intent intent = LiveDetailActivity.newIntent(context,LiveListHolder.this.liveInfo.getId());
                    // Started from the fragment, not the activity, so the result with request code
                    // 101 reaches the fragment's onActivityResult.
                    fragment.startActivityForResult(intent,101);
                }
            }
        });


    }

    public void showView(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        // Holders are recycled, so tags from the previously bound entry are cleared first. With a
        // null entry only the tags are cleared and the other views keep their earlier content.
        tagListView.removeAllViews();

        if (liveInfo != null) {
            // Requests the avatar at 31dp square and crops it to a circle.
            Glide.with(context).load(
                    BaseUtils.transformImageUrl(liveInfo.getHdImg(), DeviceUtils.dip2px(31), DeviceUtils.dip2px(31)))
                    .transform(new CircleCropTransformation(context))
                    .into(headIv);
            tvName.setText(liveInfo.getName());
            tvTime.setText(CommonDateUtils.YMD_FORMAT2.format(liveInfo.getCreateTime()));
            llFee.setVisibility(View.VISIBLE);

            // The sign of the fee picks the badge. Positive shows the lock and the price, e.g. 10
            // gives "¥10". Negative shows the unlock icon and the paid text. Zero hides the icon
            // and shows the free text.
            if (liveInfo.getFee() > 0) {
                ivLock.setVisibility(View.VISIBLE);
                ivLock.setImageResource(R.drawable.live_list_icon_lock);
                tvFee.setText("¥" + liveInfo.getFee());
            } else if(liveInfo.getFee() < 0){
                ivLock.setVisibility(View.VISIBLE);
                ivLock.setImageResource(R.drawable.live_list_icon_unlock);
                tvFee.setText("已付费");
            }
            else {
                ivLock.setVisibility(View.GONE);
                tvFee.setText("免费");
            }

            viewsTv.setText(liveInfo.getViews() + "人参与");

            // The cover is requested at screen width by 0.7 of it, rounded, e.g. 720 px gives
            // 504.5, cast to 504.
            Glide.with(context).load(
                    BaseUtils.transformImageUrl(liveInfo.getPoster(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.7 + 0.5)))
                    .centerCrop().placeholder(R.color.default_img)
                    .into(ivCover);

            // The existing params object is changed in place so the view's height matches the
            // ratio of the requested image.
            RelativeLayout.LayoutParams posterParams = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            posterParams.height = (int) (DeviceUtils.getScreenWidth() * 0.7 + 0.5);

            tvTitle.setText(liveInfo.getTitle());
            // Cleared first so a recycled row shows no stale address when the location is empty or
            // not valid JSON.
            tvLocation.setText("");

            if (!TextUtils.isEmpty(liveInfo.getLocation())) {
                try {
                    // The location is a JSON object string. optString gives "" when "addr" is
                    // missing, and a parse failure leaves the field empty.
                    JSONObject jsonObject = new JSONObject(liveInfo.getLocation());
                    tvLocation.setText(jsonObject.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(liveInfo.getTags())) {
                // Tags are comma-separated, and only the first four entries are tried. Each tag
                // shows the text before its first '#'. Colors are indexed by position, so a
                // skipped blank entry still uses up a color. For example, "music#3,,art" shows
                // "music" with colors[0] and "art" with colors[2].
                String tives[] = liveInfo.getTags().split(",");
                // split can return an empty array, e.g. for "," alone, so the loop and the color
                // request are skipped then.
                if (tives.length > 0) {
                    int[] colors = TagsUtils.getRandomColor(tives.length);
                    for (int i = 0; i < Math.min(4, tives.length); i++) {
                        if (!TextUtils.isEmpty(tives[i]) && !TextUtils.isEmpty(tives[i].trim())) {
                            tagListView.addTag(TagsUtils.createTag(tives[i].split("#")[0], colors[i], context));
                        }
                    }

                }
                // With tags the row below the title supplies the spacing. Without tags a 12dp
                // bottom padding replaces it.
                tvTitle.setPadding(0, 0, 0, 0);
            } else {
                tvTitle.setPadding(0, 0, 0, DeviceUtils.dip2px(12));
            }

        }
    }

    /**
     * Posts the bound entry's id. A successful response shows a toast, closes the dialog and
     * refreshes the host list. An error closes the dialog. A response that arrives but is not
     * successful leaves the dialog open.
     */
    private void deleteLive(final ListDialog listDialog){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_DEL);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("id",liveInfo.getId());
        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<AbstractResponse>(context) {
            @Override
            public void onResponse(AbstractResponse response) {
                // The base listener's handling runs before the success check.
                super.onResponse(response);
                if(response.isSuccess()){
                    BaseUtils.showToast(context,"Live删除成功");
                    listDialog.dismiss();
                    // The list is refreshed only when the holder's context is a LiveListActivity;
                    // other hosts keep the deleted row until they reload.
                    if(context instanceof LiveListActivity){
                        ((LiveListActivity) context).refreshList();
                    }
                }
            }
        }, new MyResponseErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listDialog.dismiss();
            }
        });

        // The request is queued through the host SuperActivity.
        context.executeRequest(request);
    }

}
