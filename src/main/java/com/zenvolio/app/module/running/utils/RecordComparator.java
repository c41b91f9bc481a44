/*
 * Orders track records by start time, newest first; records with equal start times compare as 0,
 * so a stable sort keeps their order.
 */
package com.zenvolio.app.module.running.utils;

import com.zenvolio.app.module.running.bean.TrackRecordBean;

import java.util.Comparator;

public class RecordComparator implements Comparator<TrackRecordBean> {

    @Override
    public int compare(TrackRecordBean lhs, TrackRecordBean rhs) {
        if (lhs.getStartTime() > rhs.getStartTime()) {
            return -1;
        } else if (lhs.getStartTime() < rhs.getStartTime()) {
            return 1;
        }
        return 0;
    }
}
