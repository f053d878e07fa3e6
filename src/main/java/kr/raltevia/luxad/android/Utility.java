/*
 * Holds the shared plumbing for an ad SDK: server endpoints, background HTTP form posts, encrypted
 * local files, device parameters, and the routing of an ad click to the right app or store.
 * Impressions and clicks follow the same path. setViewLog or setClickLog stores the ad array in
 * instance fields, then posts it on a new thread through getHtml along with getDefaultParams.
 * click then reads those same fields to append an install-tracking record and open the ad's link.
 * A static instance backs the background threads and sendException, so a Utility must be
 * constructed before they run. startCPICheck and registerPackageReceiver start periodic install
 * checks, and endCPICheck stops both.
 */
package kr.raltevia.luxad.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utility {
	/**
	 * Static instance reached by worker threads and by the static sendException; it is null until
	 * the first Utility is built.
	 */
	private static Utility util = null;
	private Context cntxt = null;
	
	private static String USER_AGENT = "AppDivider Android Client";
	private static String APP_URL = "https://api.adnetwork.example";
	private static String WEB_URL = "https://www.adnetwork.example";
	private static String ACTION_FILE = "action_log.nth";
	
	static PackageReceiver packageReceiver;
	static IntentFilter filter;
	static AlarmManager updaterAlram;
	static PendingIntent updaterIntent;
	
	String[] adInfo;
	boolean isReal = false;
	
	/**
	 * Every construction replaces the static instance, so the most recently built Utility and its
	 * Context win, even over one returned earlier by getInstance.
	 */
	public Utility(Context context)
	{
		cntxt = context;
		util = this;
	}
	
	/**
	 * Only creates an instance when none exists; later calls ignore the passed context and return
	 * the existing one.
	 */
	public static Utility getInstance(Context context)
	{
		if (util == null)
			util = new Utility(context);
		
		return util;
	}
	
	static String getAppUrl()
	{
		return APP_URL;
	}
	
	static String getWebUrl()
	{
		return WEB_URL;
	}
	
	static String getAppAgent()
	{
		return USER_AGENT;
	}
	
	String getAppDataPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/luxad";
	}
	
	static String getActionFile()
	{
		return ACTION_FILE;
	}
	
	/**
	 * Lists the activities that can open a browsable http link, then launches the one whose APK
	 * file has the oldest modification time. The first readable entry seeds the choice, and any
	 * later APK with a smaller lastModified replaces it. A package that throws while being
	 * inspected is skipped. If none resolve, nothing is opened.
	 */
	void openBrowser(String url)
	{
		PackageManager pm = cntxt.getPackageManager();
		Intent i =  new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		// A fixed http URI is used only to discover which apps can handle web links; the real
		// target URL is set later on the launch intent.
		i.setData(Uri.parse("http://www.google.com"));
		List<ResolveInfo> browserList = pm.queryIntentActivities(i, 0);
		
		if(browserList.size() < 1)
			return;

		ApplicationInfo apInfo = null;
		
		long lastInstalledTime = 0;
		String browserPackageName = "";
		for(ResolveInfo browser : browserList) {
			String PKG = browser.activityInfo.applicationInfo.packageName;
			
			try { 
				apInfo = pm.getApplicationInfo(PKG, 0); 
				String sourceDir = apInfo.sourceDir;
				File file = new File(sourceDir);
				long lastModified = file.lastModified();
				
				// lastInstalledTime stays 0 until a candidate is taken, so the first readable
				// package is always accepted here.
				if(lastInstalledTime < 1) {
					browserPackageName = PKG;
					lastInstalledTime = lastModified;
				}
				
				if(lastInstalledTime > lastModified)
				{
					browserPackageName = PKG;
					lastInstalledTime = lastModified;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		log("Browser PackageName : " + browserPackageName);
		if(!browserPackageName.equals(""))
		{
			Intent intent = cntxt.getPackageManager().getLaunchIntentForPackage(browserPackageName);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);

			Uri uri = Uri.parse(url);
			intent.setData(uri);
			cntxt.startActivity(intent);
		}
	}
	
	/* 배너 클릭 수 증가 전송 */
	
	void setClickLog(String[] ad, boolean real)
	{
		adInfo = ad;
		isReal = real;
		
		if (adInfo.length >= 3)
		{
			final String adSq = adInfo[0];
			final String sReal = isReal ? "true" : "false";
			// The request runs on its own thread so the caller never waits on the 5-second network
			// timeouts; the response is discarded.
			new Thread(new Runnable()
	        {
				public void run() 
				{
					HashMap <String, String> params = util.getDefaultParams();
					params.put("adSq", adSq);
					params.put("real", sReal);
					
					getHtml(Utility.getAppUrl() + "/click.php", params);
				}
			}).start();
		}
	}
	
	/* 배너 클릭 */
	void click(String[] ad, boolean real, ADListener listener)
	{
		try {
			setClickLog(ad, real);
			
			if (listener != null)
				listener.onAdClick();
			
			/*CPI 처리*/
			addActionLog(adInfo, cntxt.getPackageName(), isReal);
			// adInfo[1] is the landing link; its scheme prefix picks the branch in loadUrl.
			loadUrl(adInfo[1]);
			
		} catch (Exception e) {
			Utility.sendException(e);
			e.printStackTrace();
		}
	}
	
	/* URL 처리 */
	
	void loadUrl(String url)
	{
		if (url.startsWith("tel")) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse(url));
			cntxt.startActivity(callIntent);
		} 
		else if (url.startsWith("http")) { // 브라우저 오픈
			util.openBrowser(url);
		} 
		else if (url.startsWith("market://")) { // 구글 플레이 오픈
			try {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse(url));
				cntxt.startActivity(marketLaunch);
			} catch(Exception e) {
				Toast.makeText(cntxt, "구글마켓이 설치되지 않아 이용하실 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
		} 
		else if (url.startsWith("tstore://")) { // T 스토어 오픈
			if (!util.isPackageInstalled("com.skt.skaf.A000Z00040")) {
				Toast.makeText(cntxt, "티스토어가 설치되지 않아 이용하실 수 없습니다.", Toast.LENGTH_SHORT).show();
			} 
			else {
				String[] tmp = url.split("/");
				if (tmp.length != 6) {
					Toast.makeText(cntxt, "설치정보가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
				} 
				else {
					String pid = tmp[3]; // 제품코드
					Intent intent = new Intent();
					intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					intent.setAction("COLLAB_ACTION");
					intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + pid + "/" + tmp[4]).getBytes());
					intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					cntxt.startActivity(intent);
				}
			}
		} 
		else if (url.startsWith("cstore://")) { // 올레 스토어 처리
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");

				// 앞 16자리 이후의 쿼리 부분만 사용
				String[] query = url.substring(16).split("&");
				for (String s : query) {
					String[] kv = s.split("=");
					String key = kv[0];
					if (kv.length > 1) {
						if (!kv[0].equals("PGK"))
							intent.putExtra(key, kv[1]);
					} 
					else {
						intent.putExtra(key, "");
					}
				}
				cntxt.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(cntxt, "올레마켓이 설치되지 않아 이용하실 수 없습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/* 배너 보여진 만큼 전송 */
	
	void setViewLog(String[] ad, boolean real)
	{
		adInfo = ad;
		isReal = real;
		
		if (adInfo.length >= 3)
		{
			final String adSq = adInfo[0];
			final String sReal = isReal ? "true" : "false";
			new Thread(new Runnable()
	        {
				public void run() 
				{
					HashMap <String, String> params = util.getDefaultParams();
					params.put("adSq", adSq);
					params.put("real", sReal);
					
					getHtml(Utility.getAppUrl() + "/view.php", params);
				}
			}).start();
		}
	}
	
	/* 배너 보여진 만큼 처리 */

	void view(String[] ad, boolean real, ADListener listener)
	{
		try {
			setViewLog(ad, real);
			
			if (listener != null)
				listener.onPresentAd();
			
		} catch (Exception e) {
			sendException(e);
		}
	}

	/* CPI 액션 로그 추가 */
	
	void addActionLog(String[] adInfo, String affiliateCode, boolean isReal)
	{
		if(!adInfo[8].equals(""))
		{
			String arrPgkName[] = adInfo[8].trim().split("\\|");
			for(int i=0; i<arrPgkName.length; i++)
			{
				//PGK가 설치되어 있으면 로그 남기지 않음.
				if(util.isPackageInstalled(arrPgkName[i]))
				{
					log("Already package installed : " + arrPgkName[i]);
					return;
				}
			}
			
			String fileAll = "";
			String filePathName = getAppDataPath() + "/" + getActionFile();
			
			fileAll = util.readFile(filePathName);
			
			String logData = "";
			
			// Each record is one line of tab-separated fields, and field 0 is the ad sequence, so
			// a match here means this ad was already logged. An empty file splits to a single ""
			// entry, which only matches an empty sequence.
			String arrLogData[] = fileAll.trim().split("\n");
			for(int i=0; i<arrLogData.length; i++)
			{
				String arrLogContent[] = arrLogData[i].trim().split("\t");
				if(arrLogContent[0].equals(adInfo[0]))
				{
					return;
				}
			}
			
			// The whole file is rewritten: the old decrypted content comes first, then the new
			// six-field line.
			logData += fileAll + adInfo[0] + "\t"; //0 SQ
			logData += affiliateCode + "\t"; //1 패키지명
			logData += adInfo[8] + "\t"; //2 설치 확인 패키지명
			logData += adInfo[9] + "\t"; //3
			logData += ((isReal) ? "true" : "false") + "\t"; //4 실제 클릭여부
			// Epoch milliseconds divided by 1000 give seconds. Present-day values have 10 digits,
			// so the substring keeps the whole number.
			logData += Integer.toString((int) (System.currentTimeMillis() / 1000D)).substring(0, 10); //5 클릭시간
			logData += "\n";
			saveFile(logData, filePathName);
		}
	}
	
	/* 파일 저장 */
	
	boolean saveFile(String content, String filePath)
	{
		boolean ret = false;
		OutputStream outStream = null;
		
		File file = new File(filePath);
		if(file.exists())
			file.delete();
		
		file = new File(filePath);
		
		try {
			outStream = new FileOutputStream(filePath);
			byte[] contentInBytes = new byte[0];
			
			if(content != null && !content.equals(""))
				contentInBytes = Des3.encrypt(content).getBytes();
				
			outStream.write(contentInBytes);
			outStream.flush();
			outStream.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			sendException(e);
		}		
		return ret;
	}
	
	/* 파일 읽기 */
	
	String readFile(String filePath)
	{
		String content = "";
		File file = new File(filePath);
		
		if(!file.exists()) 
			content = "";
		else if(!file.canRead())
			content = "";
		else {
			try {
				FileInputStream fIn = new FileInputStream(filePath);
	
				// The buffer is sized by available() and filled with a single read call.
				int iSize = fIn.available();
				byte[] buff = new byte[iSize];
				fIn.read(buff);
				fIn.close();
	
				content = new String(buff);
				content = Des3.decrypt(content);

			} catch (Exception e) {
				e.printStackTrace();
				sendException(e);
			}
		}
		
		return content;
	}
	
	/* 숨겨진 곳에 파일 저장 */
	
	boolean saveHiddenFile(String content, String filePath)
	{
		boolean ret = false;
		
		String path[] = filePath.split("/");
		
		try{
			FileOutputStream fos = cntxt.openFileOutput(path[path.length-1], Context.MODE_PRIVATE);
			byte[] contentInBytes = new byte[0];
			
			if(content != null && !content.equals(""))
				contentInBytes = Des3.encrypt(content).getBytes();
				
			fos.write(contentInBytes);
			fos.close();
			
			log("Save File : " + content);
			ret = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			sendException(e);
		}	
		
		return ret;
	}
	
	/* 숨겨진 곳에 파일 읽기 */
	
	String readHiddenFile(String filePath)
	{
		String content = "";
		
		try {
			String path[] = filePath.split("/");
			FileInputStream fis = cntxt.openFileInput(path[path.length-1]);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
		
			String input = "";
			String line = null;
			while ((line = reader.readLine()) != null) {
				input += line;
			}
			
			reader.close();
			fis.close();
			content = Des3.decrypt(input);
			log("Read File : " + content);
			
		} catch (Exception e) {
			e.printStackTrace();
			sendException(e);
		}
		
		return content;
	}
	
	/* 온라인 접속 여부 */
	
	boolean isOnline()
	{
		ConnectivityManager cm =  (ConnectivityManager) cntxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
	}
	
	/* 에러 발생시 서버로 전송 */
	
	static void sendException(Exception e)
	{
		log("Utility::sendException");
		
		String msg = "";
		StackTraceElement[] stackTrace = e.getStackTrace();
		
		for(int i=0; i < stackTrace.length; i++)
		{
			msg += stackTrace[i] + "\n";
		}
		
		msg = e.getMessage() + "\n" + msg;
		
		final HashMap<String, String> errParams = util.getDefaultParams();
		errParams.put("mode", "error");
		errParams.put("message", msg);
		
		new Thread(new Runnable()
        {
			public void run() 
			{
				Utility.getHtml(Utility.getAppUrl(), errParams);
			}
		}).start();
		
		e.printStackTrace();
	}
	
	/**
	 * The factor is densityDpi/160, so on a 320 dpi screen 10 dp becomes 20 px; convertPixelsToDp
	 * divides by the same factor.
	 */
	static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return dp * (metrics.densityDpi / 160f);
	}
	
	static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return px / (metrics.densityDpi / 160f);
	}
	
	/* 패키지 설치 여부 */
	
	boolean isPackageInstalled(String pkgName)
	{
		boolean ret = true;
		try {
			cntxt.getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		}
		return ret;
	}
	
	/* HTML 텍스트로 받아오는 함수 */
	
	static String getHtml(String url)
	{
		return getHtml(url, null);
	}
	
	/**
	 * With data, sends a urlencoded POST; without it, sends a GET. Each value is UTF-8 encoded and
	 * a null value becomes "". The body starts with "&", so {adSq=7} is sent as "&adSq=7". The
	 * response is returned with every line ended by '\n', or null on any failure. Connect and read
	 * timeouts are 5 seconds each.
	 */
	static String getHtml(String url, HashMap<String, String> data)
    {
    	StringBuffer sb = null;
    	HttpURLConnection urlConnection = null;
    	try {
            URL mUrl = new URL(url);
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            
            if (data != null)
            {
                String parameters = "";
                Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
                
                while(iter.hasNext()) {
                    Map.Entry<String, String> mEntry = iter.next();
                    String value = mEntry.getValue() != null ? mEntry.getValue().toString() : "";
                    parameters += "&" + mEntry.getKey() + "=" + URLEncoder.encode(value, "UTF-8");
                }
                
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Content-Length counts the bytes of the parameter string. URLEncoder leaves the
                // values ASCII, so this matches what writeBytes sends as long as the keys are
                // ASCII.
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(parameters.getBytes().length));
                urlConnection.setUseCaches (false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream ());
                wr.writeBytes(parameters);
                wr.flush();
                wr.close();
            }
            else
            {
                urlConnection.setRequestMethod("GET");
            }
            
            InputStream is = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            sb = new StringBuffer();
            while ((line = rd.readLine()) != null){
                sb.append(line);
                sb.append('\n');
            }
            rd.close();
            
            return sb.toString();
        }
        catch(Exception e) {
            e.printStackTrace();    
        }
        finally {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }   
          
        return null;
    }
	
	/* 이미지 다운받기 */
	
	static Bitmap getBitmapFromURL(String link) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(link);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/* 거리 계산 */

	static double distance(double Lat1, double Long1, double Lat2, double Long2)
	{
		double dLat1InRad = Lat1 * (Math.PI / 180);
		double dLong1InRad = Long1 * (Math.PI / 180);
		double dLat2InRad = Lat2 * (Math.PI / 180);
		double dLong2InRad = Long2 * (Math.PI / 180);
		
		double dLongitude = dLong2InRad - dLong1InRad;
		double dLatitude = dLat2InRad - dLat1InRad;
		
		double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(dLat1InRad) * Math.cos(dLat2InRad) * Math.pow(Math.sin(dLongitude / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		Double kEarthRadiusKms = 6376.5;
		return kEarthRadiusKms * c;
	}
	
	/* 기본 파라메터 조회 */
	
	HashMap <String, String> getDefaultParams()
	{
		HashMap <String, String> params = new HashMap<String, String>();
        params.put("country", Locale.getDefault().getLanguage());
        params.put("device", getDeviceId());
        params.put("version", Build.VERSION.RELEASE);
        params.put("appdivider_version", LuxAd.getVersion());
        params.put("package", cntxt.getApplicationContext().getPackageName());
        
        return params;
	}
	
	/* 파라미터 스트링 */
	
	String getDefaultParamsByString(String sqAd, boolean isReal)
	{
		String str = "";
		
		str += sqAd + "|"; //0 adSq
		str += Locale.getDefault().getLanguage() + "|"; //1 country
		str += getDeviceId() + "|"; //2 device
		str += "0|"; //3 platform
		str += Build.VERSION.RELEASE + "|"; //4 version
		str += LuxAd.getVersion() + "|"; //5 lux ad version
		str += cntxt.getApplicationContext().getPackageName() + "|"; //6 packagename
		str += ((isReal) ? "true" : "false"); //7 setReal
		
		String strEncoded = "";
		try {
			strEncoded = URLEncoder.encode(Des3.encrypt(str), "UTF-8");
		} catch (Exception e) { }
		return strEncoded;
	}
	
	/* 디바이스 아이디 가져오기 */
	
	String getDeviceId()
	{
		return Settings.Secure.getString(cntxt.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	
	/* IMEI 가져오기 */
	
	String getImei()
	{
		String str = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) cntxt.getSystemService(Context.TELEPHONY_SERVICE);
			str = telephonyManager.getDeviceId();
		} catch(Exception e) {
		}
		
		return str;
	}
	
	/* 맥 어드레스 가져오기 */
	
	String getMacAddress()
	{
		String devId = "";
		try {
			WifiManager wifiManager = (WifiManager) cntxt.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			devId =  wInfo.getMacAddress();
		} catch(Exception e) {
		}
		
		return devId;
	}
	
	public static void log(String str)
	{
		Log.d("ADSDK_DEV",  str);
	}
	
	/* PackageManager 등록 */
	
	void registerPackageReceiver()
	{
		if(packageReceiver != null)
		{
			cntxt.getApplicationContext().unregisterReceiver(packageReceiver);
		}
		else
		{
			filter = null;
			packageReceiver = null;
		}
		
		//Package 설치를 인식하는 브로드 케스트 인식자.
		packageReceiver = new PackageReceiver();
		filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		cntxt.getApplicationContext().registerReceiver(packageReceiver, filter);
	}
	
	/* CPI 주기적 체크 시작 */
	
	void startCPICheck()
	{
		if(updaterAlram == null || updaterIntent == null)
		{
			LuxAdPackageManager pgkManager = new LuxAdPackageManager();
			
			updaterAlram = (AlarmManager) cntxt.getSystemService(Context.ALARM_SERVICE);
			Intent intentRcv = new Intent(cntxt, pgkManager.getClass());
			updaterIntent = PendingIntent.getBroadcast(cntxt, 0, intentRcv, 0);
			
			updaterAlram.setRepeating(
					AlarmManager.ELAPSED_REALTIME_WAKEUP, 
					0L,
                    5 * 60 * 1000,
                    updaterIntent);
		}
	}
	
	/* CPI 주기적 체크 종료 */
	
	void endCPICheck()
	{
		try {
			
			if(updaterAlram != null && updaterIntent != null)
			{
				updaterIntent.cancel();
				updaterAlram.cancel(updaterIntent);
				updaterIntent = null;
				updaterAlram = null;
			}
			
			if(packageReceiver != null)
			{
				cntxt.getApplicationContext().unregisterReceiver(packageReceiver);
				filter = null;
				packageReceiver = null;
			}

		} catch (Exception e) {
			sendException(e);
			e.printStackTrace();
		}
	}
}
