package com.mivinex.itvision.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.AlertDialogInfo;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.homepage.EmptyDataFragment;
import com.mivinex.itvision.ui.subcategory.CategoryFocusActivity;
import com.mivinex.itvision.ui.subcategory.CategoryXActivityPhone;
import com.mivinex.itvision.xinhua.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * Static helpers shared by the screens: saved settings (all in ITVApplication.sharedPreferences,
 * file "itvision"), network state, toasts and dialogs, images, sizes and animations, sharing.
 */
public class Utility {

	/**
	 * Screen width in pixels, set by initializationDisplayMetrics.
	 */
	private static int screenWidth = 0;

	// ---- saved settings ----

	public static String getUniqueID() {
		return ITVApplication.sharedPreferences.getString("unique_id", "");
	}

	public static String getUniqueID(Context context) {
		return getUniqueID();
	}

	/**
	 * The service base address saved after login, else the configured SERVER_URL. Ends with "/".
	 */
	public static String getServerUrl() {
		String url = ITVApplication.sharedPreferences.getString("server_url", null);
		return TextUtils.isEmpty(url) ? ITVApplication.SERVER_URL : url;
	}

	public static void setUrl(String key, String url) {
		saveSharedPreferences(key, url);
		// The auth address is read into AUTH_URL only at start, and restartApp keeps the process,
		// so the new one is applied here too.
		if ("auth_url".equals(key)) {
			ITVApplication.AUTH_URL = url;
		}
	}

	public static void saveSharedPreferences(String key, String value) {
		ITVApplication.sharedPreferences.edit().putString(key, value).commit();
	}

	public static void saveSharedPreferences(String key, int value) {
		ITVApplication.sharedPreferences.edit().putInt(key, value).commit();
	}

	public static void saveSharedPreferences(String key, boolean value) {
		ITVApplication.sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static String getOtaUrl() {
		return ITVApplication.sharedPreferences.getString("ota_url", "");
	}

	/**
	 * The download address of this device type's app, saved by UpgradeService; "" when unknown.
	 */
	public static String getUpdateUrlByType() {
		return ITVApplication.sharedPreferences.getString("ota_app_url", "");
	}

	/**
	 * 0 visitor, 1 logged-in user.
	 */
	public static int getCurrentAccountType() {
		return ITVApplication.sharedPreferences.getInt("account_type",
				ITVApplication.ACCOUNT_TYPE_VISITOR);
	}

	public static String getCurrentAccountName() {
		return ITVApplication.sharedPreferences.getString("account_name", "");
	}

	public static boolean getCurrent_VISITOR_Mode() {
		return ITVApplication.sharedPreferences.getBoolean("visitor_on_off",
				ITVApplication.VISITOR_MODE_ON_OFF);
	}

	public static String getCurrentDeviceTypeName() {
		return ITVApplication.DEVICE_TYPE_NAME;
	}

	// ---- network ----

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWiFiNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True when the connection in use is mobile data, that is, no Wi-Fi.
	 */
	public static boolean notWifiConductMobileState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static void showGPRSAlerDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("当前使用的是移动网络，播放视频将消耗流量")
				.setPositiveButton("确定", null).show();
	}

	// ---- device and app ----

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The hardware address of wlan0, else of the first other interface that has one, as
	 * "aa:bb:cc:dd:ee:ff"; "00:00:00:00:00:00" when none can be read.
	 */
	public static String getMACAddress() {
		String found = null;
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length != 6 || ni.isLoopback()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format(Locale.US, "%02x", b & 0xff));
				}
				if ("wlan0".equals(ni.getName())) {
					return sb.toString();
				}
				if (found == null) {
					found = sb.toString();
				}
			}
		} catch (Exception e) {
			// No interface list: fall through to the fixed value.
		}
		return found != null ? found : "00:00:00:00:00:00";
	}

	public static String getCurrentVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * android.os.SystemProperties.get(key, def), which is hidden API, so it is called by reflection.
	 */
	public static String getSystemProperty(String key, String def) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			return (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}

	// ---- toasts and dialogs ----

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastInfo(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static Toast makeToast(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	/**
	 * Not shown yet; the caller shows and cancels it.
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Shown already, so the caller can take its buttons. The negative button just closes it.
	 */
	public static AlertDialog createAlertDialog(Context context, AlertDialogInfo info) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(info.getTitile())
				.setMessage(info.getContent()).setPositiveButton(info.getPositiveText(), null)
				.setNegativeButton(info.getNegativeText(), null).create();
		dialog.show();
		return dialog;
	}

	// ---- images, sizes, animation ----

	/**
	 * defaultResId shows while loading, for an empty url and on failure (0 shows nothing).
	 */
	public static void displayImage(String url, ImageView imageView,
			ImageLoadingListener listener, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		displayImage(url, imageView, listener, 0);
	}

	/**
	 * Channel icons load the same way as other images.
	 */
	public static void displayImageLive(String url, ImageView imageView,
			ImageLoadingListener listener, int defaultResId) {
		displayImage(url, imageView, listener, defaultResId);
	}

	/**
	 * Drops the image from both caches, so the next display fetches it again.
	 */
	public static void removeImageByUrl(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtil.removeFromCache(url, loader.getMemoryCache());
		DiscCacheUtil.removeFromCache(url, loader.getDiscCache());
	}

	public static void initializationDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	/**
	 * Sizes a view to one of `columns` equal cells across the screen (with `spacing` pixels
	 * around each), and gives it the height of its shape: 1 square, 2 16:9 (player, banner),
	 * 3 and 6 portrait poster 3:4, 9 wide strip 4:1, 10 grid still 16:10, 11 category tile 2:1.
	 */
	public static void resizeImageViewForGridViewDependentOnScreenSize(View view, int columns,
			int spacing, int shape) {
		int screen = screenWidth > 0 ? screenWidth
				: view.getResources().getDisplayMetrics().widthPixels;
		int width = (screen - spacing * (columns + 1)) / columns;
		int height;
		switch (shape) {
		case 2:
			height = width * 9 / 16;
			break;
		case 3:
		case 6:
			height = width * 4 / 3;
			break;
		case 9:
			height = width / 4;
			break;
		case 10:
			height = width * 10 / 16;
			break;
		case 11:
			height = width / 2;
			break;
		default:
			height = width;
			break;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Slides the view; each value is a fraction of the view's own size.
	 */
	public static void translateAnimationmethod(View view, float fromX, float toX, float fromY,
			float toY, long durationMillis) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(durationMillis);
		view.startAnimation(animation);
	}

	/**
	 * The home grid sits under the recommend tab, so its top row looks up to that tab.
	 */
	public static int getCurrentTabID(Adapter adapter) {
		return R.id.homepage_activity_tab_hot;
	}

	// ---- time ----

	/**
	 * "mm:ss", or "hh:mm:ss" from one hour on.
	 */
	public static String generateTime(int millis) {
		int totalSeconds = millis / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * Seconds of a countdown given in milliseconds, e.g. 18000 gives "18".
	 */
	public static DateFormat getSVideoPlayTimeFormat() {
		return new SimpleDateFormat("s", Locale.US);
	}

	// ---- app ----

	/**
	 * Starts the launcher screen again on a fresh task, which closes every open screen.
	 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Offers the text and link to any app that takes shared text. The image address goes along
	 * as its own line.
	 */
	public static void showShare(Context context, String text, String imageUrl, String linkUrl) {
		sendText(context, text + "\n" + linkUrl + (TextUtils.isEmpty(imageUrl) ? "" : "\n" + imageUrl));
	}

	/**
	 * Shares the app's own text and download link from the upgrade info saved at start.
	 */
	public static void shareApp(Context context) {
		sendText(context, ITVApplication.sharedPreferences.getString("shareCentent", "") + "\n"
				+ ITVApplication.sharedPreferences.getString("linkUrl", ""));
	}

	private static void sendText(Context context, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, "分享"));
	}

	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteContents(file);
			file.delete();
		}
	}

	/**
	 * Total bytes of the files under the folder.
	 */
	public static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * Opens the detail and player screen of one title.
	 */
	public static void intoDetailPage(Context context, String type, String link) {
		Intent intent = new Intent(context, DetailPlayerActivity.class);
		intent.putExtra("contentId", link);
		intent.putExtra("contentType", type);
		context.startActivity(intent);
	}

	/**
	 * Opens the category list of a column.
	 */
	public static void intoStyleListPage(Context context, String type, String showType,
			String content, String title, String screen) {
		Intent intent = new Intent(context, CategoryXActivityPhone.class);
		intent.putExtra("contentType", type);
		intent.putExtra("showType", showType);
		intent.putExtra("content", content);
		intent.putExtra("categoryName", title);
		intent.putExtra("screen", screen);
		context.startActivity(intent);
	}

	/**
	 * Opens the grid of a subject.
	 */
	public static void intoCategoryFocusActivity(Context context, String type, String showType,
			String link, String title) {
		Intent intent = new Intent(context, CategoryFocusActivity.class);
		intent.putExtra("categoryName", title);
		intent.putExtra("content", link);
		intent.putExtra("showType", showType);
		context.startActivity(intent);
	}

	/**
	 * Shows the empty-data page in the given container.
	 */
	public static void gotoEmptyDataFragment(FragmentActivity activity, int containerId) {
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, new EmptyDataFragment()).commitAllowingStateLoss();
	}
}
