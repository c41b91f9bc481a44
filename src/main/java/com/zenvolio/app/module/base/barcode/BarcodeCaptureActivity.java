/*
 * Runs a continuous QR decoder on the camera view, requests the camera permission, and hands the
 * first non-empty text to ProtocolAnalysis. Decoding pauses as soon as a code is read.
 * ProtocolAnalysis then calls back through ScanImageUiCallBack to show progress and to pick the
 * screen to open. Each success callback starts its screen and finishes this one, while an error or
 * non-link text resumes the scanner for another try. Scanning also follows the lifecycle, resuming
 * in onResume and pausing in onPause.
 */
package com.zenvolio.app.module.base.barcode;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.qc.ScanInterestInfoActivity;
import com.zenvolio.app.activity.qc.ScanRoleInfoActivity;
import com.zenvolio.app.module.base.integral.activity.ScanVipInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app.network.restful.api.request.account.InterestGetIdResponse;
import com.zenvolio.app.network.restful.api.request.account.UsersRoleScanIdResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.util.BaseUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Scans a QR code with the camera and hands the text to ProtocolAnalysis, which opens the role,
 * interest, VIP code or order it names, or the text as a web page.
 */
public class BarcodeCaptureActivity extends AppBarActivity implements ProtocolAnalysis.ScanImageUiCallBack {

    public static final Collection<String> SCAN_FORMAT_QR_CODE = Collections.singletonList("QR_CODE");

    private DecoratedBarcodeView barcodeView;
    private ProtocolAnalysis protocolAnalysis;

    /**
     * Called for results while continuous decoding is on.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Empty reads are ignored and scanning continues.
            if (result == null || TextUtils.isEmpty(result.getText())) {
                return;
            }
            // Pausing first stops further frames from calling onScanSuccess again while this
            // result is handled.
            barcodeView.pause();
            protocolAnalysis.onScanSuccess(result.getText());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        setAppBarTitle("扫一扫");
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // Applies any scanner options carried in the starting intent.
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
        // Decoding begins only once the camera runs, which onResume starts.
        barcodeView.decodeContinuous(callback);
        // Created here in onCreate, before onResume starts the camera, so it exists before any
        // result can arrive.
        protocolAnalysis = new ProtocolAnalysis(this, this);
        checkPermissions(new String[]{Manifest.permission.CAMERA});
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void showLoadingDialog() {
        showProgress();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissProgress();
    }

    @Override
    public void onError() {
        BaseUtils.showToast(this, "无法识别的二维码");
        // Resumes the scanner paused in the callback so another code can be read.
        barcodeView.resume();
    }

    @Override
    public void onProcessRoleSuccess(UsersRoleScanIdResponse usersRoleScanIdResponse) {
        Intent intent = new Intent(this, ScanRoleInfoActivity.class);
        // The role info goes on as a JSON string, so the next screen must parse it back into the
        // same type.
        intent.putExtra("extra_data", MyGsonUtils.toJson(usersRoleScanIdResponse.getRoleScanInfo()));
        startActivity(intent);
        // Finishing keeps the scanner out of the back stack once a code has been handled.
        finish();
    }

    @Override
    public void onProcessInterestSuccess(InterestGetIdResponse interestGetIdResponse) {
        Intent intent = new Intent(this, ScanInterestInfoActivity.class);
        intent.putExtra("extra_data", MyGsonUtils.toJson(interestGetIdResponse.getInterest()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onProcessVipCodeSuccess(long iid, long rid, long timestamp) {
        Intent intent = new Intent(this, ScanVipInfoActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        // Sent as a long extra, so the receiver must read it with getLongExtra to get the value.
        intent.putExtra("extra_time", timestamp);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCheckOrder(long orderId) {
        Intent intent = new Intent(this, OutdoorOrderQrCodeCheckActivity.class);
        intent.putExtra("id", orderId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityMarkSuccess() {
        BaseUtils.showToast(this, "签到成功");
        // Finishes without resuming, since the check-in needs no further scan.
        finish();
    }

    @Override
    public void toWebActivity(String content) {
        // URLUtil.isNetworkUrl accepts only http and https text, which opens in the web page
        // screen. Any other text, such as a plain word, is shown as a toast and scanning resumes.
        if (URLUtil.isNetworkUrl(content)) {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("url", content);
            startActivity(intent);
            finish();
        } else {
            BaseUtils.showToast(this, content);
            barcodeView.resume();
        }
    }
}
