/*
 * Drives a route-filter screen through four full-screen bottom popups that collect cities, a date
 * range, a companion type with a per-person budget, and subject tags. Each show method remembers
 * the TextView it was given, creates its PopupWindow on the first call and, on later calls,
 * toggles it between shown and dismissed. The city and tag choices come from server requests made
 * when their popup is first built, and the grids are filled once the response arrives. Confirming
 * a popup copies its selection into fields that gotoRouteRec later serializes into an Intent extra
 * for the recommendations screen.
 */
package com.zenvolio.app.module.route.presenter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.route.activity.RouteRecommendsActivity;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.response.RouteRecResponse;
import com.zenvolio.app.module.route.bean.response.RouteTagsResponse;
import com.zenvolio.core.activity.CalendarView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RouteFilterPresenterCompl implements IRouteFilterPresenter {
    /**
     * Host activity; it supplies the inflater, the root view that the popups anchor to, the bind
     * id sent with requests, and request execution.
     */
    private SuperActivity activity;
    private PopupWindow popupWindow,popupWindow2,popupWindow3,popupWindow4;
    private LinearLayout llContent;
    private LayoutInflater inflater;
    private View contentView,contentViewSubjects;
    private TextView tv,tv2,tv3,tv4;
    /**
     * City and subject TextViews that are currently toggled on, kept in click order; they are
     * turned into model data only when Confirm is pressed.
     */
    private List<TextView> selectedCitiesView = new ArrayList<>();
    private List<TextView> selectedSubjectsView = new ArrayList<>();
    private Date startDate,endDate;
    /**
     * Member type and price come in pairs: the temp values follow the popup controls live, and
     * only Confirm copies them into the committed values that gotoRouteRec reads.
     */
    private String memberType = "",tempMemberType = "";
    private List<City> selectedCities = new ArrayList<>();
    private List<String> selectedSubject = new ArrayList<>();
    private int selectedPrice,tempSelectedPrice;
    private GridLayout subjectGridLayout;

    /**
     * The inflater is taken once from the activity and reused for every popup and grid cell.
     */
    public RouteFilterPresenterCompl(SuperActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Shows or hides the city picker; the summary of the confirmed cities is written into the
     * given TextView.
     */
    @Override
    public void showPositions(TextView tv) {
        this.tv = tv;
        // Everything in this block runs only on the first call, so the listeners are wired once
        // and the city list is fetched once per presenter.
        if (popupWindow == null){
            popupWindow = new PopupWindow();
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            contentView = inflater.inflate(R.layout.layout_position_interest, null, false);

            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Confirm rebuilds selectedCities from the toggled views and writes the summary text.
            contentView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    getSelectedCities();
                    check();
                }
            });
            llContent = (LinearLayout) contentView.findViewById(R.id.llContent);

            // Fires the request here, before the popup is shown, so llContent is already set when
            // showCities runs.
            getCities();
        }
        // Calling this again while the popup is open closes it, so the same trigger both opens and
        // closes it.
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(activity.getRootView(), Gravity.BOTTOM,0,0);
        }
    }

    /**
     * Asks the server for the cities grouped under headings; only a successful response fills the
     * popup.
     */
    private void getCities(){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ROUTE_CITIES);
        apiParam.setResponseClazz(RouteRecResponse.class);
        apiParam.putParam("iid",activity.getBindIid());
        ApiRequest<RouteRecResponse> request = new ApiRequest<RouteRecResponse>(
                apiParam, new MyResponseListener<RouteRecResponse>(activity){
            @Override
            public void onResponse(RouteRecResponse response) {
                super.onResponse(response);

                // A failed response leaves the popup without city entries; error reporting is left
                // to the listener base classes.
                if (response.isSuccess()){
                    showCities(response.getData());
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(request);
    }

    /**
     * Rebuilds the list from scratch: the old toggled views are forgotten so they cannot leak into
     * a later confirm.
     */
    private void showCities(Map<String,List<City>> map){
        if (llContent != null){
            selectedCitiesView.clear();
            llContent.removeAllViews();
            for (Map.Entry<String,List<City>> entry : map.entrySet()){
                addAddrView(entry.getKey(),entry.getValue());
            }
        }
    }

    /**
     * Adds one heading with a grid of city cells below it; each cell toggles its own selected
     * state.
     */
    private void addAddrView(final String key,final List<City> value){
        final TextView addr = new TextView(activity);
        addr.setText(key);
        llContent.addView(addr);
        // The params exist only because addView has already attached the label to the
        // LinearLayout; the margins are set on that same object.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) addr.getLayoutParams();
        llp.leftMargin = DeviceUtils.dip2px(15);
        llp.topMargin =  DeviceUtils.dip2px(5);
        llp.bottomMargin =  DeviceUtils.dip2px(5);

        View view = inflater.inflate(R.layout.route_addr_item, null);
        llContent.addView(view);
        final GridLayout gridLayout = (GridLayout) view.findViewById(R.id.gridLayout);

        // Posted so the grid has been measured; before layout getWidth returns 0 and every cell
        // would get width 0.
        gridLayout.post(new Runnable() {
            @Override
            public void run() {
                // Cells split the grid width evenly; for example, a 1000px grid with 4 columns
                // gives 250px cells.
                int widthPixels = gridLayout.getWidth() / gridLayout.getColumnCount();
                for (int i=0;i<value.size();i++){
                    final View view1 = inflater.inflate(R.layout.route_popup_item, null);
                    final TextView tv = (TextView) view1.findViewById(R.id.choice_text);
                    // Only the column is set, cycling 0..n-1, so GridLayout places each cell in
                    // the next row once a row is full.
                    GridLayout.Spec columnSpec1 = GridLayout.spec(i % gridLayout.getColumnCount());
                    GridLayout.LayoutParams params1;
                    params1= new GridLayout.LayoutParams();
                    params1.columnSpec = columnSpec1;
                    params1.width = widthPixels;

                    gridLayout.addView(view1,params1);
                    tv.setText(value.get(i).getCity());
                    // Resource ids are used only as distinct tag keys here; getSelectedCities
                    // reads the coordinates back with the same keys.
                    tv.setTag(R.color.black,value.get(i).getLat());
                    tv.setTag(R.color.white,value.get(i).getLng());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Toggling adds or removes the view, so the list holds each selected
                            // cell once; Confirm is enabled only while at least one is selected.
                            tv.setSelected(!tv.isSelected());
                            if (tv.isSelected()){
                                selectedCitiesView.add(tv);
                            } else {
                                selectedCitiesView.remove(tv);
                            }

                            contentView.findViewById(R.id.tvConfirm).setEnabled(selectedCitiesView.size()>0);
                        }
                    });
                }
            }
        });

    }

    /**
     * Turns the toggled views into City objects in click order and builds the summary, e.g. cities
     * A and B give "A->B".
     */
    private void getSelectedCities(){
        selectedCities.clear();
        String result = "";
        for (int i=0;i<selectedCitiesView.size();i++){
            TextView tv = selectedCitiesView.get(i);
            City city = new City();
            city.setCity(tv.getText().toString());
            // The casts read back the coordinates stored on the view in addAddrView under the same
            // two keys.
            city.setLat((float) tv.getTag(R.color.black));
            city.setLng((float) tv.getTag(R.color.white));
            selectedCities.add(city);
            result += city.getCity();
            // The arrow goes between names only, so a single city shows without a separator and an
            // empty selection shows an empty string.
            if (i != selectedCitiesView.size()-1){
                result +="->";
            }
        }
        this.tv.setText(result);
    }

    private void check() {
        boolean enable = startDate != null && endDate != null && selectedCities.size()>0 && selectedSubject.size()>0
                && !TextUtils.isEmpty(memberType);
    }


    /**
     * Shows or hides the date-range calendar; the chosen range is written into the given TextView
     * as "start - end".
     */
    @Override
    public void showCalendar(final TextView tv2) {
        this.tv2 = tv2;
        // A fresh layout is inflated on every call, but only the first one becomes the popup's
        // content.
        final View view = inflater.inflate(R.layout.layout_route_calendar, null, false);

        if (popupWindow2 == null) {
            popupWindow2 = new PopupWindow();
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());

            popupWindow2.setContentView(view);
            popupWindow2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow2.dismiss();
                }
            });
            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow2.dismiss();
                }
            });
            view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow2.dismiss();
                }
            });
        }

        // The calendar is set to multi-select starting at today, and the arrow buttons page it one
        // month at a time, updating the month title.
        final CalendarView calendar = (CalendarView) view.findViewById(R.id.calendar);
        calendar.setSelectMore(true);
        calendar.setCalendarData(new Date());
        calendar.setType(3);
        final ImageButton leftButton = (ImageButton) view.findViewById(R.id.calendarLeft);
        final TextView calendarCenter = (TextView) view.findViewById(R.id.calendarCenter);
        final ImageButton rightButton = (ImageButton) view.findViewById(R.id.calendarRight);
        calendarCenter.setText(calendar.getYearAndmonth());
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String leftDate = calendar.clickLeftMonth();
                calendarCenter.setText(leftDate);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String rightDate = calendar.clickRightMonth();
                calendarCenter.setText(rightDate);
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date begin, Date end, Date date) {
                // A range is taken only when its begin and end differ; a tap that makes them equal
                // keeps the popup open and leaves the stored dates unchanged.
                boolean isSelectedMore = calendar.isSelectMore() && (begin.getTime() != end.getTime());
                if (isSelectedMore){
                    startDate = begin;
                    endDate = end;
                    check();
                    tv2.setText(CommonDateUtils.YMD_FORMAT.format(begin.getTime())+" - "+CommonDateUtils.YMD_FORMAT.format(end.getTime()));

                    if (popupWindow2 != null){
                        popupWindow2.dismiss();
                    }
                }
            }
        });

        // Same open/close toggle as the other popups.
        if (popupWindow2.isShowing()){
            popupWindow2.dismiss();
        } else {
            popupWindow2.showAtLocation(activity.getRootView(), Gravity.BOTTOM,0,0);
        }
    }

    /**
     * Shows or hides the companion-type and budget picker; the committed choice is written into
     * the given TextView.
     */
    @Override
    public void showMembers(final TextView tv3) {
        this.tv3 = tv3;
        if (popupWindow3 == null) {
            popupWindow3 = new PopupWindow();
            popupWindow3.setBackgroundDrawable(new BitmapDrawable());

            final View view = inflater.inflate(R.layout.layout_route_members, null, false);
            popupWindow3.setContentView(view);
            popupWindow3.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow3.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            final View confirm = view.findViewById(R.id.tvConfirm);

            view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow3.dismiss();
                }
            });
            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow3.dismiss();
                }
            });
            // Confirm commits the temp values; Cancel or a tap on the cover only dismisses, so the
            // committed values stay as they were.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow3.dismiss();
                    selectedPrice = tempSelectedPrice;
                    memberType = tempMemberType;

                    check();

                    // 0 means no budget limit and 10000 is the top of the scale; these are the
                    // same special cases that the live price label uses.
                    if (selectedPrice == 0) {
                        tv3.setText(memberType+"  人均预算：不限");
                    } else if (selectedPrice == 10000) {
                        tv3.setText(memberType+"  人均预算：1w+元");
                    } else {
                        tv3.setText(memberType+"  人均预算："+selectedPrice+"元");
                    }
                }
            });

            final TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            final TextView tvNumber2 = (TextView) view.findViewById(R.id.tvNumber2);
            final TextView tvNumber3= (TextView) view.findViewById(R.id.tvNumber3);
            final TextView tvNumber4 = (TextView) view.findViewById(R.id.tvNumber4);

            // The four type buttons act as a single choice: tapping one clears the other three,
            // and tapping the selected one again clears the type.
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNumber.setSelected(!tvNumber.isSelected());
                    tvNumber2.setSelected(false);
                    tvNumber3.setSelected(false);
                    tvNumber4.setSelected(false);

                    // Confirm is enabled only while some type is selected; moving the budget
                    // slider alone never enables it.
                    if (tvNumber.isSelected()){
                        tempMemberType = tvNumber.getText().toString();
                        confirm.setEnabled(true);
                    } else {
                        tempMemberType = "";
                        confirm.setEnabled(false);
                    }
                }
            });
            tvNumber2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNumber2.setSelected(!tvNumber2.isSelected());
                    tvNumber.setSelected(false);
                    tvNumber3.setSelected(false);
                    tvNumber4.setSelected(false);

                    if (tvNumber2.isSelected()){
                        tempMemberType = tvNumber2.getText().toString();
                        confirm.setEnabled(true);
                    } else {
                        tempMemberType = "";
                        confirm.setEnabled(false);
                    }
                }
            });
            tvNumber3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNumber3.setSelected(!tvNumber3.isSelected());
                    tvNumber2.setSelected(false);
                    tvNumber.setSelected(false);
                    tvNumber4.setSelected(false);

                    if (tvNumber3.isSelected()){
                        tempMemberType = tvNumber3.getText().toString();
                        confirm.setEnabled(true);
                    } else {
                        tempMemberType = "";
                        confirm.setEnabled(false);
                    }
                }
            });
            tvNumber4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNumber4.setSelected(!tvNumber4.isSelected());
                    tvNumber2.setSelected(false);
                    tvNumber3.setSelected(false);
                    tvNumber.setSelected(false);

                    if (tvNumber4.isSelected()){
                        tempMemberType = tvNumber4.getText().toString();
                        confirm.setEnabled(true);
                    } else {
                        tempMemberType = "";
                        confirm.setEnabled(false);
                    }
                }
            });

            final SeekBar bar = (SeekBar) view.findViewById(R.id.progress);
            final TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            // Only progress changes matter: each change maps the slider position to a price and
            // updates the live label.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The scale is taken from the bar's own maximum, so the mapping still holds if
                    // the layout changes the max.
                    tempSelectedPrice = getPriceByProgress(progress,seekBar.getMax());
                    if (tempSelectedPrice == 0){
                        tvPrice.setText("人均预算：不限");
                    } else if (tempSelectedPrice == 10000){
                        tvPrice.setText("人均预算：1w+元");
                    } else {
                        tvPrice.setText("人均预算："+tempSelectedPrice+"元");
                    }

                }
            });
        }

        if (popupWindow3.isShowing()){
            popupWindow3.dismiss();
        } else {
            popupWindow3.showAtLocation(activity.getRootView(), Gravity.BOTTOM,0,0);
        }
    }

    /**
     * Shows or hides the subject-tag picker; it works like showPositions, with a single flat grid
     * instead of grouped sections.
     */
    @Override
    public void showSubjects(TextView tv4) {
        this.tv4 = tv4;
        if (popupWindow4 == null){
            popupWindow4 = new PopupWindow();
            popupWindow4.setBackgroundDrawable(new BitmapDrawable());
            contentViewSubjects = inflater.inflate(R.layout.layout_route_subjects, null, false);

            popupWindow4.setContentView(contentViewSubjects);
            popupWindow4.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow4.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            subjectGridLayout = (GridLayout) contentViewSubjects.findViewById(R.id.gridLayout);
            contentViewSubjects.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow4.dismiss();
                }
            });
            contentViewSubjects.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow4.dismiss();
                }
            });
            // Confirm copies the toggled tag texts into selectedSubject and writes them into the
            // given TextView.
            contentViewSubjects.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow4.dismiss();
                    getSelectedSubjects();
                    check();
                }
            });

            // Tags are fetched only when the popup is first created.
            getSubjects();
        }
        if (popupWindow4.isShowing()){
            popupWindow4.dismiss();
        } else {
            popupWindow4.showAtLocation(activity.getRootView(), Gravity.BOTTOM,0,0);
        }
    }


    /**
     * Requests the tag list for the bound id; only a successful response is turned into grid
     * cells.
     */
    private void getSubjects(){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ROUTE_TAGS);
        apiParam.setResponseClazz(RouteTagsResponse.class);
        apiParam.putParam("iid",activity.getBindIid());
        ApiRequest<RouteTagsResponse> request = new ApiRequest<>(
                apiParam, new MyResponseListener<RouteTagsResponse>(activity){
            @Override
            public void onResponse(RouteTagsResponse response) {
                super.onResponse(response);

                if (response.isSuccess()){
                    showSubjectsView(response.getData());
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(request);
    }

    private void showSubjectsView(final List<String> data){
        // Clears the old cells and the old selection before the new data is laid out.
        subjectGridLayout.removeAllViews();
        selectedSubjectsView.clear();

        // Posted for the same reason as the city grid: the width is known only after layout.
        subjectGridLayout.post(new Runnable() {
            @Override
            public void run() {
                int widthPixels = subjectGridLayout.getWidth() / subjectGridLayout.getColumnCount();
                for (int i=0;i<data.size();i++){
                    final View view1 = inflater.inflate(R.layout.route_popup_item, null);
                    final TextView tv = (TextView) view1.findViewById(R.id.choice_text);
                    GridLayout.Spec columnSpec1 = GridLayout.spec(i % subjectGridLayout.getColumnCount());
                    GridLayout.LayoutParams params1;
                    params1= new GridLayout.LayoutParams();
                    params1.columnSpec = columnSpec1;
                    params1.width = widthPixels;

                    subjectGridLayout.addView(view1,params1);
                    // Only the text before the first '#' is shown, e.g. "hiking#12" displays as
                    // "hiking"; an entry without '#' is shown whole.
                    tv.setText(data.get(i).split("#")[0]);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            tv.setSelected(!tv.isSelected());
                            if (tv.isSelected()){
                                selectedSubjectsView.add(tv);
                            } else {
                                selectedSubjectsView.remove(tv);
                            }
                            // Confirm is enabled only while at least one tag is selected.
                            contentViewSubjects.findViewById(R.id.tvConfirm).setEnabled(selectedSubjectsView.size()>0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Collects the displayed texts of the toggled tags, so anything after the '#' in the server
     * data is never kept.
     */
    private void getSelectedSubjects(){
        selectedSubject.clear();
        String result = "";
        for (int i=0;i<selectedSubjectsView.size();i++){
            TextView tv = selectedSubjectsView.get(i);
            selectedSubject.add(tv.getText().toString());
            // Each name is followed by two spaces, so the summary ends with a trailing gap.
            result += tv.getText().toString()+"  ";
        }
        tv4.setText(result);
    }

    /**
     * Maps month numbers 1-12 to a month label.
     */
    private String getMonthByNumber(int month){
        String str = "";
        switch (month){
            case 1:str = "一";break;
            case 2:str = "二";break;
            case 3:str = "三";break;
            case 4:str = "四";break;
            case 5:str = "五";break;
            case 6:str = "六";break;
            case 7:str = "七";break;
            case 8:str = "八";break;
            case 9:str = "九";break;
            case 10:str = "十";break;
            case 11:str = "十一";break;
            case 12:str = "十二";break;
        }

        // A number outside 1-12 matches no case and yields the suffix alone.
        return str+"月";
    }

    /**
     * Packs the committed filters into JSON and numeric extras and opens the recommendations
     * screen for a result.
     */
    @Override
    public void gotoRouteRec() {
        List<String> tags = new ArrayList<>();

        for (int i=0;i<selectedSubject.size();i++){
            tags.add(selectedSubject.get(i));
        }

        List<String> cities = new ArrayList<>();

        for (int i=0;i<selectedCities.size();i++){
            cities.add(selectedCities.get(i).getCity());
        }

        List<String> timeTags = new ArrayList<>();

        // Without both dates no month tags are sent, and the beginTime/endTime extras below are
        // also skipped.
        if (startDate != null && endDate != null){
            // Date.getMonth is zero-based, hence the +1 to get 1-12.
            int beginMonth = startDate.getMonth() + 1;
            int endMonth = endDate.getMonth() + 1;

            // Only the months are compared, not the years; for March to May this gives 3 and the
            // tags for March, April and May.
            int months = endMonth - beginMonth + 1;
            if (months > 0){
                for (int i=0;i<months;i++){
                    timeTags.add(getMonthByNumber(i+beginMonth));
                }
            } else {
                // range wraps past December: rest of the first year, then the start of the next
                int months1 = 12 - beginMonth + 1;
                // E.g. November to February gives months = 2-11+1 = -8, so November and December
                // are added here and January and February by the loop below.
                for (int i=0;i<months1;i++){
                    timeTags.add(getMonthByNumber(i+beginMonth));
                }
                for (int i=0;i<endMonth;i++){
                    timeTags.add(getMonthByNumber(i+1));
                }
            }
        }

        // The extras are read by RouteRecommendsActivity; the lists go as JSON strings, and the
        // dates as epoch milliseconds when set.
        Intent intent = new Intent(activity,RouteRecommendsActivity.class);

        intent.putExtra("tags", MyGsonUtils.toJson(tags));
        intent.putExtra("cities", MyGsonUtils.toJson(cities));
        intent.putExtra("timeTags", MyGsonUtils.toJson(timeTags));
        if (startDate != null) {
            intent.putExtra("beginTime", startDate.getTime());
        }
        if (endDate != null){
            intent.putExtra("endTime", endDate.getTime());
        }
        intent.putExtra("peerType", memberType);
        intent.putExtra("peerPrice", selectedPrice);
        // Unlike "cities", which holds names only, this sends the full City objects, including
        // their coordinates.
        intent.putExtra("locations", MyGsonUtils.toJson(selectedCities));

        // The result comes back to the host activity's onActivityResult under this request code.
        activity.startActivityForResult(intent,10044);
    }

    // piecewise price scale over five equal segments: 0-500, 500-1000, 1000-3000, 3000-5000, 5000-10000
    private int getPriceByProgress(int progress,int totalProgress){
        // The bar is split into five equal fifths, and each fifth is mapped linearly onto its own
        // price band.
        int price = 0;
        if (progress == 0){
            price = 0;
        } else if (progress >= totalProgress){
            price = 10000;
        } else if (progress*1.f/totalProgress <= 0.2f){
            // With a max of 100, progress 10 gives 10/20*500 = 250.
            price =  (int) (0 + (progress/(totalProgress*1.f/5))*500);
        } else if (progress*1.f/totalProgress <= 0.4f){
            // With a max of 100, progress 30 falls in the second fifth: 500 + (30-20)/20*500 =
            // 750.
            price = (int) (500 + (progress-totalProgress*1.f/5)/(totalProgress*1.f/5)*500);
        } else if (progress*1.f/totalProgress <= 0.6f){
            price = (int) (1000 + (progress-2*(totalProgress*1.f/5))/(totalProgress*1.f/5)*2000);
        } else if (progress*1.f/totalProgress <= 0.8f){
            price = (int) (3000 + (progress-3*(totalProgress*1.f/5))/(totalProgress*1.f/5)*2000);
        } else {
            // With a max of 100, progress 90 gives 5000 + (90-80)/20*5000 = 7500.
            price = (int) (5000 + (progress-4*(totalProgress*1.f/5))/(totalProgress*1.f/5)*5000);
        }

        // The float result is truncated toward zero by the int cast in each branch.
        return price;
    }
}
