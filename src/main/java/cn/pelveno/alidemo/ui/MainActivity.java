/*
 * Plays a protected stream. onCreate inflates the layout and attaches a media controller to the
 * VideoView. It then asks the drm manager to start playback with fixed stream parameters and a
 * watermark container, and plays whatever Uri the manager's callback returns.
 */
package cn.pelveno.alidemo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.pelveno.alidemo.BelraFenDrmManager;

import com.mivinex.itvision.xinhua.R;

  public class MainActivity extends Activity {
     

      private BelraFenDrmManager drmManager;
      private VideoView videoView;
      private FrameLayout fl_main_waterMarkContainer;

    
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.consumer_details_include);

          // 初始化播放控件
          videoView = (VideoView) findViewById(R.id.video_view);
          // This container is handed to startToPlay together with the stream settings.
          fl_main_waterMarkContainer = (FrameLayout) findViewById(R.id.fl_main_waterMarkContainer);

          // 创建一个视频控制条，并且显示到VideoView上。
          MediaController mediaController = new MediaController(this);
          // The controller needs both an anchor view and the player it drives before the VideoView
          // can show it.
          mediaController.setAnchorView(videoView);
          mediaController.setMediaPlayer(videoView);
          videoView.setMediaController(mediaController);

          // 初始化VCinemaDrm模块
          drmManager = new BelraFenDrmManager(this);

          // 调用开始播放函数，完成后回调播放地址
                  drmManager.startToPlay("http://cdn.media.example/test/sample/sample.m3u8", "cid:marlin#Pvcinema_test@0000a901",
                  "30", "0", false, fl_main_waterMarkContainer, "123456789123456789123456789123454", 300, 300,
                  1, new BelraFenDrmManager.ICallBack() {
                      @Override
                      public void onComplete(Uri uri) {
                          System.out.println(uri);
                          // The Uri only becomes known in the callback, so playback cannot begin
                          // before this point.
                          videoView.setVideoURI(uri);
                          videoView.start();
                      }
                  });
      }




}
