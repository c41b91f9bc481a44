/*
 * Shows the progress of one rescue as a timeline and offers the viewer's next step, which depends
 * on their role. The host sets the role, the rescue detail and the rescue id before the view is
 * built. onActivityCreated then calls showView, which reads rescueDetail to fill five timestamps,
 * reveal the status sections and choose the action button's label and actionType. Pickers for
 * rescuers, leader and tools return JSON that is kept in fields, and group sends these to the
 * server. Each successful request updates a status on rescueDetail locally and calls showView
 * again instead of reloading the detail.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.activity.RescueToolsChooseActivity;
import com.zenvolio.app.module.rescue.activity.RescuerChooseActivity;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RescueProgressFragment extends SuperFragment{


    private TextView tvChooseRescuers;
    private TextView tvChooseLeader;
    private TextView tvChooseTools;

    /**
     * Passed to the pickers and sent by group as the rescue id; completeRescueByCenter and
     * changeStatus send rescueDetail.getId() instead.
     */
    private long rescueId;
    /**
     * Must be set before onActivityCreated, because showView reads it without a null check.
     */
    private RescueDetail rescueDetail;
    /**
     * Starts empty and is replaced by the picker result. If the returned JSON cannot be parsed, it
     * is reset to an empty list.
     */
    private List<Rescuer> selectedRescuers = new ArrayList<>();
    /**
     * Null until a leader is picked. The confirm action is blocked with a toast while it is null,
     * because group reads the leader's rid.
     */
    private Rescuer leader;
    private List<RescueTool> selectedTools = new ArrayList<>();
    private TextView tvTime;
    private TextView tvTime2;
    private TextView tvTime3;
    private TextView tvTime4;
    private TextView tvTime5;
    private Button btnAction;
    private View llAction;
    private View llChoose;
    /**
     * 1. 组队 2.完成 3.我已到达(ROLE_RESCUER) 4.完成(ROLE_RESCUER)
     */
    private int actionType;

    private TextView tvNeeToCarry;

    private View llStatusChooseSuccess;

    private View llStatusArrive;

    private View llStatusRescueSuccess;
    /**
     * Compared against the constants below in showView. ROLE_RESCUED has no branch there, so a
     * rescued user sees only the timeline and no action area.
     */
    private int role;
    private static int ROLE_RESCUED = 1;
    private static int ROLE_CENTER = 2;
    private static int ROLE_RESCUER = 3;

    public void setRole(int role) {
        this.role = role;
    }

    public void setRescueDetail(RescueDetail rescueDetail) {
        this.rescueDetail = rescueDetail;
    }

    public void setRescueId(long rescueId) {
        this.rescueId = rescueId;
    }

    /**
     * Rebuilds the whole screen from rescueDetail, so it can be called again after any local
     * status change. Every optional section is hidden first and then re-shown as needed, so a
     * section from an earlier status does not stay visible.
     */
    private void showView() {
        tvNeeToCarry.setVisibility(View.GONE);
        llChoose.setVisibility(View.GONE);
        llAction.setVisibility(View.GONE);
        llStatusChooseSuccess.setVisibility(View.GONE);
        llStatusArrive.setVisibility(View.GONE);
        llStatusRescueSuccess.setVisibility(View.GONE);

        // A time of 0 means the step has not happened yet, and the text view is left unchanged.
        if (rescueDetail.getCreateTime() != 0) {
            tvTime.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getCreateTime()));
        }

        if (rescueDetail.getConfirmTime() != 0) {
            tvTime2.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getConfirmTime()));
        }

        if (rescueDetail.getGroupTime() != 0) {
            tvTime3.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getGroupTime()));
        }

        if (rescueDetail.getArriveTime() != 0) {
            tvTime4.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getArriveTime()));
        }

        if (rescueDetail.getFinishTime() != 0) {
            tvTime5.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getFinishTime()));
        }


        // The sections stack up: 4 to 6 show the first, 7 adds the arrive section and 8 adds the
        // success section as well. Statuses below 4 show none of them.
        switch (rescueDetail.getStatus()) {
            case 4://待出发
            case 5://定位成功 -----前往现场
            case 6://成功到达
                llStatusChooseSuccess.setVisibility(View.VISIBLE);
                break;
            case 7://已到达
                llStatusChooseSuccess.setVisibility(View.VISIBLE);
                llStatusArrive.setVisibility(View.VISIBLE);
                break;
            case 8://完成
                llStatusChooseSuccess.setVisibility(View.VISIBLE);
                llStatusArrive.setVisibility(View.VISIBLE);
                llStatusRescueSuccess.setVisibility(View.VISIBLE);
                break;
        }

        // The tools line appears only once the status is 4 or above and the server's tools string
        // is non-empty.
        if (rescueDetail.getStatus()>=4){
            if (!TextUtils.isEmpty(rescueDetail.getTools())) {
                tvNeeToCarry.setVisibility(View.VISIBLE);
                tvNeeToCarry.setText("需要携带："+rescueDetail.getTools());
            }
        }



        // Center actions appear only when the rescue's centerRid equals the current user's role id
        // for the bound iid, so another center viewing the rescue gets no button. Status 3 opens
        // the pickers with a confirm button, 5 to 7 offer finishing, and 4 or 8 show nothing.
        if (role == ROLE_CENTER){//救援中心
            if (rescueDetail.getCenterRid()==AppApplication.getCurrentUserRole(activity.getBindIid()).getId()){
                switch (rescueDetail.getStatus()) {
                    case 3:
                        llChoose.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.VISIBLE);
                        btnAction.setText("确认");
                        actionType = 1;
                        break;
                    case 5://定位成功 -----前往现场
                    case 6:
                    case 7:
                        llAction.setVisibility(View.VISIBLE);
                        btnAction.setText("完成救援");
                        actionType = 2;
                        break;
                }
            }
        } else if (role == ROLE_RESCUER){//救援人员
            // Rescuers are keyed on their own memberStatus, not on the rescue status. 3 or 4
            // offers arrival, 5 offers finishing, and 6, which changeStatus writes after
            // completion, shows no button.
            switch (rescueDetail.getMemberStatus()){
                case 3:
                case 4:
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("我已到达");
                    actionType = 3;
                    break;
                case 5:
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("完成救援");
                    actionType = 4;
                    break;
            }
        }


    }


    /**
     * Asks the server to mark the rescue finished by this center. On success the local status
     * becomes 8, so showView stacks all three sections and hides the action button, because the
     * center switch has no case 8.
     */
    private void completeRescueByCenter(){
        ApiParam param = new ApiParam(Url.RESCUE_CENTER_FINISH, AbstractResponse.class);
        param.putParam("iid",activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id",rescueDetail.getId());
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    rescueDetail.setStatus(8);
                    showView();
                    BaseUtils.showToast(activity,"救援完成");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views and routes clicks to onClick. Data is drawn later by showView in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_rescue_progress, container, false);
        tvChooseRescuers = (TextView) rootView.findViewById(R.id.tvChooseRescuers);
        tvChooseLeader = (TextView) rootView.findViewById(R.id.tvChooseLeader);
        tvChooseTools = (TextView) rootView.findViewById(R.id.tvChooseTools);
        llStatusChooseSuccess = rootView.findViewById(R.id.llStatusChooseSuccess);
        llStatusArrive = rootView.findViewById(R.id.llStatusArrive);
        llStatusRescueSuccess = rootView.findViewById(R.id.llStatusRescueSuccess);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        tvTime2 = (TextView) rootView.findViewById(R.id.tvTime2);
        tvTime3 = (TextView) rootView.findViewById(R.id.tvTime3);
        tvTime4 = (TextView) rootView.findViewById(R.id.tvTime4);
        tvTime5 = (TextView) rootView.findViewById(R.id.tvTime5);
        btnAction = (Button) rootView.findViewById(R.id.btnAction);
        llAction = rootView.findViewById(R.id.llAction);
        llChoose = rootView.findViewById(R.id.llChoose);
        tvNeeToCarry = (TextView) rootView. findViewById(R.id.tvNeeToCarry);
        tvChooseRescuers.setOnClickListener(this);
        tvChooseLeader.setOnClickListener(this);
        tvChooseTools.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker keeps the previous selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100://选择救援队员
                    try {
                        selectedRescuers = MyGsonUtils.gson.fromJson(data.getStringExtra("selected_list"), new TypeToken<List<Rescuer>>() {
                        }.getType());
                    } catch (Exception e) {
                        // The fallback keeps the list non-null, so group and showChooseRescuers
                        // can still iterate it.
                        selectedRescuers = new ArrayList<>();
                    }
                    showChooseRescuers();
                    break;
                case 101://选择领队
                    // Gson returns null for a null string, in which case showLeader restores the
                    // prompt text.
                    leader=MyGsonUtils.gson.fromJson(data.getStringExtra("leader"),Rescuer.class);
                    showLeader();
                    break;
                case 102:
                    try {
                        selectedTools = MyGsonUtils.gson.fromJson(data.getStringExtra("tools_selected_list"), new TypeToken<List<RescueTool>>() {
                        }.getType());
                    } catch (Exception e) {
                        selectedTools = new ArrayList<>();
                    }
                    showChooseTools();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvChooseRescuers:
                // Request codes 100, 101 and 102 must match the cases in onActivityResult.
                startActivityForResult(RescuerChooseActivity.newIntent(activity, rescueId, selectedRescuers), 100);
                break;
            case R.id.tvChooseLeader:
                startActivityForResult(RescuerChooseActivity.newIntent(activity, rescueId, leader), 101);
                break;
            case R.id.tvChooseTools:
                startActivityForResult(RescueToolsChooseActivity.newIntent(activity,rescueId,selectedTools),102);
                break;
            case R.id.btnAction:
                // actionType comes from the last showView call. Grouping needs a leader, but the
                // member and tool lists may be empty.
                if (actionType == 1) {
                    if (leader==null){
                        BaseUtils.showToast(activity,"请选择领队");
                        return;
                    }
                    group();
                } else if (actionType == 2) {
                    completeRescueByCenter();
                } else if (actionType == 3) {
                    // Rescuer actions pass the server's member status codes to changeStatus: 5 for
                    // arrival and 6 for completion.
                    changeStatus(5);
                } else if (actionType == 4) {
                    changeStatus(6);
                }
                break;
        }
    }

    /**
     * Joins nicknames with commas, so two rescuers named A and B show as A,B. A null or empty list
     * restores the prompt.
     */
    private void showChooseRescuers() {
        if (selectedRescuers == null || selectedRescuers.size() == 0) {
            tvChooseRescuers.setText("选择救援人员");
        } else {
            String text = "";
            for (int i = 0; i < selectedRescuers.size(); i++) {
                text += selectedRescuers.get(i).getNickname();
                if (i != selectedRescuers.size() - 1) {
                    text += ",";
                }
            }
            tvChooseRescuers.setText(text);
        }
    }

    /**
     * Uses the same comma joining as showChooseRescuers, applied to tool names.
     */
    private void showChooseTools() {
        if (selectedTools == null || selectedTools.size() == 0) {
            tvChooseTools.setText("选择救援所需物品");
        } else {
            String text = "";
            for (int i = 0; i < selectedTools.size(); i++) {
                text += selectedTools.get(i).getName();
                if (i != selectedTools.size() - 1) {
                    text += ",";
                }
            }
            tvChooseTools.setText(text);
        }
    }

    /**
     * A null leader brings back the prompt. Otherwise the nickname is shown after a label.
     */
    private void showLeader(){
        if(leader==null){
            tvChooseLeader.setText("指定领队");
        } else {
            tvChooseLeader.setText("领队："+ leader.getNickname());
        }
    }

    /**
     * Reports the current rescuer's arrival or completion together with their position. The
     * address and a longitude,latitude pair come from the host only when it is a
     * RescueTaskActivity; otherwise both are sent as empty strings. For example, latitude 30.5 and
     * longitude 114.3 are sent as 114.3,30.5, longitude first.
     */
    public void changeStatus(final int action){
        String loc = "";
        String lnglat = "";
        if (activity instanceof RescueTaskActivity) {
            loc = ((RescueTaskActivity)activity).getCurrentAddress();
            LatLng latLng = ((RescueTaskActivity) activity).getmLatLng();
            if (latLng != null) {
                lnglat = latLng.longitude + "," + latLng.latitude;
            }
        }

        ApiParam param = new ApiParam(Url.RESCUE_MEMBER_STATUS_UPDATE, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("loc", loc);
        param.putParam("lnglat", lnglat);
        /**
         * 5:成功到达;6:任务完成
         */
        param.putParam("status", action);
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On completion the host activity is also given status 8, before the fragment
                    // updates its own memberStatus.
                    if (action == 6) {
                        ((RescueTaskActivity) activity).setStatus(8);
                    }

                    // Writing memberStatus and redrawing moves the button forward: 5 turns it into
                    // the finish action, and 6 hides it.
                    switch (action) {
                        case 5:
                            rescueDetail.setMemberStatus(5);
                            showView();
                            BaseUtils.showToast(activity, "成功到达");
                            break;
                        case 6:
                            rescueDetail.setMemberStatus(6);
                            showView();
                            BaseUtils.showToast(activity, "救援任务完成");
                            break;
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }));
    }

    /**
     * Sends the team for rescueId with the leader's rid plus member rids and tool names, each
     * joined with commas. For example, members with rids 12 and 15 become 12,15, and an empty
     * selection sends an empty string.
     */
    private void group(){
        ApiParam param = new ApiParam(Url.RESCUE_GROUP, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueId);
        param.putParam("leaderRid", leader.getRid());

        String rids = "";
        for (int i =0;i<selectedRescuers.size();i++){
            rids += selectedRescuers.get(i).getRid();
            if (i!=selectedRescuers.size()-1){
                rids +=",";
            }
        }

        param.putParam("memberRids", rids);
        String tools="";
        for (int i =0;i<selectedTools.size();i++){
            tools+=selectedTools.get(i).getName();
            if (i!=selectedTools.size()-1){
                tools+=",";
            }
        }
        param.putParam("tools", tools);
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Status 4 shows the first status section and hides the pickers and the
                    // button, because the center switch has no case 4. The tools line appears only
                    // if rescueDetail already holds tools, since the selection is not copied into
                    // it.
                    rescueDetail.setStatus(4);
                    showView();
                    BaseUtils.showToast(activity, "组队成功");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }


}
