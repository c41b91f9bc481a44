/*
 * Maps a server URL to a downloaded local file. setupServerUrlLocalPathRelationship records the
 * path together with the file's current length. getLocalPathByServerUrl returns that path only
 * while the file still exists with the same length. Otherwise it removes the mapping through
 * deleteServerUrlLocalPathRelationship and returns null.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.core.database.dao.ServerUrlLocalPathRelationshipDao;
import com.zenvolio.core.util.LogUtils;

import java.io.File;

public class CommonHandler {

    public static void setupServerUrlLocalPathRelationship(String serverUrl, String localPath) {
        long start = System.currentTimeMillis();
        // Only an existing regular file is recorded; a directory or a missing path is just logged.
        File file = new File(localPath);
        if (file.exists() && !file.isDirectory()) {
            ServerUrlLocalPathRelationship relationship = new ServerUrlLocalPathRelationship();
            relationship.setServerUrl(serverUrl);
            relationship.setLocalPath(localPath);
            // This stored length is the only value later used to decide whether the file has
            // changed.
            relationship.setFileLength(file.length());

            try {
                // A failed insert is printed, and the timing line is still logged afterwards.
                BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao().insert(relationship);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.e("CommonHandler", "setupServerUrlLocalPathRelationship() cost time "
                    + (System.currentTimeMillis() - start) + ", serverUrl=" + serverUrl + ", localPath=" + localPath);
        } else {
            LogUtils.e("CommonHandler", "setupServerUrlLocalPathRelationship() 本地文件不存在");
        }
    }

    public static String getLocalPathByServerUrl(String url) {

        // Null, empty, and anything not starting with "http", such as a plain file path, return
        // null without a query. "https" passes because it begins with "http".
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }

        ServerUrlLocalPathRelationship relationship = null;
        try {
            long start = System.currentTimeMillis();

            relationship = BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao()
                    .queryBuilder()
                    .where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(url))
                    .limit(1)
                    .unique();

            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() cost time "
                    + (System.currentTimeMillis() - start) + ", url=" + url);

        } catch (Exception e) {
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() Exception=" + e.getMessage());
            e.printStackTrace();
        }

        // Null covers both a missing row and a query that threw.
        if (relationship == null) {
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() relationship == null");
            return null;
        }

        String localPath = relationship.getLocalPath();
        long fileLength = relationship.getFileLength();
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists() && !file.isDirectory()) {
                // Size is the only change test, so a file rewritten at the same size still counts
                // as valid. If 2048 bytes were stored and the file now has 2050, the mapping is
                // deleted and null is returned.
                if (file.length() == fileLength) {
                    LogUtils.e("CommonHandler", "getLocalPathByServerUrl() url=" + url + ", localPath=" + localPath);
                    return localPath;
                } else {
                    LogUtils.e("CommonHandler", "getLocalPathByServerUrl() 本地文件已被修改");
                    deleteServerUrlLocalPathRelationship(url);
                }
            } else {
                LogUtils.e("CommonHandler", "getLocalPathByServerUrl() 本地文件不存在");
                deleteServerUrlLocalPathRelationship(url);
            }
        } else {
            // A row without a path is not deleted, so later lookups of this URL reach this branch
            // again.
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() localPath == null");
        }
        return null;
    }

    public static void deleteServerUrlLocalPathRelationship(String url) {
        if (url == null) {
            LogUtils.e("CommonHandler", "deleteServerUrlLocalPathRelationship() url == null");
            return;
        }

        try {
            // Matches the URL exactly, with the same equality test the lookup uses.
            BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao()
                    .queryBuilder()
                    .where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(url))
                    .limit(1)
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CommonHandler", "deleteServerUrlLocalPathRelationship() delete succeed, url=" + url);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("CommonHandler", "deleteServerUrlLocalPathRelationship() delete failed");
        }
    }
}
