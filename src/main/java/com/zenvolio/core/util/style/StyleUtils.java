/*
 * Resolves and installs skin packages. Each skin is a theme.apk stored under <private theme
 * dir>/<style>/. unzipSkin seeds default skins from the bundled assets. downSkin fetches zipped
 * styles for a list of user roles, one at a time, and unpacks them into the same directory.
 * getCurrentStyleTarget and hasStyle pick the apk path for the current user role, falling back to
 * a bundled default when the role's own style is not on disk. All state lives on disk and in
 * BaseApplication's current role; nothing is cached here.
 */
package com.zenvolio.core.util.style;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.common.Callback;

public class StyleUtils {

    /**
     * Checks the path chosen by getCurrentStyleTarget, so the result reflects the same fallbacks.
     */
    public static boolean hasStyle() {
        File file = new File(getCurrentStyleTarget());
        return file.exists();
    }

    /**
     * Returns an empty string when the current role or its interest is missing; otherwise returns
     * the role's own skin path unless a fallback below applies.
     */
    public static String getCurrentStyleTarget() {
        //避免因为相关的错误，导致奔溃
        if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) == null || BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest() == null)
            return "";

        int operateType = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest().getOperateType();

        // For iid 1000, a missing role skin falls back to the bundled "finger" skin if that one is
        // installed; if neither exists, the checks below still run.
        if (BaseApplication.getCurrentIid() == 1000) {
            File file = new File(getRealSkinApkPath(getCurrentStyle()));
            if (!file.exists()) {
                File defaultFile = new File(getDefaultRealSkinApkPath("finger"));
                if (defaultFile.exists())
                    return getDefaultRealSkinApkPath("finger");
            }
        }

        // Applies to operate type 12 or 15, and only when the role's interest id differs from the
        // one BaseUtils returns. A missing role skin then falls back to "outdoors" (12) or
        // "shopping" (15), if that default is on disk.
        if ((operateType == 12 || operateType == 15)
                && BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterestId() != BaseUtils.getCompanyInterestId(BaseApplication.getContext())) {
            File file = new File(getRealSkinApkPath(getCurrentStyle()));
            if (!file.exists()) {
                if (operateType == 12) {
                    File defaultFile = new File(getDefaultRealSkinApkPath("outdoors"));
                    if (defaultFile.exists())
                        return getDefaultRealSkinApkPath("outdoors");
                } else if (operateType == 15) {
                    File defaultFile = new File(getDefaultRealSkinApkPath("shopping"));
                    if (defaultFile.exists())
                        return getDefaultRealSkinApkPath("shopping");
                }
            }
        }
        // Reached when no fallback applied; this path may not exist, which hasStyle reports.
        return getRealSkinApkPath(getCurrentStyle());
    }


    /**
     * Copies each bundled skin found under the assets folder "theme" into the private theme dir.
     * Only skins whose theme.apk is not already there are copied, so repeated calls leave existing
     * files alone.
     */
    public static void unzipSkin() {
        String[] themes = new String[0];
        try {
            themes = BaseApplication.getContext().getAssets().list("theme");
        } catch (IOException e) {
            // On a listing failure, themes stays the empty array and nothing is copied.
            e.printStackTrace();
        }
        String path = BaseApplication.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();
        if (themes.length > 0) {
            for (String theme : themes) {
                File file = new File(getDefaultRealSkinApkPath(theme));
                // Example: asset theme/finger/theme.apk is written to <theme
                // dir>/finger/theme.apk, and getRealFileName inside copyFile creates the finger
                // folder.
                if (!file.exists())
                    copyFile(path, "theme/" + theme + "/theme.apk", theme + "/theme.apk");
            }
        }
    }

    /**
     * Walks userRoles from position onward, handling one role per call and scheduling the next;
     * each later call's result goes to cancelTaskOnDestroy. Returns the download handle only when
     * a download starts, otherwise null. The chain ends when position reaches the list size.
     */
    public static Callback.Cancelable downSkin(final Handler handler, final SuperActivity superActivity, final List<UserRole> userRoles, final int position) {
        if (userRoles.size() <= position)
            return null;
        // Roles without an Android style are skipped, and the next role is tried after a 5 second
        // delay.
        if (userRoles.get(position).getInterest() == null || TextUtils.isEmpty(userRoles.get(position).getInterest().getAndroidStyle())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, position + 1));
                }
            }, 5000);
            return null;
        } else {
            final String name = userRoles.get(position).getInterest().getAndroidStyle();
            final String fileUrl = "http://styles.example/style/android/" + name + ".zip";
            // The zip is kept under CHANGE_ROLE_THEME and unpacked into the same private theme dir
            // that getRealSkinApkPath reads.
            final String finalTargetPath = FileSaveDir.CHANGE_ROLE_THEME + name + ".zip";
            final String afterZipTargetPath = superActivity.getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();
            File file = new File(afterZipTargetPath + "/" + name);
            // A folder named after the style in the theme dir counts as already installed, so the
            // download is skipped.
            if (!file.exists()) {
                File dir = new File(FileSaveDir.CHANGE_ROLE_THEME);
                if (!dir.exists())
                    dir.mkdirs();
               // Downloads to a name with a "temp" suffix and renames to the .zip name only in
               // onSuccess, so an unfinished download never sits under the final name.
               return FileDownloader.downloadFile(fileUrl, finalTargetPath + "temp", new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File f) {
                        if (f != null) {
                            f.renameTo(new File(finalTargetPath));
                            try {
                                // An unzip failure is only logged; the chain still moves on to the
                                // next role.
                                upZipFile(new File(finalTargetPath), afterZipTargetPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            final int finalI = position + 1;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, finalI));
                                }
                            }, 5000);
                        }
                    }

                    // A failed download does not stop the chain; the next role is tried after 5
                    // seconds.
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        final int finalI = position + 1;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, finalI));
                            }
                        }, 5000);
                    }

                    // Cancellation posts nothing, so the chain ends here.
                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } else {
                // Already installed: moves to the next role at once, with no delay, on the calling
                // thread.
                superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, position + 1));
            }
        }
        return null;
    }


    /**
     * Returns null when the current role or its interest is missing.
     */
    private static String getCurrentStyle() {
        if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) == null || BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest() == null)
            return null;
        return BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest().getAndroidStyle();
    }

    /**
     * Builds <theme dir>/<style>/theme.apk; for example, style "finger" gives <theme
     * dir>/finger/theme.apk.
     */
    private static String getRealSkinApkPath(String style) {
        String path = BaseApplication.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();
        return path + "/" + style + "/theme.apk";
    }

    /**
     * Uses the same layout as getRealSkinApkPath, so bundled defaults and downloaded skins share
     * one directory.
     */
    private static String getDefaultRealSkinApkPath(String style) {
        String path = BaseApplication.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();
        return path + "/" + style + "/theme.apk";
    }


    /**
     * 释放资源文件中的文件
     *
     * @param path       目标根目录
     * @param fileName   资源文件名
     * @param targetName 目标相对路径
     */
    private static void copyFile(String path, String fileName, String targetName) {
        try {
            InputStream myInput;
            OutputStream myOutput;
            byte[] buffer = new byte[1024];
            int length;

            myInput = BaseApplication.getContext().getAssets().open(fileName);
            // getRealFileName creates the parent folders of the target before the file is opened.
            myOutput = new BufferedOutputStream(new FileOutputStream(getRealFileName(path, targetName)));

            // Copies in 1 KB chunks until read returns no more bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myInput.close();
            myOutput.flush();
            myOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFile     压缩包
     * @param folderPath  指定解压到的目录
     * @throws java.util.zip.ZipException 压缩格式有误时抛出
     * @throws IOException  IO错误时抛出
     */
    private static int upZipFile(File zipFile, String folderPath) throws IOException {
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            // Directory entries are skipped because getRealFileName creates the parent folders of
            // each file.
            if (ze.isDirectory()) {
                continue;
            }
            File target = getRealFileName(folderPath, ze.getName());
            // Entries whose resolved path falls outside folderPath, such as names containing "..",
            // are not written.
            if (!isInsideDir(folderPath, target)) {
                continue;
            }
            OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        zfile.close();
        // Always returns 0; failures reach the caller only as exceptions.
        return 0;
    }


    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     *
     * @param baseDir      指定根目录
     * @param absFileName  相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    private static File getRealFileName(String baseDir, String absFileName) {
        // Splits the entry name on "/". Every segment but the last becomes a folder under baseDir,
        // and the last becomes the file name. Example: baseDir B and name "a/b/theme.apk" give
        // B/a/b/theme.apk, with B/a/b created.
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String tempPath = dirs[i];
                try {
                    // Each segment's characters are turned back into ISO-8859-1 bytes and decoded
                    // as GB2312.
                    tempPath = new String(tempPath.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, tempPath);
            }
            // Folders are created only when they resolve inside baseDir.
            if (!ret.exists() && isInsideDir(baseDir, ret))
                ret.mkdirs();
            String tempPath = dirs[dirs.length - 1];
            try {
                tempPath = new String(tempPath.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, tempPath);
            return ret;
        }
        // A name with no "/" leaves ret at baseDir itself.
        return ret;
    }

    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Compares canonical paths, so ".." and links are resolved first. The trailing
            // separator stops a sibling such as <base>2 from matching <base>. Any IOException
            // counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
