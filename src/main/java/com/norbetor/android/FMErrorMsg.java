/*
 * Maps the analyser's numeric error codes to user-facing Chinese messages; the constants name each
 * code, and getErrorMsg switches over them and returns null for any code it does not list.
 */
package com.norbetor.android;

/**
 * 错误信息。
 * 
 */
public class FMErrorMsg {

	/**
	 * 地图文件错误
	 */
	public static final int ERR_MAP_FILE = 11;

	/**
	 * 地图对应的资源不存在
	 */
	public static final int ERR_MAP_NOT_EXIST = 10;

	/**
	 * 主题文件错误
	 */
	public static final int ERR_THEME_FILE = 20;

	/**
	 * 主题对应的资源不存在
	 */
	public static final int ERR_THEME_NOT_EXIST = 21;

	/**
	 * 网络错误
	 */
	public static final int ERR_NET = 100;
	/**
	 * Codes in the 2062–2069 range below follow no order of their own; 2067 and 2068 have no
	 * constant, so getErrorMsg returns null for them.
	 */
	public static final int ERR_MAP_PERMISSION = 30;

	public static final int ERR_KEY = 2062;

	public static final int ERR_MAP_ID = 2063;

	public static final int ERR_NO_PERMISSION = 2064;

	public static final int ERR_KEY_MATCH = 2065;

	public static final int ERR_MAP_VERSION = 2066;

	public static final int ERR_AUTH_PARAMS = 2069;

	/**
	 * Protected rather than private, so the class cannot be built from outside the package but can
	 * still be subclassed.
	 */
	protected FMErrorMsg() {
	}

	/**
	 * 根据错误码获取文字信息
	 * 
	 * @param code
	 *            错误码
	 * @return 错误信息文字
	 */
	public static String getErrorMsg(int code) {
		switch (code) {
		case ERR_MAP_FILE:
			return "地图文件出错。";
		case ERR_MAP_NOT_EXIST:
			return "没有找到地图资源。";
		case ERR_THEME_FILE:
			return "主题文件出错。";
		case ERR_THEME_NOT_EXIST:
			return "没有找到主题资源。";
		case ERR_MAP_PERMISSION:
			return "程序没有读写权限，请参照开发指南，添加必要的运行时权限。";
		case ERR_NET:
			return "网络连接失败，请检查网络或者访问蜂鸟云控制台下载离线地图。";
		case ERR_KEY:
			return "您配置的key值不正确，请访问蜂鸟云控制台检查此应用下的key值。";
		case ERR_MAP_ID:
			return "您配置的地图ID不正确，请访问蜂鸟云控制台检查您的地图。";
		case ERR_NO_PERMISSION:
			return "您没有权限访问此地图数据。";
		case ERR_KEY_MATCH:
			return "您的应用信息和key值不匹配，请访问蜂鸟云控制台检查key配置。";
		case ERR_MAP_VERSION:
			return "地图不存在或尚未发布，请访问蜂鸟云控制台检查您的地图。";
		case ERR_AUTH_PARAMS:
			return "认证参数不对";
		
		// Any unlisted code yields null, so callers must check for null before showing the
		// message.
		default:
			return null;
		}
	}

}
