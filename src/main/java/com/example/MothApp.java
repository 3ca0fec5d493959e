/*
 * Application object that sets up app-wide services when the process starts, keeps shared state in
 * public fields, and exposes helpers that other screens reach through getInstance(). onCreate
 * first stores the instance, then opens two preference files, registers the WeChat API, caches
 * display metrics, configures the image loader, creates the location service, and starts the chat
 * and JPush SDKs. The unit conversions read the cached metrics, and the string setters all pass
 * through setDB and commit synchronously. Location is pulled on demand: startLocation registers
 * mListener, which writes lat, lng and city into fields and stops the service after the first
 * accepted result.
 */
package com.example;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.chat.EMChat;
import com.example.HX.DemoHelper;
import com.example.HX.HelpDeskPreferenceUtils;
import com.example.bean.MusicBean;
import com.example.bean.SearchBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import service.LocationService;

public class MothApp extends Application {
	/**
	 * Assigned at the start of onCreate; getInstance() returns null until then.
	 */
	private static MothApp instance;
	IWXAPI api;
	/**
	 * "moth" holds city id and name, guide, sign-in time and phone number; "user" holds only the
	 * uid, so clearUser can wipe the uid without touching the others.
	 */
	SharedPreferences preferences;
	SharedPreferences userPreferences;
	public Activity activity;
	/**
	 * Preference key names shared by each setter and its getter; they are public and non-final, so
	 * changing one changes which key both sides use.
	 */
	public String UID = "uid";
	public String CITY_ID = "city_id";
	public String CITY_NAME = "city_name";
	public String GUIDE = "guide";
	public String SIGNIN = "signin";
	public String PHONENUM = "phonenum";
	/**
	 * Stay 0.0 until mListener accepts a location.
	 */
	public double lat,lng;//经纬度
	public String city,rid;
	public ProgressDialog mSpinner;
	public String type;
	public String orderId;
	/**
	 * Replaced by the resources' metrics in onCreate; every conversion and screen-size helper
	 * reads this field.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	/** 定位服务 */
	public LocationService locationService;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so code run later in onCreate, or by the SDKs, can already call
		// getInstance().
		instance = this;
		preferences = getApplicationContext().getSharedPreferences("moth",
				Context.MODE_PRIVATE);
		userPreferences = getApplicationContext().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		dm = getResources().getDisplayMetrics();
		initImageLoader();
		// Only constructed here; nothing is requested until startLocation() runs.
		locationService = new LocationService(getApplicationContext());
		// The chat app key comes from the help-desk settings and is applied before DemoHelper
		// initialises.
		String appkey = HelpDeskPreferenceUtils.getInstance(this)
				.getSettingCustomerAppkey();
		EMChat.getInstance().setAppkey(appkey);
		DemoHelper.getInstance().init(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Read once at startup and kept in rid; it is not refreshed here if registration finishes
		// later.
		rid=JPushInterface.getRegistrationID(getApplicationContext());
		Log.e("tag", "ridridridridrid=================="+rid);
	}
	public static MothApp getInstance() {
		return instance;
	}
	public IWXAPI getApi() {
		return api;
	}
	private void initImageLoader() {

		// Caches on disk and in memory, clears the target view before loading, and decodes to
		// RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc().cacheInMemory().resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		// Three loader threads at lowered priority; LIFO order starts the most recently requested
		// image first, so rows newly scrolled into view load ahead of older requests.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * 通过dp值获取px值
	 * 
	 * @param dp
	 *            需要转换的dp值
	 * @return 返回转换后的px值
	 */
	public int dp2px( int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g.
		// density 3.0 and 10 dp give 30.5, then 30.
		return (int) (dp * getDisplayDensity() + 0.5f);
	}

	/**
	 * 通过px值获取dp值
	 * 
	 * @param px
	 *            需要转化的px值
	 * @return 返回转化后的dp值
	 */
	public int px2dp( int px) {
		// Rounded the same way, e.g. 31 px at density 3.0 gives 10.33 + 0.5, then 10.
		return (int) (px / getDisplayDensity() + 0.5f);
	}

	/**
	 * 通过px值获取sp值
	 * 
	 * @param px
	 *            需要转化的px值
	 * @return 转化后对应的sp值
	 */
	public int pxToSp( int px) {
		// Truncates with no rounding, e.g. 31 px at scaledDensity 2.5 gives 12.4, then 12.
		return (int) (px / dm.scaledDensity);
	}

	/**
	 * 通过sp值获取px值
	 * 
	 * @param sp
	 *            需要转化的sp值
	 * @return 转化后对应的px值
	 */
	public int spToPx( int sp) {
		return (int) (sp * dm.scaledDensity);
	}

	/**
	 * 返回手机屏幕的宽度高度px
	 * 
	 * @return 返回数组，数组第0项为高度，数组第1项为宽度
	 */
	public int[] getDisplayHightAndWightPx() {
		// Height comes first, width second.
		return new int[] { dm.heightPixels, dm.widthPixels };
	}

	/**
	 * 返回手机屏幕的宽度高度Dp
	 * 
	 * @return 返回数组，数组第0项为高度，数组第1项为宽度
	 */
	public int[] getDisplayHightAndWightDp() {
		// Each pixel size is rounded through px2dp, e.g. 1920 px at density 3.0 becomes 640.
		return new int[] { px2dp(getDisplayHightAndWightPx()[0]),
				px2dp(getDisplayHightAndWightPx()[1]) };
	}

	/**
	 * 获取屏幕的density
	 * 
	 * @return 返回屏幕的density值
	 */
	public float getDisplayDensity() {
		return dm.density;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return 返回状态栏的高度
	 */
	public  int getStatusBarHeight() {
		int statusBarHeight = 0;

		// Looks up the platform's dimension by name; getIdentifier returns 0 when it is not found,
		// and the height then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;

	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return true 连接，false 未连接
	 */
	public  boolean isConnect() {
		// Any exception, a missing service or no active network all yield false.
		try {
			ConnectivityManager conn = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo info = conn.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						// 网络已经连接
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public String getVersion(Context context) {
		// Stays null if the package lookup throws, so callers can receive null.
		String version = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Writes only String or Boolean values; any other type, including null, leaves the editor
	 * unchanged, so the stored value is kept.
	 */
	private void setDB(String key, Object value, SharedPreferences.Editor editor) {
		if (value instanceof String) {
			String store = (String) value;
			editor.putString(key, store);
		} else if (value instanceof Boolean) {
			boolean store = (Boolean) value;
			editor.putBoolean(key, store);
		}
	}

	/**
	 * 保存城市id
	 * 
	 * @param cityId
	 * @return
	 */
	public boolean setCityId(String cityId) {
		SharedPreferences.Editor editor = preferences.edit();
		setDB(CITY_ID, cityId, editor);
		// commit() writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public String getCityId() {
		// Returns an empty string when no city id has been saved.
		return preferences.getString(CITY_ID, "");
	}
	/**
	 * 保存用户Uid
	 * 
	 * @param uid
	 * @return
	 */
	public boolean setUid(String uid) {
		SharedPreferences.Editor editor = userPreferences.edit();
		setDB(UID, uid, editor);
		return editor.commit();
	}

	public String getUid() {
		return userPreferences.getString(UID, "");
	}


	public boolean setGuide(String guide) {
		SharedPreferences.Editor editor = preferences.edit();
		setDB(GUIDE, guide, editor);
		return editor.commit();
	}

	public String getGuide() {
		return preferences.getString(GUIDE, "");
	}

	/**
	 * 保存城市名称
	 * 
	 * @param cityName
	 * @return
	 */
	public boolean setCityName(String cityName) {
		SharedPreferences.Editor editor = preferences.edit();
		setDB(CITY_NAME, cityName, editor);
		return editor.commit();
	}

	public String getCityName() {
		return preferences.getString(CITY_NAME, "");
	}
	/**
	 * 定位SDK监听函数
	 */
	public BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores only null results and server errors; any other result overwrites lat, lng
			// and city.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
            	lat = location.getLatitude();
            	lng = location.getLongitude();
            	city = location.getCity();
            	// Stops after the first accepted result, so each startLocation() call gives a
            	// single fix.
            	locationService.stop();
            	Log.e("tag", lat+"city===="+city+"======"+lng);
			}
		}
	};
	/**
	 * 开启位置服务
	 */
	public void startLocation() {
		// 注册监听
		locationService.registerListener(mListener);
		// 设置定位参数
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		// Started only after the listener and default options are in place, so the first result
		// goes to mListener.
		locationService.start();
	}
	/**
	 * 签到时间
	 */
	public boolean setSignin(String time) {
		SharedPreferences.Editor editor = preferences.edit();
		setDB(SIGNIN, time, editor);
		return editor.commit();
	}

	public String getSignin() {
		return preferences.getString(SIGNIN, "");
	}

	public boolean setPhonenum(String phonenum) {
		SharedPreferences.Editor editor = preferences.edit();
		setDB(PHONENUM, phonenum, editor);
		return editor.commit();
	}

	public String getPhonenum() {
		return preferences.getString(PHONENUM, "");
	}
	 
	/**
	 * 清除用户信息
	 */
	public void clearUser() {
		// Clears only the "user" file, which holds the uid; the "moth" preferences are kept.
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Evaluated once when the application object is constructed.
	 */
	public String sdPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * One player created with the application and shared by every screen that uses it.
	 */
	public  MediaPlayer mediaPlayer=new MediaPlayer();
	public List<MusicBean> musicBeans;
	public List<SearchBean> searchBeans;
	public String[] images;
	/**
	 * Static and shared across threads; each single call is synchronized, but iteration must hold
	 * the list's lock.
	 */
	public final static List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
}
