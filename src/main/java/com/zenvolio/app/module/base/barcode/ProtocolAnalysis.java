/*
 * Turns a scanned code string into an app action and reports every outcome through
 * ScanImageUiCallBack. onScanSuccess reads the "info" query parameter as JSON. If that parameter
 * is absent, the schemeName is foreign, or parsing fails, the raw text goes to toWebActivity.
 * Otherwise the numeric "type" picks one of five handlers, and each handler parses the nested
 * "data" value again. Types 4 and 5 answer at once, while types 1, 2 and 3 send requests through
 * the shared SuperActivity and wrap them in showLoadingDialog and dismissLoadingDialog.
 */
package com.zenvolio.app.module.base.barcode;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.InterestGetIdResponse;
import com.zenvolio.app.network.restful.api.request.account.UsersRoleScanIdResponse;
import com.zenvolio.app.util.common.URLParser;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProtocolAnalysis 协议转换类
 */
public class ProtocolAnalysis {

    /**
     * Resolves the scheme resource string and executes every request built below.
     */
    private SuperActivity mActivity;
    /**
     * Receives every result; no method checks it for null, so the constructor must be given one.
     */
    private ScanImageUiCallBack callBack;

    /**
     * Parse failures call onError, and each request path closes the dialog it opened on both
     * success and failure.
     */
    public interface ScanImageUiCallBack {

        void showLoadingDialog();

        void dismissLoadingDialog();

        void onError();

        void onProcessRoleSuccess(UsersRoleScanIdResponse usersRoleScanIdResponse);

        void onProcessInterestSuccess(InterestGetIdResponse interestGetIdResponse);

        void onProcessVipCodeSuccess(long iid, long rid, long timestamp);

        void onCheckOrder(long orderId);

        void onActivityMarkSuccess();

        void toWebActivity(String content);
    }

    public ProtocolAnalysis(SuperActivity activity, ScanImageUiCallBack callBack) {
        this.callBack = callBack;
        this.mActivity = activity;
    }

    /**
     * Entry point for a decoded scan, expecting a URL-like string whose "info" parameter holds
     * JSON such as {"schemeName":..., "type":2, "data":"{\"rid\":5,\"iid\":3}"}.
     */
    public void onScanSuccess(String info) {
        try {
            URLParser urlParser = new URLParser(info);
            String param = urlParser.getParams("info");
            // An absent or empty "info" parameter marks a plain link, so the whole scanned text
            // goes to the web page callback.
            if (TextUtils.isEmpty(param)) {
                //直接链接
                callBack.toWebActivity(info);
                return;
            }
            JSONObject jsonObject = new JSONObject(param);
            // getString and getInt throw JSONException when the key is absent, which lands in the
            // catch below and falls back to the web page.
            String schemeName = jsonObject.getString("schemeName");
            // The expected scheme is a fixed prefix joined with the company interest id resource.
            String thisName = "com.zenvolio.app-" + mActivity.getResources().getString(R.string.company_interest_id);
            int type = jsonObject.getInt("type");
            if (!TextUtils.isEmpty(schemeName)) {
                if (!thisName.equals(schemeName) && Integer.getInteger(thisName) != 1000) {
                    if (!thisName.equals(schemeName)) {
                        //不是本协议,认为是一个网页地址,直接跳转网页
                        callBack.toWebActivity(info);
                    }
                } else if (type == 1) {
                    // Type 1 carries an interest id, type 2 a role id, type 3 a check-in, type 4
                    // iid, rid and timestamp, and type 5 an order id. Once dispatched, each
                    // handler reports its own parse failures through onError rather than the web
                    // fallback.
                    processInterest(info, jsonObject.getString("data"));
                } else if (type == 2) {
                    processRole(info, jsonObject.getString("data"));
                } else if (type == 3) {
                    processActivityMark(info, jsonObject.getString("data"));
                } else if (type == 4) {
                    processVipCode(info, jsonObject.getString("data"));
                } else if (type == 5) {
                    //验证订单
                    processOrderId(info, jsonObject.getString("data"));
                } else {//type错误
                    // An unknown type is thrown so the catch below treats the code as a web
                    // address, like any other parse failure.
                    throw new Exception("协议不对");
                }
            } else {
                //直接链接
                callBack.toWebActivity(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure before dispatch, such as malformed JSON or an absent key, ends here and
            // opens the scanned text as a web page.
            callBack.toWebActivity(info);
        }
    }

    /**
     * Type 5: data {"orderId":42} calls onCheckOrder(42), while bad JSON or an absent key calls
     * onError.
     */
    private void processOrderId(final String info, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            long orderId = jsonObject.getLong("orderId");
            callBack.onCheckOrder(orderId);
        } catch (Exception e) {
            callBack.onError();
        }
    }

    /**
     * All three keys are required; if any is absent, getLong throws and onError fires instead of
     * passing partial values.
     */
    private void processVipCode(String info, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            long iid = jsonObject.getLong("iid");
            long rid = jsonObject.getLong("rid");
            long code = jsonObject.getLong("timestamp");
            callBack.onProcessVipCodeSuccess(iid, rid, code);
        } catch (Exception e) {
            callBack.onError();
        }
    }

    /**
     * Type 3 looks up the user's role in interest iid. With no role, the user is joined first and
     * the check-in is sent from the join callback; otherwise it is sent at once with the role id.
     */
    private void processActivityMark(String info, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final long iid = jsonObject.getLong("iid");
            final long checkInID = jsonObject.getLong("checkInId");
            final UserRole userRole = AppApplication.getRoleByInterestId(iid);
            if (userRole == null) {
                joinInterest(iid, checkInID);
                return;
            }
            activityMark(iid, userRole.getId(), checkInID);
        } catch (Exception e) {
            callBack.onError();
        }
    }

    /**
     * Posts the check-in. An unsuccessful reply and a transport error both end in onError, and the
     * dialog shown here is dismissed on either path.
     */
    private void activityMark(long iid, long roleId, long checkInId) {
        callBack.showLoadingDialog();
        ApiParam p = new ApiParam();
        p.setUrl(Url.ACTIVITY_USER_CHECK_IN_URL);
        p.setResponseClazz(ApiResponse.class);
        p.putParam("iid", iid);
        p.putParam("rid", roleId);
        p.putParam("checkInId", checkInId);
        ApiRequest r = new ApiRequest(p, new MyResponseListener<ApiResponse>(mActivity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    callBack.onActivityMarkSuccess();
                } else {
                    callBack.onError();
                }
                callBack.dismissLoadingDialog();
            }
        }, new MyResponseErrorListener(mActivity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                callBack.dismissLoadingDialog();
                callBack.onError();
            }
        });
        mActivity.executeRequest(r, false);
    }

    /**
     * Joins interest iid, then scans the returned roles for one whose interest id matches and uses
     * its id for the check-in. A non-zero result code calls onError; if no returned role matches,
     * only the dialog is dismissed.
     */
    private void joinInterest(final long iid, final long checkInID) {
        callBack.showLoadingDialog();
        JoinInInterestUtil.JoinInInterestRequest(mActivity, iid, false, new JoinInInterestUtil.JoinInListener() {
            @Override
            public void back(int resultCode, List<UserRole> userRoles) {
                if (resultCode == 0) {
                    for (UserRole userRole : userRoles) {
                        if (userRole.getInterestId() == iid) {
                            // Tells other screens about the join before the check-in request is
                            // sent.
                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                            activityMark(iid, userRole.getId(), checkInID);
                            break;
                        }
                    }
                } else {
                    callBack.onError();
                }
                callBack.dismissLoadingDialog();
            }
        });
    }

    /**
     * Type 1 reads "iid" and fetches that interest; only JSONException is caught here.
     */
    private void processInterest(String info, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            long iid = jsonObject.getLong("iid");
            loadInterestData(iid);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError();
        }
    }

    /**
     * Both "rid" and "iid" must be present or onError fires, although only rid is sent in the
     * request.
     */
    private void processRole(String info, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            long rid = jsonObject.getLong("rid");
            long iid = jsonObject.getLong("iid");
            loadRoleData(rid);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError();
        }
    }

    /**
     * The dialog closes before the result is checked. A null response, an unsuccessful one, or one
     * without an interest all go to onError.
     */
    private void loadInterestData(final long interestId) {
        callBack.showLoadingDialog();
        ApiParam p = new ApiParam();
        p.setUrl(Url.INTEREST_GET_ID_URL);
        p.setResponseClazz(InterestGetIdResponse.class);
        p.putParam("interestId", interestId);
        ApiRequest r = new ApiRequest(p, new MyResponseListener<InterestGetIdResponse>(mActivity) {
            @Override
            public void onResponse(InterestGetIdResponse response) {
                super.onResponse(response);
                callBack.dismissLoadingDialog();
                if (response == null || !response.isSuccess()
                        || response.getInterest() == null) {
                    callBack.onError();
                } else {
                    callBack.onProcessInterestSuccess(response);
                }
            }
        }, new MyResponseErrorListener(mActivity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                callBack.dismissLoadingDialog();
                callBack.onError();
            }
        });
        mActivity.executeRequest(r, false);
    }

    /**
     * Follows the same pattern as loadInterestData, but for a role id, and requires a non-null
     * getRoleScanInfo before calling onProcessRoleSuccess.
     */
    private void loadRoleData(final long rid) {
        callBack.showLoadingDialog();
        ApiParam p = new ApiParam();
        p.setResponseClazz(UsersRoleScanIdResponse.class);
        p.setUrl(Url.USERS_ROLE_SCAN_ID_URL);
        p.putParam("rid", rid);
        ApiRequest r = new ApiRequest(p, new MyResponseListener<UsersRoleScanIdResponse>(mActivity) {
            @Override
            public void onResponse(UsersRoleScanIdResponse response) {
                super.onResponse(response);
                callBack.dismissLoadingDialog();
                if (response == null || !response.isSuccess()
                        || response.getRoleScanInfo() == null) {
                    callBack.onError();
                } else {
                    callBack.onProcessRoleSuccess(response);
                }
            }
        }, new MyResponseErrorListener(mActivity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                callBack.dismissLoadingDialog();
                callBack.onError();
            }
        });
        mActivity.executeRequest(r, false);
    }
}
