/*
 * Parses recorded route data into map points and stores or looks up the markers and ride records
 * tied to it. analysisData reads a file line by line into the instance's point and interval lists.
 * analysisContent turns a '|'-separated string into indexed Point objects. Both convert each
 * coordinate with one shared converter from the map SDK. The instance is created lazily, so its
 * lists and converter are shared by every caller.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.dao.CycRecordInfoDao;
import com.zenvolio.core.database.dao.PathMarksDao;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBCycRecordManager {
    private static DBCycRecordManager manager;

    /**
     * addPoint appends to this list and to allIntervalTime together.
     */
    private List<LatLng> allPoints = new ArrayList<LatLng>();

    private List<Long> allIntervalTime = new ArrayList<Long>();

    /**
     * The converter and ll are reused by both parsers. coord() is chained on the same converter,
     * and ll holds the most recently converted point.
     */
    private CoordinateConverter converter;
    private LatLng ll;

    private DBCycRecordManager() {

    }

    public List<LatLng> getAllPoints() {
        return allPoints;
    }

    public void addPoint(LatLng latLng, long intervalTime) {
        allPoints.add(latLng);
        allIntervalTime.add(intervalTime);
    }

    public void removeAllPoint() {
        allPoints.clear();
    }

    public boolean analysisData(File file) {
        if (converter == null) {
            converter = new CoordinateConverter();
        }
        // Here from(COMMON) is set on every call, before the file check; analysisContent sets it
        // only when it creates the converter.
        converter.from(CoordinateConverter.CoordType.COMMON);
        if (file == null || !file.exists()) {//文件不存在
            return false;
        }
        // Returns false only for a null or missing file or a read error. A file with no valid
        // lines still returns true, with an empty point list.
        boolean success = true;
        // Clears earlier points before reading, so allPoints holds only this file's points.
        DBCycRecordManager.getInstance().removeAllPoint();
        String line = "";
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            BufferedReader bf = new BufferedReader(fr);

            // 每行格式：纬度,经度,时间
            while ((line = bf.readLine()) != null) {
                if (!TextUtils.isEmpty(line)){
                    String[] location = line.split(",");
                    // A line needs exactly three fields and a latitude that parses to non-zero.
                    // Because unparseable text also parses to 0, such rows are skipped. For
                    // example, '30.5,114.3,5000' yields a converted point with time 5000.
                    if (location != null && location.length == 3 && DBCycRecordManager.getStringToDouble(location[0]) != 0) {//文件内数据正常
                        converter = converter.coord(new LatLng(DBCycRecordManager.getStringToDouble(location[0]), DBCycRecordManager.getStringToDouble(location[1])));
                        ll = converter.convert();
                        DBCycRecordManager.getInstance().addPoint(ll, DBCycRecordManager.getInstance().getStringToLong(location[2]));
                    }
                }
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Pairs a parsed index with its converted position; only analysisContent creates these.
     */
    public class Point {
        private LatLng ll;
        private int index;

        public Point(int index,LatLng latLng) {
            this.ll = latLng;
            this.index = index;

        }

        public LatLng getLl() {
            return ll;
        }

        public int getIndex() {
            return index;
        }
    }

    public List<Point> analysisContent(String content) {
        List<Point> pointList = new ArrayList<Point>();
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        if (!TextUtils.isEmpty(content)) {
            // Points are separated by '|' and each has four comma fields: index, latitude,
            // longitude and a fourth that is never read. For example, '3,30.5,114.3,x' gives
            // Point(3, converted 30.5/114.3).
            String[] points = content.split("\\|");
            if (points != null && points.length > 0) {
                for (String point : points) {
                    if (point != null) {
                        String[] location = point.split(",");
                        if (location != null) {
                            if (location != null && location.length == 4 && getStringToDouble(location[1]) != 0) {//文件内数据正常
                                converter = converter.coord(new LatLng(getStringToDouble(location[1]), getStringToDouble(location[2])));
                                ll = converter.convert();
                                // The index is parsed as a long and cast to int, and an
                                // unparseable index becomes 0.
                                pointList.add(new Point((int) getStringToLong(location[0]),ll));
                            }
                        }
                    }
                }
            }
        }
        return pointList;
    }

    /**
     * Returns 0 for null or unparseable input instead of throwing. The parsers rely on this 0 to
     * reject a latitude.
     */
    public static double getStringToDouble(String string) {
        double result = 0d;
        try {
            result = Double.valueOf(string);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Same as getStringToDouble for long values: returns 0 on failure.
     */
    private long getStringToLong(String string) {
        long result = 0;
        try {
            result = Long.valueOf(string);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Created on first use without locking; the points and converter live on this one instance.
     */
    public static DBCycRecordManager getInstance() {
        if (manager == null) {
            manager = new DBCycRecordManager();
        }

        return manager;
    }

    /**
     * 保存marker
     *
     * @param pathId
     * @param indexId
     * @param rid
     * @return
     */
    public long saveMarker(long pathId, long indexId, long rid, int makerType) {
        PathMarks pathMarks = new PathMarks();
        pathMarks.setPathId(pathId);
        pathMarks.setIndexId(indexId);
        pathMarks.setRid(rid);
        pathMarks.setMakerType(makerType);
        long index = -1;
        try {
            // Returns the new row id, or -1 if the insert throws.
            index = BaseApplication.getDaoSession().getPathMarksDao().insert(pathMarks);
        } catch (Exception e) {

        }

        return index;
    }

    /**
     * 查询已经有的marker
     *
     * @param pathId
     * @param sequence
     * @param rid
     */
    public PathMarks queryExistMaker(long pathId, long sequence, long rid) {
        // Several rows can match the path, role and index, and the last one returned is used.
        // Exceptions here are not caught.
        List<PathMarks> pathMarks = BaseApplication.getDaoSession().getPathMarksDao().queryBuilder()
                .where(PathMarksDao.Properties.PathId.eq(pathId), PathMarksDao.Properties.Rid.eq(rid), PathMarksDao.Properties.IndexId.eq(sequence)).list();
        if (pathMarks != null && pathMarks.size() > 0) {
            return pathMarks.get(pathMarks.size() - 1);
        } else {
            return null;
        }
    }

    public CycRecordInfo queryRecord(long recordId) {
        UserRole currentUserRole = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());
        CycRecordInfo info = null;
        if (currentUserRole != null) {
            try {
                // Filters by record id and the current role's id, and the first match wins.
                // Returns null when no role is current, no row matches or the query fails.
                List<CycRecordInfo> infos = BaseApplication.getDaoSession().getCycRecordInfoDao().queryBuilder().where(CycRecordInfoDao.Properties.RecordId.eq(recordId),
                        CycRecordInfoDao.Properties.Rid.eq(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId())).list();
                if (infos != null && infos.size() > 0) {
                    info = infos.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return info;
    }
}
