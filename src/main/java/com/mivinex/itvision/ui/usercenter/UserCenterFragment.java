/*
 * Shows the user header (nickname, VIP badge, status line, avatar) above a three-tab pager. Login
 * state comes from shared preferences when the view is created and again whenever a
 * login_logout_receiver broadcast arrives. A logged-in user can replace the avatar. The flow runs
 * from a camera or gallery pick, through the system crop activity, to a JPEG on external storage
 * that a background thread uploads. The upload result is posted to a Handler, which refreshes the
 * avatar and shows a toast. The shared fields timeString, filename and uploadUrl carry values
 * between these steps.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.parser.ApiUtils;
import com.mivinex.itvision.fragment.FragmentVip;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.ui.view.CircularImage;
import com.mivinex.itvision.ui.view.HeadImagePopupWindows;
import com.mivinex.itvision.ui.view.PagerSlidingTabStrip;
import com.mivinex.itvision.util.UploadUtil;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

	private TextView login;
	private TextView userInfo;
	private View vip;
	private CircularImage portrait;

	private View userLoginLayout;
	
	/**
	 * Timestamp-based name of the last cropped image saved by savaBitmap.
	 */
	private String cutnameString;
	/**
	 * Set when the camera is launched and read again in onActivityResult to rebuild the same photo
	 * path, so it must not change in between.
	 */
	private String timeString;
	private String filename;
	/**
	 * Only assigned on the upload thread when the user is logged in; otherwise the previous value,
	 * initially null, is passed to the upload.
	 */
	private String uploadUrl;

	private LoginLogoutReceiver loginLogoutReceiver;
	/**
	 * Any broadcast with this action makes the registered receiver re-read the login state and
	 * redraw the header.
	 */
	public static final String LOGIN_LOGOUT_RECEIVER = "login_logout_receiver";
	private View mRootView;

	private PagerSlidingTabStrip tabs;
	private ViewPager mViewPager;

	private FragmentVip vipPage;
	private LocalDataFragment historyPage;
	private LocalDataFragment collectionPage;
	private String[] tabInfo = { "VIP中心", "播放记录", "我的收藏" };

	/** 登录状态 */
	private boolean isLogin = false;
	/**
	 * A new popup is created on every logged-in portrait tap; itemsOnClick dismisses it before
	 * acting.
	 */
	private HeadImagePopupWindows menuWindow;

	public UserCenterFragment() {

	}

	/**
	 * Registers the receiver on the host activity, so the fragment must already be attached.
	 * onDestroy unregisters it again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 监听登录、注销的广播 */
		IntentFilter userStateIntentFilter = new IntentFilter();
		userStateIntentFilter.addAction(LOGIN_LOGOUT_RECEIVER);
		loginLogoutReceiver = new LoginLogoutReceiver();
		getActivity().registerReceiver(loginLogoutReceiver,
				userStateIntentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_user_center, container,
				false);

		userLoginLayout = mRootView.findViewById(R.id.user_login_layout);
		portrait = (CircularImage) mRootView.findViewById(R.id.user_portrait);
		login = (TextView) mRootView.findViewById(R.id.login_tv);
		vip = mRootView.findViewById(R.id.user_vip_iv);
		userInfo = (TextView) mRootView.findViewById(R.id.user_info_tv);
		
		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
		tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.viewIndicator);

		userLoginLayout.setOnClickListener(this);
		portrait.setOnClickListener(this);

		/** Tab */
		TitlePagerAdapter mPagerAdapter = new TitlePagerAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// With the limit equal to the page count (3), no tab fragment is torn down when swiping
		// between tabs.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		tabs.setViewPager(mViewPager);

		/** 同步一次登陆状态 */
		isLogin = ITVApplication.sharedPreferences
				.getBoolean("user_is_login", false);
		/** 用户已登陆状态 */
		if (isLogin) {
			String nickName = ITVApplication.sharedPreferences.getString(
					"user_nick_name", "");
			login.setText(nickName);
			/** 已是会员状态 */
			if (ITVApplication.isVip) {
				login.setTextColor(getResources().getColor(
						R.color.color_f06000));
				vip.setVisibility(View.VISIBLE);
				// The expiry text is shown exactly as stored, or as an empty string when the key
				// is absent.
				String time = ITVApplication.sharedPreferences.getString(
						"vip_expiration_time", "");
				userInfo.setText("VIP到期时间：" + time);
			} else {
				/** 非VIP状态 */
				login.setTextColor(getResources()
						.getColor(R.color.color_333333));
				vip.setVisibility(View.GONE);
				userInfo.setText("开通VIP享受更多特权");
			}
			updateHeadImg();
		}
		/** 用户未登录状态 */
		else {
			login.setText(R.string.login_or_regist);
			login.setTextColor(getActivity().getResources().getColor(
					R.color.color_666666));
			vip.setVisibility(View.GONE);
			userInfo.setText("登录后可同步播放记录、我的收藏");
			portrait.setImageResource(R.drawable.user_center_unlogin);
		}
		return mRootView;
	}

	/**
	 * description: 登录、注销的广播监听器
	 */
	public class LoginLogoutReceiver extends BroadcastReceiver {

		/**
		 * Mirrors onCreateView with two differences. Non-VIP and logged-out states show the status
		 * line again. The VIP branch sets placeholder text and then hides the line.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			/** 同步一次登陆状态 */
			isLogin = ITVApplication.sharedPreferences.getBoolean(
					"user_is_login", false);
			// Forced visible first, so that a header hidden by an earlier VIP refresh reappears
			// for non-VIP or logged-out states.
			userInfo.setVisibility(View.VISIBLE);
			/** 用户登陆状态 */
			if (isLogin) {

				String nickName = ITVApplication.sharedPreferences.getString(
						"user_nick_name", "");
				login.setText(nickName);
				/** 已是会员状态 */
				if (ITVApplication.isVip) {
					login.setTextColor(context.getResources().getColor(
							R.color.color_f06000));
					vip.setVisibility(View.VISIBLE);
					userInfo.setText("VIP到期时间：xxxx-xx-xx");
					userInfo.setVisibility(View.GONE);
				} else {
					/** 非VIP状态 */
					login.setTextColor(context.getResources().getColor(
							R.color.color_333333));
					vip.setVisibility(View.GONE);
					userInfo.setText("开通VIP享受更多特权");
				}
				updateHeadImg();
			}
			/** 用户未登录状态 */
			else {
				login.setText(R.string.login_or_regist);
				login.setTextColor(context.getResources().getColor(
						R.color.color_666666));
				vip.setVisibility(View.GONE);
				userInfo.setText("登录后可同步播放记录、我的收藏");
				portrait.setImageResource(R.drawable.user_center_unlogin);
			}
		}
	}

	/**
	 * 取消广播监听器
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; it needs the activity still attached when
		// onDestroy runs.
		getActivity().unregisterReceiver(loginLogoutReceiver);
	}

	@Override
	public void onClick(View v) {
		// A portrait tap opens the avatar popup when logged in and the login screen otherwise. A
		// tap on the login area only opens the login screen when logged out and does nothing when
		// logged in.
		switch (v.getId()) {
		/** 用户头像 */
		case R.id.user_portrait:
			if (isLogin) {

				// 实例化HeadImagePopupWindows
				menuWindow = new HeadImagePopupWindows(getActivity(),
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			} else {
				Intent intent = new Intent(getActivity(), LogInActivity.class);
				startActivity(intent);
			}
			break;
		/** 用户登录区域 */
		case R.id.user_login_layout:
			if(!isLogin){
				Intent intent = new Intent(getActivity(), LogInActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * A missing or empty stored URL falls back to the default avatar drawable. The same drawable
	 * is also passed to displayImage as its fallback.
	 */
	private void updateHeadImg(){
		String img = ITVApplication.sharedPreferences.getString(
				"user_mini_img", null);
		if (!TextUtils.isEmpty(img)) {
			Utility.removeImageByUrl(img);
			Utility.displayImage(img, portrait, null, R.drawable.user_center_unlogin);
		} else {
			portrait.setImageResource(R.drawable.user_center_unlogin);
		}
	}
	
	
	
	  /**
	   * Request codes for startActivityForResult; the results are routed in onActivityResult.
	   */
	  private final int REQUEST_CODE_PHOTO = 1;
	    private final int REQUEST_CODE_CAMERA = 2;
	    private final int REQUEST_CODE_CUT_PHOTO = 3;
	    private final int REQUEST_CODE_LOGIN = 4;
	    /**
	     * Message.what values sent from the upload thread to handler.
	     */
	    private final int UPLOAD_FAIL = 0;
	    private final int UPLOAD_SUCCESS = 1;
	 
	    /**
	     * Cancelled results are dropped. A gallery pick or camera shot is sent on to cropping. A
	     * crop result is saved and uploaded. Any other request code falls through without action.
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        Log.d("HeadImage", "requestCode" + requestCode + "data===" + data );
	        if (resultCode == Activity.RESULT_CANCELED){
	            return;
	        }
	        switch (requestCode) {
	            /**
	             * 跳转到系统Gallery的请求CODE
	             */
	            case REQUEST_CODE_PHOTO:
	                //判断data是否为空，防止没有选择任何数据就返回，导致异常
	                if (data != null && data.getData() != null) {
	                    // The gallery returns a content Uri, which is handed straight to the crop
	                    // intent.
	                    Uri uri = data.getData();
	                    //直接调用系统截取图片的API进行图片截取
	                    startPhotoZoom(uri);
	                }
	                break;
	 
	            /**
	             * 跳转到系统照相机的请求CODE
	             */
	            case REQUEST_CODE_CAMERA:
	            	 /**
	                 * 该File 就是原先生成的对应图片
	                 */

	                File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"
	                        + timeString + ".jpg");

	                //直接调用系统截取图片的API进行图片截取
	                startPhotoZoom(Uri.fromFile(photoFile));
	                break;
	 
	            /**
	             * 由系统截取图片功能返回的请求CODE
	             */
	            case REQUEST_CODE_CUT_PHOTO:
	                // The crop result carries the bitmap in its extras, so a null intent means
	                // nothing can be saved.
	                if (data != null) {
	                    setPicToView(data);
	                }
	                break;
	        }
	    }
	 
	    /**
	     * 在SDCard根目录下创建对应文件夹路径
	     */
	    public void createSDCardDir() {
	        //判断是否插入SDCard
	        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	            //获取SDCard根目录
	            File sdcardDir = Environment.getExternalStorageDirectory();
	            // Creates the folder with mkdirs, including missing parents. Nothing happens when
	            // storage is not mounted or the folder already exists.
	            String path = sdcardDir.getPath() +"/DCIM/Camera";
	            File path1 = new File(path);
	            if (!path1.exists()) {
	                path1.mkdirs();
	            }
	        }
	    }
	    
	 
	    /**
	     * 调用系统裁剪图片的方法
	     *
	     * @param uri
	     */
	    public void startPhotoZoom(Uri uri) {
	    	Log.d("HeadImage", "" + uri);
	        // Requests a 1:1 crop scaled to 150x150 pixels. With return-data set, the bitmap comes
	        // back in the result extras under "data", which is the key setPicToView reads.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        //下面这个crop = true 是设置在开启的Intent中设置显示VIEW可裁剪
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 150);
	        intent.putExtra("outputY", 150);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, REQUEST_CODE_CUT_PHOTO);
	    }
	 
	    /**
	     * 保存裁剪之后的图片数据
	     *
	     * @param picdata
	     */
	    private void setPicToView(Intent picdata) {
	        // With no extras the crop result is ignored and no upload starts.
	        Bundle extras = picdata.getExtras();
	        if (extras != null) {
	            Bitmap photo = extras.getParcelable("data");
	 
	            //保存图片并上传到服务器
	            savaBitmap(photo);
	        }
	    }
	    /**
		 * 保存bitmap文件，然后再上传该文件至服务器
		 * @param bitmap
		 */
	    
	    public void savaBitmap(Bitmap bitmap){
	    	
	    	//save bitmap
	    	 Date date = new Date(System.currentTimeMillis());
	          // The quoted 'IMG' is a literal, so names look like IMG_ followed by 14 digits. The
	          // resolution is one second, so two saves in the same second reuse the file name.
	          SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
	          cutnameString = dateFormat.format(date);
	          filename = Environment.getExternalStorageDirectory().getPath() + "/" + cutnameString + ".jpg";
	          final File file = new File(filename);
			 FileOutputStream fOut = null;
			 // If the file cannot be created or opened, UPLOAD_FAIL is posted and nothing is
			 // uploaded.
			 try {
			  file.createNewFile();
			  fOut = new FileOutputStream(file);
			 } catch (Exception e) {
			  e.printStackTrace();
			  handler.sendEmptyMessage(UPLOAD_FAIL);
			  return;
			 }

			 // Written as JPEG at quality 100, the highest setting.
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			 // Flush or close errors are only logged; the upload below still runs.
			 try {
			  fOut.flush();
			  fOut.close();
			 } catch (IOException e) {
			  e.printStackTrace();
			 }
			 
			 //upload file
			new Thread() {
				// Runs the network upload off the main thread. The URL is the upload base plus the
				// stored user_id, built only when the login flag is set.
				@Override
				public void run(){
					// This local AuthInfo shadows the userInfo TextView field inside run().
					AuthInfo userInfo = null;
					
					if (ITVApplication.sharedPreferences.getBoolean("user_is_login", false)) {
						uploadUrl = WSConfig.getHeadImageUploadUrl() + ITVApplication.sharedPreferences.getString("user_id", "");
						Log.d("HeadUpload","uploadUrl:"+uploadUrl);
					}
					String backInfo = UploadUtil.uploadFile(file, uploadUrl);
					Log.d("HeadUpload","backInfo:"+backInfo);
					try {
						// A ConnectionException leaves userInfo null, which leads to the failure
						// branch below.
						userInfo = ApiUtils.getInstance(getActivity()).headImageUploadBackInfo(backInfo);
					} catch (ConnectionException e) {
						e.printStackTrace();
					}
					// Success requires a parsed response with a non-null icon. The icon URL is
					// stored under user_mini_img, the key updateHeadImg reads after UPLOAD_SUCCESS
					// is handled.
					if(userInfo != null && userInfo.getIcon() != null){
						Utility.saveSharedPreferences("user_mini_img", userInfo.getIcon());
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					}else{
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}
				}
			}.start();
			 
	    }
	    
	    /**
	     * Built without an explicit Looper, so it binds to the thread that constructs the
	     * fragment. Messages from the upload thread are handled there, where views and toasts are
	     * updated.
	     */
	    Handler  handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case UPLOAD_FAIL:
					Utility.showToastInfo(getActivity(), "上传失败");
					break;

				case UPLOAD_SUCCESS:
					updateHeadImg();
					Utility.showToastInfo(getActivity(), "上传成功！");
					break;
				}
				// Returning true marks the message as handled.
				return true;
			}
		});
	    
	//为弹出窗口popupwindows实现OnClickListener
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The popup closes first, so it is gone before the camera or gallery activity starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.item_popupwindows_camera:
				// 获取当前的时间
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
				// This value is read back in onActivityResult. Launching the camera again before a
				// result returns replaces it.
				timeString = dateFormat.format(date);
				//先要保证所选择的照片"/DCIM/Camera/" 这个路径下是存在的
				createSDCardDir();
				// EXTRA_OUTPUT makes the camera write the full photo to the given file instead of
				// returning it in the result intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 根据文件地址创建文件
				File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", timeString + ".jpg");
				// 把文件地址转换成Uri格式
				Uri uri = Uri.fromFile(file);
				// 设置系统相机拍摄照片完成后图片文件的存放地址
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
				break;
			case R.id.item_popupwindows_Photo:
				// Picks one image from external media; the chosen Uri comes back under
				// REQUEST_CODE_PHOTO.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intentFromGallery, REQUEST_CODE_PHOTO);
				break;
			default:break;
			}
		 
		}
	};

	/**
	 * description: 我的界面Tab，添加“VIP中心”、“播放记录”、“我的收藏”
	 */
	class TitlePagerAdapter extends FragmentPagerAdapter {

		/**
		 * Built with getChildFragmentManager, so the tab fragments are owned by this fragment
		 * rather than by the activity.
		 */
		public TitlePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages are created once and cached in fields. Positions 1 and 2 are LocalDataFragment
			// instances told apart by a dataType argument. Positions outside 0 to 2 return null.
			switch (position) {
			case 0:
				if (vipPage == null) {
					vipPage = new FragmentVip();
				}				
				return vipPage;
			case 1:
				if (historyPage == null) {
					historyPage = new LocalDataFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("dataType", SQLDataItemModel.TYPE_HISTORY);
					historyPage.setArguments(bundle);
				}				
				return historyPage;
			case 2:
				if (collectionPage == null) {
					collectionPage = new LocalDataFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("dataType", SQLDataItemModel.TYPE_COLLECTION);
					collectionPage.setArguments(bundle);
				}				
				return collectionPage;

			default:
				break;
			}
			return null;
		}

		@Override
		public int getCount() {
			// tabInfo has 3 entries, matching the three cases in getItem.
			return tabInfo.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
			return tabInfo[position];
		}

	}

}
