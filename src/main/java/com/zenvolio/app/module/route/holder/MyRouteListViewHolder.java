/*
 * Row of the user's route list. showData fills in the cover, title, location chain and creation
 * date, and shows the edit panel only when isEdit is set. Tapping the row opens the route detail.
 * The panel buttons lead to a rename dialog, a cover change routed through MyRouteListActivity, or
 * a delete. Rename and cover change both go through update, and delete removes the route from the
 * list given to showData. Each request, on success, changes local data and asks
 * MyRouteListActivity to refresh; on failure only the base error listener runs.
 */
package com.zenvolio.app.module.route.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.route.activity.MyRouteListActivity;
import com.zenvolio.app.module.route.activity.RouteDetailActivity;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyRouteListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SuperActivity activity;
    private TextView tvTitle, tvAddress, tvCreateTime;

    private ImageView ivImage;

    /**
     * The list passed in by showData. A successful delete removes route from it.
     */
    private List<Route> list;
    private Route route;

    private boolean isEdit;

    private View llEditTitle, llChangeCover, llDelete, llEditLayout;

    public MyRouteListViewHolder(View itemView, SuperActivity activity) {
        super(itemView);
        this.activity = activity;
        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
        tvCreateTime = (TextView) itemView.findViewById(R.id.tvCreateTime);

        llEditTitle = itemView.findViewById(R.id.llEditTitle);
        llChangeCover = itemView.findViewById(R.id.llChangeCover);
        llDelete = itemView.findViewById(R.id.llDelete);
        llEditLayout = itemView.findViewById(R.id.llEditLayout);
        llEditTitle.setOnClickListener(this);
        llChangeCover.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RouteDetailActivity.class);
                // The detail screen gets the route id and an isEdit extra of true, whatever this
                // holder's isEdit flag is.
                intent.putExtra("id", route.getId());
                intent.putExtra("isEdit", true);
                activity.startActivity(intent);
            }
        });
    }

    public void showData(Route route, boolean isEdit, List<Route> list
            , RoundedCornersTransformation transformation) {
        this.route = route;
        this.isEdit = isEdit;
        this.list = list;
        // The cover is centre-cropped and then given the rounded-corner transformation that the
        // caller passes in.
        Glide.with(activity).load(route.getCover()).centerCrop().bitmapTransform
                (transformation).into(ivImage);
        tvTitle.setText(route.getTitle());
        String address = "";
        if (!TextUtils.isEmpty(route.getLocations())) {
            // Here locations is a JSON array of plain strings, joined with "->". An empty value
            // leaves the address blank.
            List<String> locationList = MyGsonUtils.gson.fromJson(route.getLocations(),
                    new TypeToken<List<String>>() {
                    }.getType());
            for (int i = 0; i < locationList.size(); i++) {
                address += locationList.get(i);
                if (i < locationList.size() - 1) {
                    address += "->";
                }
            }
        }
        tvAddress.setText(address);
        tvCreateTime.setText("创建于：" + CommonDateUtils.YMD_FORMAT.format(route.getCreateTime()));
        llEditLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llEditTitle:
                showEditeDialog(route.getTitle());
                break;
            case R.id.llChangeCover:
                if (activity instanceof MyRouteListActivity) {
                    ((MyRouteListActivity) activity).changeRouteCover(new CoverChangeListener() {
                        @Override
                        public void change(String cover) {
                            // The title is empty, so update sends only the new cover.
                            update("", cover);
                        }
                    });
                }
                break;
            case R.id.llDelete:
                delete();
                break;
        }
    }

    /**
     * The input is limited to 15 characters, and the confirm button checks the length again before
     * the dialog closes.
     */
    private void showEditeDialog(String title) {
        final EditTextDialog dialog = new EditTextDialog(activity);
        dialog.setTitle("路书名称");
        dialog.setMaxLength(15);
        dialog.setHint("输入你的路书名称");
        dialog.setInput(TextUtils.isEmpty(title) ? "" : title);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.getInputText().length() > 15) {
                    BaseUtils.showToastTop(activity, "名字输入过长");
                } else {
                    dialog.dismiss();
                    // The text is trimmed before sending. If it trims to empty, update leaves out
                    // the title, and the request carries only the ids.
                    update(dialog.getInputText().trim(), "");
                }
            }
        });
        dialog.show();
    }

    public interface CoverChangeListener {
        void change(String path);
    }

    /**
     * 更新路书信息
     */
    private void update(final String title, final String cover) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_UPDATE);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getRoleIdByInterestId(activity.getBindIid()));
        param.putParam("id", route.getId());
        if (!TextUtils.isEmpty(title)) {
            param.putParam("title", title);
        }
        if (!TextUtils.isEmpty(cover)) {
            param.putParam("cover", cover);
        }
        param.setResponseClazz(AbstractResponse.class);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<AbstractResponse>(activity) {
                    @Override
                    public void onResponse(AbstractResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            if (!TextUtils.isEmpty(title)) {
                                route.setTitle(title);
                            }
                            if (!TextUtils.isEmpty(cover)) {
                                route.setCover(cover);
                            }
                            BaseUtils.showToast(activity, "更新成功");
                            if (activity instanceof MyRouteListActivity) {
                                ((MyRouteListActivity) activity).notifyDataSetChanged();
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        activity.executeRequest(request);
    }

    /**
     * 删除
     */
    private void delete() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_DELETE);
        param.putParam("id", route.getId());
        param.setResponseClazz(AbstractResponse.class);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<AbstractResponse>(activity) {
                    @Override
                    public void onResponse(AbstractResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            list.remove(route);
                            if (activity instanceof MyRouteListActivity) {
                                ((MyRouteListActivity) activity).notifyDataSetChanged();
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        activity.executeRequest(request);
    }
}
