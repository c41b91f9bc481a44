/*
 * Shows the check-in and check-out dates for a BnbInfoFragment and opens the calendar dialog for
 * the pair when the row is tapped. onBindViewHolder stores the fragment and formats its start and
 * end times through getTimeForme. onClick reads the fragment's current times and passes 1 and 102
 * to the dialog, where the single-date holder passes 3 and 103.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;

public class BnbItemStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private View checkInLL;
    private TextView checkInTv;
    private TextView checkOutTv;
    /**
     * This class keeps one CalendarDay of its own, separate from the one in
     * BnbItemOnlyStayTimeHolder, and overwrites it on each call.
     */
    private static CalendarDay day;
    private static String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
    private BnbInfoFragment fragment;

    public BnbItemStayTimeHolder(View view) {
        super(view);
        checkInLL = view.findViewById(R.id.checkInLL);
        checkInTv = (TextView) view.findViewById(R.id.checkInTv);
        checkOutTv = (TextView) view.findViewById(R.id.checkOutTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_stay_time, parent, false);
        return new BnbItemStayTimeHolder(view);
    }

    public void onBindViewHolder(BnbInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(getTimeForme(fragment.getStartTime()));
        // Each getTimeForme call returns a finished String before the next call reuses day, so
        // formatting the start and then the end gives two independent strings.
        checkOutTv.setText(getTimeForme(fragment.getEndTime()));
    }

    public static String getTimeForme(long time){
        if(day == null){
            day = new CalendarDay(time);
        }else{
            day.setTime(time);
        }
        return day.month + 1 + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        BnbCalendarDialogActivity.startActivity(fragment.getStartTime(), fragment.getEndTime(), fragment, 1, 102);
    }
}
