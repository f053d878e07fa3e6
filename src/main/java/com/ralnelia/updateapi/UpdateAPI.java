/*
 * Asks a remote app-management server for the latest published version of this app and for a short
 * share link, caching the results in static fields. The current version is read from
 * PackageManager once per process. The latest version is stored with its fetch time and fetched
 * again after four hours. The share link is cached only after a successful reply. Both network
 * paths build a GET URL, read the whole body through retrieveStream and createJSONObject, and
 * require app.result to equal SUCCESS ignoring case. These calls block the calling thread.
 */
package com.ralnelia.updateapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpdateAPI {

	private static String s_OSVer = null;
	private static VersionInfo s_LatestVersion = null;
	private static VersionInfo s_curVer = null;
	private static String s_ShareURL = null;
	private static String s_Market = "google";
	private static final String ERR_TAG = "UpdateAPI";
	/**
	 * Both endpoints share a base that a system property with the host name as its key can
	 * override.
	 */
	private static final String s_ServerURL = System.getProperty("apps.vendor.example", "https://apps.vendor.example") + "/appmng/api.php";
	private static final String s_DownloadURL = System.getProperty("apps.vendor.example", "https://apps.vendor.example") + "/appmng/download.php";
	/**
	 * 1000*60*60*4 = 14,400,000 ms, so a fetched version stays valid for four hours.
	 */
	private static final long s_VersionValidTime = 1000 * 60 * 60 * 4;

	public static String getS_Market() {
		return s_Market;
	}

	public static boolean setOSVersion(String s_OSVer) {
		UpdateAPI.s_OSVer = s_OSVer;
		return true;
	}

	/**
	 * null is rejected and keeps the previous market; the value is later appended to the query
	 * unencoded.
	 */
	public static boolean setMarkget(String s_Market) {
		if (s_Market == null)
			return false;

		UpdateAPI.s_Market = s_Market;
		return true;
	}

	/**
	 * On any failure the direct download URL is returned but not cached, so the next call asks the
	 * server again.
	 */
	public static String getURLForShare(Context context) {
		if (s_ShareURL == null) {
			/**
			 * Fall back
			 */
			VersionInfo verInfo = getCurrentVersion(context);

			String defURL = s_DownloadURL + "?os=android&" + "pkg="
					+ verInfo.mPackageName;

			try {
				StringBuffer url = new StringBuffer();
				url.append(s_ServerURL);
				url.append("?op=short");
				url.append("&url=");
				// The long URL travels as one percent-encoded query value; the reply's url field
				// is decoded before it is cached.
				url.append(URLEncoder.encode(defURL, "UTF-8"));

				InputStream response = retrieveStream(url.toString());

				if (response == null)
					return defURL;

				JSONObject jsonMain = createJSONObject(response);
				JSONObject jsonApp = jsonMain.getJSONObject("app");
				String szResult = jsonApp.getString("result");

				if (szResult.compareToIgnoreCase("SUCCESS") != 0) {
					Log.e(ERR_TAG, "Server return FAIL :" + szResult);
					return defURL;
				}

				s_ShareURL = URLDecoder.decode(jsonApp.getString("url"),
						"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return defURL;
			}

		}
		return s_ShareURL;
	}

	/**
	 * A failed lookup resets the cache to null, so callers can receive null and later calls retry.
	 */
	public static VersionInfo getCurrentVersion(Context context) {
		if (s_curVer == null) {
			s_curVer = new VersionInfo();

			try {
				PackageInfo pinfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);

				s_curVer.mPackageName = pinfo.packageName;
				s_curVer.mVersionString = pinfo.versionName;
				// For example, versionName "1.2.3" becomes 123.
				s_curVer.mVersionInt = VersionInfo
						.versionFromString(s_curVer.mVersionString);
			} catch (Exception e) {
				s_curVer = null;
			}
		}
		return s_curVer;
	}

	/**
	 * Get latest version.
	 * 
	 * @return Return VersionInfo.It can be null.
	 */
	public static VersionInfo getLatestVersion(Context context) {
		boolean validVersion = true;
		/**
		 * Check expire
		 */
		if (s_LatestVersion != null) {
			long tick = new Date().getTime();
			// Elapsed milliseconds since the cached fetch; 14,400,000 or more marks the entry
			// expired.
			long diff = tick - s_LatestVersion.mCheckTime.getTime();

			if (diff >= s_VersionValidTime) {
				validVersion = false;
			}
		}

		/**
		 * If version data is null or expired.
		 */
		if (s_LatestVersion == null || !validVersion) {
			VersionInfo tmpVer = getVersionFromServer(context);

			// A failed refresh keeps the expired entry, so callers still get the last known
			// version instead of null once one fetch has succeeded.
			if (tmpVer != null) {
				s_LatestVersion = tmpVer;
			}
		}
		return s_LatestVersion;
	}

	/**
	 * Get version information from server. This method blocks. So it must be
	 * called inside backround thread.
	 */
	private static VersionInfo getVersionFromServer(Context context) {
		VersionInfo curInfo = getCurrentVersion(context);

		if (curInfo == null || curInfo.mPackageName == null)
			return null;

		/**
		 * Build URL
		 */
		StringBuffer url = new StringBuffer();
		url.append(s_ServerURL);
		url.append("?op=ver");

		url.append("&pkg=");
		// The package name and OS version are appended without encoding.
		url.append(curInfo.mPackageName);

		url.append("&os=android");

		if (s_OSVer != null) {
			url.append("&osver=");
			url.append(s_OSVer);
		}

		url.append("&market=");
		url.append(s_Market);

		try {
			InputStream response = retrieveStream(url.toString());

			if (response == null)
				return null;

			JSONObject jsonMain = createJSONObject(response);
			JSONObject jsonApp = jsonMain.getJSONObject("app");

			String szResult = jsonApp.getString("result");
			/**
			 * Check result.
			 */
			if (szResult.compareToIgnoreCase("SUCCESS") != 0) {
				Log.e(ERR_TAG, "Server return FAIL :" + szResult);
				return null;
			}

			VersionInfo tmpVer = new VersionInfo();

			tmpVer.mDownloadURL = URLDecoder.decode(
					jsonApp.getString("url"), "UTF-8");

			// The cached current version also receives the download URL as a side effect.
			curInfo.mDownloadURL = tmpVer.mDownloadURL;
			tmpVer.mPackageName = curInfo.mPackageName;

			tmpVer.mVersionString = jsonApp.getString("verstr");
			// A verint that is not a decimal integer throws, which the catch below turns into
			// null.
			tmpVer.mVersionInt = Integer.parseInt(jsonApp.getString("verint"));

			return tmpVer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static InputStream retrieveStream(String url) throws Exception {
		// Replaces the calling thread's StrictMode policy with one that permits everything,
		// including network access; it stays in effect on that thread after return.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		HttpClient request = new DefaultHttpClient();

		HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse getResponse = request.execute(getRequest);

			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// A status other than 200 becomes a plain Exception that callers catch and treat as
			// failure.
			if (statusCode != HttpStatus.SC_OK) {
				throw new Exception("Invalid HTTP status :" + statusCode);
			}

			HttpEntity getResponseEntity = getResponse.getEntity();

			// The caller owns this stream; createJSONObject closes it after reading.
			return getResponseEntity.getContent();
		} catch (IOException e) {
			getRequest.abort();
			throw new Exception("Can't connect to server");
		}
	}

	private static JSONObject createJSONObject(InputStream in) throws Exception {
		StringBuffer jsonStrbuff = new StringBuffer();
		byte buff[] = new byte[1024];

		while (true) {
			// The loop reads until read returns -1, skips zero-length reads, and decodes each
			// chunk with the platform default charset before the whole body is parsed.
			int readLen = in.read(buff, 0, 1024);

			if (readLen < 0)
				break;

			if (readLen > 0) {
				jsonStrbuff.append(new String(buff, 0, readLen));
			}
		}
		in.close();

		return new JSONObject(jsonStrbuff.toString());
	}
}
