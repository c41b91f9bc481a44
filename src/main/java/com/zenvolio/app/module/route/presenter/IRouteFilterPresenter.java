/*
 * Declares five route filter presenter actions, four of which take the TextView they concern,
 * leaving the behaviour to implementations.
 */
package com.zenvolio.app.module.route.presenter;

import android.widget.TextView;

public interface IRouteFilterPresenter {
    void gotoRouteRec();
    void showSubjects(TextView tvSubjectName);
    void showPositions(final TextView tvPositionName);
    void showMembers(TextView tvMemberNum);
    void showCalendar(TextView tvMemberNum);
}
