/*
 * Installs emoticon packs shipped as zip assets into the app's files folder, and finds emoticon
 * images there or on the server. unZipEmoticonPackage unpacks each zip that has no folder yet into
 * a .tmp folder, then renames it to the pack id. getEmoticonFiles lists only folders without the
 * .tmp suffix. getLocalPath and getEmoticonUrl build names through the same fileName helper, so a
 * local image and its server copy share a name, and loadEmoticonView draws either one through
 * Glide.
 */
package com.zenvolio.emojilibrary.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.config.Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 表情包: assets/emoticon/<包id>.zip 解压到 files/emoticon/<包id>/,
 * 包内有 config.json, <id>.png 或 <id>.gif (type 1), thumbnail/<id>.png 与 <包id>_small.png
 */
public class EmoticonUtils {

    private static final String ASSET_DIR = "emoticon";

    public static File getEmoticonRoot(Context context) {
        return new File(context.getFilesDir(), ASSET_DIR);
    }

    public static void unZipEmoticonPackage(final Context context) {
        // Returns at once; extraction goes on in a new thread for each call, so the caller gets no
        // signal when the packs are ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager assets = context.getAssets();
                try {
                    String[] names = assets.list(ASSET_DIR);
                    if (names == null) {
                        return;
                    }
                    for (String name : names) {
                        if (!name.endsWith(".zip")) {
                            continue;
                        }
                        // The pack id is the zip name minus its four characters ".zip": "e01.zip"
                        // extracts to files/emoticon/e01.
                        File dir = new File(getEmoticonRoot(context), name.substring(0, name.length() - 4));
                        // An extracted pack is skipped, so calling again does no work for it, and
                        // a changed zip under the same name is never extracted again.
                        if (dir.exists()) {
                            continue;
                        }
                        // The files are written under the .tmp name and the folder is renamed only
                        // afterwards, so a partial pack never carries the final name that both the
                        // exists check and getEmoticonFiles look for.
                        File temp = new File(dir.getPath() + ".tmp");
                        unZip(assets.open(ASSET_DIR + "/" + name), temp);
                        temp.renameTo(dir);
                    }
                } catch (IOException e) {
                    // An IOException on any pack ends the loop, so the packs after it wait for a
                    // later call.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes every entry of the stream under dir, making folders as needed; closing the
     * ZipInputStream in the finally block also closes the stream passed in, on failure too.
     */
    private static void unZip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Both paths are canonicalised first, so an entry named like "../x" that resolves
                // outside dir is skipped rather than written.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made first because an archive need not hold a directory entry before
                // the files inside it.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
            }
        } finally {
            zip.close();
        }
    }

    public static File[] getEmoticonFiles(Context context) {
        File[] files = getEmoticonRoot(context).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Keeps folders only and drops any still named .tmp, so half-extracted packs are
                // never listed.
                return file.isDirectory() && !file.getName().endsWith(".tmp");
            }
        });
        if (files != null) {
            // File ordering compares path strings, so packs come in string order of their ids,
            // e.g. "10" before "9".
            java.util.Arrays.sort(files);
        }
        // Null when the root folder is missing, e.g. before any pack has finished extracting.
        return files;
    }

    public static String readEmotionConfigFile(File dir) {
        File config = new File(dir, "config.json");
        if (!config.isFile()) {
            // No config.json in the folder gives null, the same result as a read error below.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(config), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line breaks and nothing is appended in their place, so the
                // returned text is the whole file on one line.
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * Type 1 means GIF and every other type PNG: fileName("7", 1) is "7.gif", fileName("7", 0) is
     * "7.png".
     */
    private static String fileName(String id, int type) {
        return id + (type == 1 ? ".gif" : ".png");
    }

    /**
     * 本地已有的表情图路径, 没有时返回 null
     */
    public static String getLocalPath(Context context, String pkgid, String id, int type) {
        // Looks for files/emoticon/<pkgid>/<id>.<ext>; a pack that is missing or not yet renamed
        // from .tmp gives null.
        File file = new File(new File(getEmoticonRoot(context), pkgid), fileName(id, type));
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static String getEmoticonUrl(String pkgid, String id, int type) {
        // Uses the same pkgid and fileName as the local path, e.g. YUN_SERVER_URL +
        // "/emoticon/p1/7.gif" for id "7", type 1.
        return Url.YUN_SERVER_URL + "/emoticon/" + pkgid + "/" + fileName(id, type);
    }

    public static void loadEmoticonView(String path, ImageView imageView, int width, int height, int type, Context context) {
        // The same type test as fileName: type 1 goes through asGif(), and both branches decode at
        // width by height.
        if (type == 1) {
            Glide.with(context).load(path).asGif().override(width, height).into(imageView);
        } else {
            Glide.with(context).load(path).override(width, height).into(imageView);
        }
    }
}
