/*
 * Screen that gathers route design choices through four tappable fields plus a confirm button,
 * handing every tap to a presenter built with this activity. The presenter receives the tapped
 * TextView so it can write the chosen value back into it. When the screen it opens returns
 * RESULT_OK, this screen ends with RESULT_OK too, so its own caller learns a route was made.
 */
package com.zenvolio.app.module.route.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.route.presenter.IRouteFilterPresenter;
import com.zenvolio.app.module.route.presenter.RouteFilterPresenterCompl;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Route design: pick cities, dates, members with a budget and subjects, then see the recommended
 * routes; a route made from them ends this screen with RESULT_OK.
 */
public class RouteDesignFilterActivity extends AppBarActivity implements View.OnClickListener {

    private IRouteFilterPresenter presenter;
    private TextView tvPositionName, tvCalendar, tvMemberNum, tvSubjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_design_filter);
        setAppBarTitle("定制路线");
        // Must be created before the listeners below can fire, since onClick uses it for every
        // tap.
        presenter = new RouteFilterPresenterCompl(this);
        tvPositionName = (TextView) findViewById(R.id.tvPositionName);
        tvCalendar = (TextView) findViewById(R.id.tvCalendar);
        tvMemberNum = (TextView) findViewById(R.id.tvMemberNum);
        tvSubjectName = (TextView) findViewById(R.id.tvSubjectName);
        tvPositionName.setOnClickListener(this);
        tvCalendar.setOnClickListener(this);
        tvMemberNum.setOnClickListener(this);
        tvSubjectName.setOnClickListener(this);
        // The confirm view is not kept in a field, so onClick reaches it only through the final
        // else branch.
        findViewById(R.id.tvConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so a view not registered here
        // would also fall into the last branch.
        if (v == tvPositionName) {
            presenter.showPositions(tvPositionName);
        } else if (v == tvCalendar) {
            presenter.showCalendar(tvCalendar);
        } else if (v == tvMemberNum) {
            presenter.showMembers(tvMemberNum);
        } else if (v == tvSubjectName) {
            presenter.showSubjects(tvSubjectName);
        } else {
            // Reached for tvConfirm, the only other view given this listener.
            presenter.gotoRouteRec();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 10044 closes this screen; a cancel or any other code
        // leaves the user on the filter form.
        if (requestCode == 10044 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
