/*
 * Lets the user type a location and a stay time, and returns both as text and as a number. Cancel
 * is wired inside and dismisses; the confirm button has no listener until the caller sets one,
 * which is expected to read getStayTime and getLocation and to close the dialog itself.
 */
package com.zenvolio.app.module.trip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;

public class TripStayTimeDialog extends Dialog implements View.OnClickListener {

    private EditText etLocation;
    private EditText etStayTime;
    private TextView tvCancel;
    private TextView tvConfirm;

    public TripStayTimeDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_trip_stay_time);

        etLocation = (EditText) findViewById(R.id.etLocation);
        etStayTime = (EditText) findViewById(R.id.etStayTime);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        tvCancel.setOnClickListener(this);
    }

    /**
     * Empty input gives 0; any text Double.parseDouble cannot read throws NumberFormatException.
     */
    public double getStayTime() {
        if (TextUtils.isEmpty(etStayTime.getText())) {
            return 0d;
        } else {
            return Double.parseDouble(etStayTime.getText().toString());
        }
    }

    public String getLocation() {
        return etLocation.getText().toString();
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }

    /**
     * Zero is shown as an empty field, matching getStayTime's empty-means-0, e.g. 1.5 shows "1.5";
     * an empty location keeps whatever the field already holds.
     */
    public void setData(double stayTime, String location) {
        if (stayTime == 0) {
            etStayTime.setText("");
        } else {
            etStayTime.setText(stayTime + "");
        }
        if (!TextUtils.isEmpty(location)) {
            etLocation.setText(location);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }
}
