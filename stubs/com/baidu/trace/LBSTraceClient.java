// Stand-in for the Baidu trace SDK (not served by a registry): the track service is kept in this
// process; added points are stored per entity and history queries answer them by time and page.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.AddPointsRequest;
import com.baidu.trace.api.track.AddPointsResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {

    private static final Map<String, List<TrackPoint>> TRACKS = new HashMap<String, List<TrackPoint>>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stored but never called in this stub, which gathers no points; the SDK calls it to attach
     * custom attributes to the points it gathers.
     */
    private OnCustomAttributeListener onCustomAttributeListener;

    public LBSTraceClient(Context context) {
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        onCustomAttributeListener = listener;
    }

    public void addPoints(AddPointsRequest request, final OnTrackListener listener) {
        int status = 0;
        String message = "成功";
        if (request.getPoints() == null || request.getPoints().isEmpty()) {
            status = 2;
            message = "参数错误";
        } else {
            synchronized (TRACKS) {
                for (Map.Entry<String, List<TrackPoint>> e : request.getPoints().entrySet()) {
                    List<TrackPoint> track = TRACKS.get(e.getKey());
                    if (track == null) TRACKS.put(e.getKey(), track = new ArrayList<TrackPoint>());
                    track.addAll(e.getValue());
                }
            }
        }
        final AddPointsResponse response = new AddPointsResponse(request.getTag(), status, message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddPointsCallback(response);
            }
        });
    }

    /**
     * Filters only by entity and time and ignores the request's processOption, so points come back
     * exactly as added, without the denoising or map matching the service can apply.
     */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> found = new ArrayList<TrackPoint>();
        synchronized (TRACKS) {
            List<TrackPoint> track = TRACKS.get(request.getEntityName());
            if (track != null) {
                for (TrackPoint p : track) {
                    if (p.getLocTime() >= request.getStartTime() && p.getLocTime() <= request.getEndTime()) found.add(p);
                }
            }
        }
        final boolean asc = request.getSortType() != SortType.desc;
        Collections.sort(found, new Comparator<TrackPoint>() {
            @Override
            public int compare(TrackPoint a, TrackPoint b) {
                return asc ? Long.compare(a.getLocTime(), b.getLocTime()) : Long.compare(b.getLocTime(), a.getLocTime());
            }
        });
        int from = Math.min(found.size(), (Math.max(1, request.getPageIndex()) - 1) * request.getPageSize());
        int to = Math.min(found.size(), from + request.getPageSize());
        final HistoryTrackResponse response = new HistoryTrackResponse(request.getTag(), 0, "成功", found.size(),
                new ArrayList<TrackPoint>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
