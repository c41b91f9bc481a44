/*
 * Holds process-wide SDK state in static fields, filled by init: the app key from manifest
 * meta-data, the package name, a cache directory that always ends with a separator, a resource
 * manager, the display metrics handed to FMDevice, and a colon-separated SHA1 fingerprint of the
 * signing certificate. The getters only return what init stored, so they give null before init has
 * run. A missing or badly formed key and an empty fingerprint are only logged; init returns true
 * whenever it gets to the end. The native FMKernel library is loaded by the static initialiser
 * when the class is first initialised.
 */
package com.norbetor.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norbetor.android.utils.FMLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMMapSDK {
    
    //默认主题
    public static final String DEFAULT_THEME = "2001";
    
    //权限申请结果码
    public static final int SDK_PERMISSION_RESULT_CODE = 100;
    
    // 存储权限
    public static final String[] SDK_PERMISSIONS = new String[]{
    	Manifest.permission.WRITE_EXTERNAL_STORAGE };
    
    /**
     * Set only by init, after a trailing separator has been ensured.
     */
    private static String cacheDirectory;
    private static String sdkKey;
    private static String packageName;
    
    private static FMResourceManager resourceManager;
    static {
        // Throws UnsatisfiedLinkError at class initialisation if the native library is absent,
        // before any init call can run.
        System.loadLibrary("FMKernel");
    }
    private static String sha1Value;

    /**
     * Package-private; every member is static, so callers use the class directly.
     */
    FMMapSDK() {};

    public static boolean init(Application application) {
        return init(application.getApplicationContext());
    }

    public static boolean init(Application application, String cacheDirectory) {
        return init(application.getApplicationContext(), cacheDirectory);
    }

    public static boolean init(Context context) {
        // The default cache is "norbetor/" under external storage. If storage is not mounted,
        // getSdcardPath throws a NullPointerException rather than this method returning false.
        return init(context, getSdcardPath() + "norbetor" + File.separator);
    }
    public static boolean init(Context context, String cacheDirectory) {
        
        // Stored before the key lookup, so getPackageName works even when the lookup below fails.
        packageName = context.getPackageName();
        try {
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all, and in that case the key
            // becomes null instead of throwing.
            FMMapSDK.sdkKey = appInfo.metaData != null
                    ? appInfo.metaData.getString("com.norbetor.mapapi.appkey") : null;
            if (sdkKey == null) {
                FMLog.le("FMMapSDK#init", "您未配置key，请查看AndroidManifest.xml文件检查key。");
            }

        } catch (PackageManager.NameNotFoundException e) {
            FMLog.le("FMMapSDK#init", e.getMessage());
        }

        // A valid key is exactly 32 ASCII letters or digits; e.g. a 31-character key or one
        // containing '-' fails the match.
        Pattern pattern = Pattern
                .compile("^[a-zA-Z\\d]{32}$");
        // A null key is matched as the empty string, so it fails the check and is logged a second
        // time rather than throwing.
        Matcher matcher = pattern.matcher(getSDKKey() != null ? getSDKKey() : "");
        if (!matcher.matches()) {
            FMLog.le("FMMapSDK#init", "您配置的key值不正确，请访问蜂鸟云控制台检查此应用下的key值。");
        }

        // Adds the separator so that callers can join file names directly, e.g. "/sdcard/maps"
        // becomes "/sdcard/maps/".
        if (!cacheDirectory.endsWith(File.separator)) {
            cacheDirectory += File.separator; 
        }
        FMMapSDK.cacheDirectory = cacheDirectory;
       
        resourceManager = new FMResourceManager(context);
       
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Metrics come from the default display at init time and are not refreshed afterwards.
        FMDevice.sDisplayMetrics = dm;

        // getSha1Value2 returns "" on any failure, which this check logs without stopping init.
        sha1Value = getSha1Value2(context);
        if (sha1Value == null || "".equals(sha1Value)) {
			FMLog.le("FMMapSDK#init", "请配置应用的keystore。");
		}
        return true;
    }

    /**
     * 获得缓存路径
     * 
     * @return 缓存路径
     */
    public static String getCacheDirectory() {
        return cacheDirectory;
    }
    
    /**
     * sdk key
     * @return key
     */
    public static String getSDKKey() {
        return sdkKey;
    }
    
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取资源管理器
     * @return 资源管理器
     */
    public static FMResourceManager getFMResourceManager() {
        return resourceManager;
    }
    
    /**
     * 获取sha1值
     * @return sha1Value
     */
    public static String getSha1Value() {
        return sha1Value;
    }

    /**
     * Takes the first signing certificate of this package, parses it as X.509 and SHA-1 hashes its
     * full DER encoding; any exception is logged and "" is returned.
     */
    private static String getSha1Value2(Context context) {
        String sha1Value = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = pInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            if (input == null) {
                return "";
            }
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The digest covers the whole encoded certificate, not only its public key.
            byte[] publicKey = md.digest(c.getEncoded());
            sha1Value = toHexString(publicKey);
            input.close();
        }
        catch (Exception e) {
            FMLog.le("SHA1", e.getMessage());
            return "";
        }
        return sha1Value;
    }
    
    /**
     * Formats each byte as two upper-case hex digits joined by ':', e.g. {0x05, 0xAB} gives
     * "05:AB"; an empty array gives "".
     */
    private static String toHexString(byte[] data) {
        StringBuilder hexString = new StringBuilder(data.length * 2);
        for(int i = 0; i < data.length; i++ ) { 
            // Integer.toHexString sign-extends negative bytes, e.g. (byte)0xAB becomes -85 and
            // prints "ffffffab".
            String shalItem = Integer.toHexString(data[i]);
            int dataLen = shalItem.length();
            // Single digits such as "5" are padded to "05".
            if (dataLen == 1) {
                shalItem = "0" + shalItem;
            }
            // Keeps only the last two characters, so "ffffffab" becomes "ab".
            if (dataLen > 2) {
                shalItem = shalItem.substring(dataLen - 2, dataLen);
            }
            hexString.append(shalItem.toUpperCase());
            // No separator is added after the final byte.
            if (i < data.length - 1) {
                hexString.append(':');
            }
        }
        return hexString.toString();
    }

    private static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDcard路径地址
     */
    private static String getSdcardPath() {
        // An unmounted card ends init with an exception rather than a false result.
        if (!isSdcardMounted()) {
            FMLog.le("FMMapSDK#getSDcardPath", "no disk to save the resource of SDK...");
            throw new NullPointerException("no disk to save the resource of SDK...");
        }
        File path = Environment.getExternalStorageDirectory();
        return path.getAbsolutePath() + File.separator;
    }

    /*
     * Get the version of FMMap.
     *
     * @return version
     */
    public static String getVersion() {
        // Fixed version string returned by the SDK; it is not read from the build.
        return "2.2.0";
    }
}
