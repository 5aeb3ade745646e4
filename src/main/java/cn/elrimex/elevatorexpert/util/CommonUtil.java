/*
 * Static helpers that read the app's version from PackageManager and classify the active network.
 * A Wi-Fi network is reported by its type name, and a mobile network by matching its lowercased
 * extra info against a fixed list of APN names. The Context-based getApnType resolves the active
 * NetworkInfo and delegates to the NetworkInfo overload, which hands mobile networks to matchAPN.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.logs.UILog;

public class CommonUtil {

	private static String CMNET = "cmnet";
	private static String CMWAP = "cmwap";	
	private static String GNET_3 = "3gnet";
	private static String GWAP_3 = "3gwap";
	private static String UNINET = "uninet";
	private static String UNIWAP = "uniwap";
	private static final String CTNET = "ctnet";
	private static final String CTWAP = "ctwap";
	private static final String WAP = "wap";
	private static final String TAG = "CommonUtil";
	/**
	 * The defaults, an empty name and code 0, are what callers get when the lookup fails or no
	 * name is set.
	 */
	public static class Myversion{
		public String versionName ="";
		public int versioncode = 0;
	}

	public static Myversion getAppVersionName(Context context) {
		Myversion version=new Myversion();
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名

			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String versionName = packInfo.versionName;
			int versioncode = packInfo.versionCode;
			version.versionName = versionName;
			version.versioncode = versioncode;
			// A missing or empty versionName also resets the code to 0, so a result never carries
			// a code without a name.
			if(version.versionName == null || version.versionName.length() <= 0) {
				version.versioncode =0;
				version.versionName = "";
			}
		} catch (Exception e) {
			// Any exception, for example from the package lookup, is logged, and the defaulted or
			// partly filled Myversion is returned instead.
			UILog.eTag("VersionInfo", "Exception", e);
		}
		return version;
	}

	/**
	 * Returns the first listed name contained in the lowercased text, or an empty string for empty
	 * input or no match. Order matters because contains matches substrings; for example, "CTWAP"
	 * lowercases to "ctwap" and returns at the ctwap check, which runs before ctnet.
	 */
	private static String matchAPN(String extraInfo){
		if(TextUtils.isEmpty(extraInfo)) return "";

		extraInfo = extraInfo.toLowerCase();// 转为小写

		if(extraInfo.contains(CMNET))
			return CMNET;

		if(extraInfo.contains(CMWAP))
			return CMWAP;

		if(extraInfo.contains(GNET_3))
			return GNET_3;

		if(extraInfo.contains(GWAP_3))
			return GWAP_3;

		if(extraInfo.contains(UNINET))
			return UNINET;

		if(extraInfo.contains(UNIWAP))
			return UNIWAP;

		if(extraInfo.contains(CTWAP))
			return CTWAP;

		if(extraInfo.contains(CTNET))
			return CTNET;

		if(extraInfo.contains("default"))
			return "default";

		return "";
	}

	private static String getApnType(NetworkInfo  info) {
		int nType = info.getType();
		// A network that is not connected, or connected but neither Wi-Fi nor mobile, yields null.
		if (NetworkInfo.State.CONNECTED == info.getState()) {
			if (ConnectivityManager.TYPE_WIFI == nType) {
				return info.getTypeName();
			}
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				return matchAPN(info.getExtraInfo());
			}
		}
		return null;
	}

	/**
	 * 获取当前网络的APN类型
	 * @param context
	 * @return wifi时为网络类型名，移动网络时为匹配到的APN，未连接时为null
	 */
	private static String getApnType(Context context) {
		ConnectivityManager connMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMan == null) {
			return null;
		}
		NetworkInfo info = connMan.getActiveNetworkInfo();
		if (info != null) {
			return getApnType(info);
		}
		return null;
	}
}
