/*
 * Keeps a local list of audio entries by converting AudioInfo to DbAudioInfo rows and back through
 * a Gson JSON round trip. That round trip copies fields whose serialized names match in both
 * classes. Entries can be added, deleted by row id and listed, with errors printed rather than
 * thrown.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.bean.DbAudioInfo;
import com.zenvolio.core.database.dao.DbAudioInfoDao;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioInfoHandler {

    public static void addAudioInfo(AudioInfo audioInfo) {
        long start = System.currentTimeMillis();
        try {
            // Serializing the AudioInfo and parsing the JSON as DbAudioInfo copies the fields the
            // two classes share by name.
            DbAudioInfo dbAudioInfo = MyGsonUtils.gson.fromJson(MyGsonUtils.toJson(audioInfo), DbAudioInfo.class);
            if (dbAudioInfo != null) {
                // Clearing the id lets the DAO assign a new key, so adding the same audio twice
                // stores two rows.
                dbAudioInfo.setId(null);
                BaseApplication.getDaoSession().getDbAudioInfoDao().insert(dbAudioInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AudioInfoHandler", "addAudioInfo() cost time " + (System.currentTimeMillis() - start));
    }

    public static void deleteAudioInfo(long id) {
        long start = System.currentTimeMillis();
        try {
            // Deletes through a query-built DELETE rather than loading the row first. An unknown
            // id removes nothing.
            BaseApplication.getDaoSession().getDbAudioInfoDao().queryBuilder().where(DbAudioInfoDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AudioInfoHandler", "deleteAudioInfo() cost time " + (System.currentTimeMillis() - start));
    }

    private static AudioInfo changDbAudioInfoToAudioInfo(DbAudioInfo dbAudioInfo) {
        AudioInfo audioInfo = MyGsonUtils.gson.fromJson(MyGsonUtils.toJson(dbAudioInfo), AudioInfo.class);
        return audioInfo;
    }

    public static List<AudioInfo> getAudioInfoList() {
        long start = System.currentTimeMillis();
        // Created before the try, so a failed query yields an empty list or the entries converted
        // before the failure, never null.
        List<AudioInfo> audioInfoList = new ArrayList<>();
        try {
            List<DbAudioInfo> dbAudioInfoList = BaseApplication.getDaoSession().getDbAudioInfoDao().queryBuilder().list();
            for (int i = 0; i < dbAudioInfoList.size(); i++) {
                audioInfoList.add(changDbAudioInfoToAudioInfo(dbAudioInfoList.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("AudioInfoHandler", "deleteAudioInfo() cost time " + (System.currentTimeMillis() - start));
        return audioInfoList;
    }

}
