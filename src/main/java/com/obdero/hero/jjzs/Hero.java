/*
 * Runs a Cocos2d-x game inside an Android activity. onCreate checks for OpenGL ES 2.0, then builds
 * a FrameLayout holding a text field, the GL surface view and a splash image over a black
 * background, and sets up the platform layer and Umeng update and analytics. Lifecycle callbacks
 * are passed on to the Platform singleton and to the analytics agents; onResume holds back the GL
 * resume while the keyguard is showing, and onWindowFocusChanged finishes it later. The splash is
 * hidden when setSplashGone posts LOADEND to the static handler. umengShare builds a Umeng share
 * panel whose listener calls PlatformHero.feedReward, and onActivityResult sends SSO results back
 * to the matching handler.
 */
package com.obdero.hero.jjzs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdero.platform.Platform;
import com.obdero.platform.PlatformHero;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Hero extends Cocos2dxActivity{
	
	/**
	 * Message code that setSplashGone sends and mHandler handles by hiding both splash views.
	 */
	protected static final int LOADEND = 0;
	protected static final int LOGINEND = 1;
	/**
	 * These are static so the static handler, created before any instance exists, can reach the
	 * splash views; onCreate and loadSplash assign them.
	 */
	private static Cocos2dxGLSurfaceView mGLView;
	private static ImageView mSplash = null;
	private static ImageView mSplashBg = null;
	private static Activity mActivity = null;
	private static UMSocialService controller = null;
	private static Handler mHandler = null;

	/**
	 * Set when onResume skips the GL resume because the screen is locked, and cleared once
	 * onWindowFocusChanged has done that resume.
	 */
	private boolean mResumeSkipped = false;

	static {
        // The native library loads when the class is initialized, before any activity code runs;
        // the no-argument Handler binds to the Looper of the thread that initializes the class.
        System.loadLibrary("helloworld");
        
        /* 与UI线程交互，处理message */
        mHandler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                switch (msg.what) {  
                    case LOADEND:
                    	// 消除Loading界面
                    	mSplash.setVisibility(View.GONE);
                        mSplashBg.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * Only the exact, case-sensitive string "TRUE" turns Sina SSO on, so a remote value of "true"
     * or "1" leaves it off.
     */
    private boolean useSinaSSo() {
        boolean ret = false;
        String useSso = PlatformHero.jniGetRemoteConfig("USE_SINA_SSO");
        if ("TRUE".contentEquals(useSso)) {
            ret = true;
        }
        Log.d("Hero.Platform", "USE_SINA_SSO: "  + useSso + " useSinaSso:" + ret);
        return ret;
    }

    private SocializeListeners.SnsPostListener mUmengListener = new SocializeListeners.SnsPostListener() {          
		@Override
		public void onStart() {
            Log.d("Hero.Platform", "UmengShare.start");
		}
        
		@Override
		public void onComplete(SHARE_MEDIA media, int code,SocializeEntity entity) { 
            Log.d("Hero.Platform", "UmengShare.onComplete code=" + code);
			// Only response code 200 grants the share reward; any other code is just logged.
			if (code == 200) {
                Log.d("Hero.Platform", "UmengShare.onComplete feedReward now");
                PlatformHero.feedReward();
            }
		}
	};
	
	/**
	 * Runs its work on the UI thread and reassigns the static controller on each call, so
	 * onActivityResult always sees the service from the latest share.
	 */
	public void umengShare(final String str){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                controller = UMServiceFactory.getUMSocialService(mActivity.getPackageName(), RequestType.SOCIAL);
                if (Hero.this.useSinaSSo()) {
                    controller.getConfig().setSsoHandler(new SinaSsoHandler());
                }
                // The Tencent Weibo SSO handler is always registered, unlike the Sina one, which
                // depends on the remote flag.
                controller.getConfig().setSsoHandler(new TencentWBSsoHandler());
                SocializeConfig cfg = controller.getConfig();
                cfg.registerListener(mUmengListener);
                cfg.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
                cfg.setShareMail(false);
                cfg.setShareSms(false);
                // The panel offers only Tencent and Sina, with mail and SMS sharing turned off,
                // and shows the app icon with the given text.
                controller.setGlobalConfig(cfg);           
                controller.setShareContent(str);
                controller.setShareMedia(new UMImage(mActivity, R.drawable.icon));
                controller.openShare(mActivity, false);
            }
        });
	}

    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState); 
    	
    	mActivity = this;
    	
        // Without ES 2.0 the activity calls finish(), but the notification clearing and
        // Platform.onCreate after this if/else still run in both branches.
        if (detectOpenGLES20()) {
        	String packageName = getApplication().getPackageName(); 
            super.setPackageName(packageName);

            // FrameLayout
            ViewGroup.LayoutParams framelayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout framelayout = new FrameLayout(this);
            framelayout.setLayoutParams(framelayout_params);

            // Cocos2dxEditText layout
            ViewGroup.LayoutParams edittext_layout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.WRAP_CONTENT);
            Cocos2dxEditText edittext = new Cocos2dxEditText(this);
            edittext.setLayoutParams(edittext_layout_params);

            // ...add to FrameLayout
            framelayout.addView(edittext);

            // Cocos2dxGLSurfaceView
            mGLView =  new Cocos2dxGLSurfaceView(this);
            mGLView.setKeepScreenOn(true);
            
            // ...add to FrameLayout
            framelayout.addView(mGLView);
            
            // The client version is set before the renderer is attached, because GLSurfaceView
            // accepts a client version only before a renderer is set.
            mGLView.setEGLContextClientVersion(2);
            mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
            mGLView.setTextField(edittext);

            // The splash views are added after the GL view, so the FrameLayout draws them on top
            // of the game until LOADEND hides them.
            loadSplash(framelayout);
            
            setContentView(framelayout);  

            /* 第三方初始化 */
			initThird();
			
			Log.d("XF", "end application oncreate");
        } else {
        	Log.d("activity", "don't support gles2.0");
            finish();
        }
        
        /* 清除上次登录加入的通知缓存 */
        PlatformHero.ClearLocalNotification();

        Platform.getInstance().onCreate(savedInstanceState);
    }
    
	/**
	 * Platform.init runs before setGlView, and it relies on onCreate having already built mGLView.
	 */
	private void initThird() {
		/* 平台 初始化 */
		Platform.getInstance().init(this);
		Platform.getInstance().setGlView(mGLView);
		
		/* 友盟初始化 第一道 */
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 在非Wi-Fi网络环境下也进行更新自动提醒
		UmengUpdateAgent.update(mActivity);
		
		/* 友盟
		 * 游戏时长统计
		 * 错误统计
		 * 在线参数
		 * */
		MobclickAgent.setSessionContinueMillis(60000);
		MobclickAgent.onError(mActivity);
		MobclickAgent.updateOnlineConfig(this);
		// The download listener only shows toasts when a download starts and ends; progress
		// updates are ignored.
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadUpdate(int progress) {
 
			}
 
			@Override
			public void OnDownloadStart() {			
				showToast("已经开始下载更新,请注意通知栏消息");
			}
 
			@Override
			public void OnDownloadEnd(int result, String file) {
				showToast("下载更新成功,请安装");
			}
		});
	}

	/**
	 * Posts the toast through runOnUiThread, so this method can be called from any thread.
	 */
	private void showToast(final String info){
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(mActivity, info, Toast.LENGTH_SHORT)
				.show();
			}});
	}
    
	/**
	 * Two full-size layers: a black ImageView underneath, and the splash drawable stretched with
	 * FIT_XY and given the alpha animation.
	 */
	private void loadSplash(FrameLayout frameLayout){
    	
    	Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
    	
		ViewGroup.LayoutParams splashLayerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mSplashBg = new ImageView(mActivity);
		mSplashBg.setBackgroundColor(Color.BLACK);
		mSplash  = new ImageView(mActivity);
		mSplash.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.splash));
		mSplash.setAnimation(alpha);
		mSplash.setScaleType(ImageView.ScaleType.FIT_XY);
		frameLayout.addView(mSplashBg, splashLayerParams);
		frameLayout.addView(mSplash, splashLayerParams);
    }
	
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        Platform.getInstance().onNewIntent(intent);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.d("Hero.Platform", " call onPause");
    	/* 统计 */
		MobclickAgent.onPause(this);
    	TalkingDataGA.onPause(this);
    	Platform.getInstance().onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// This only finishes a resume that onResume skipped; gaining focus without a pending skip
    	// does nothing here.
    	if(hasFocus && mResumeSkipped) {
    		Log.d("Hero", "mGLView resume onWindowFocusChanged");
    		mGLView.onResume();
    		Platform.getInstance().onResume();
    		mResumeSkipped = false;
    	}
    }
    
    /**
     * Starts as true, so if the keyguard lookup throws, the screen counts as locked and the GL
     * resume waits for a focus change.
     */
    public static final boolean isScreenLocked(Context context) {
    	boolean isScreenLocked = true;
    	try {
	        KeyguardManager mKeyguardManager = (KeyguardManager)
	                                           context.getSystemService(KEYGUARD_SERVICE);
	        isScreenLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
    	} catch( Exception e) {
    		e.printStackTrace();
    	}
        Log.d("Hero", "isScreenLocked=" + isScreenLocked);
        return isScreenLocked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, resuming while locked sets mResumeSkipped, and mGLView and Platform resume
        // only when the window regains focus after unlocking.
        boolean isScreenLocked = isScreenLocked(mActivity);
        if(!isScreenLocked) {
        	mGLView.onResume();
        	Platform.getInstance().onResume();
        } else {
        	mResumeSkipped = true;
        }
        /* 友盟统计  */
		MobclickAgent.onResume(this);
    	TalkingDataGA.onResume(this);
    	
    	/* 检查模拟器 */
    	PlatformHero.reportSimulator();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	Platform.getInstance().onStart();
    }
    
    @Override
    public void onRestart(){
    	super.onRestart();
    	Platform.getInstance().onRestart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Platform.getInstance().onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Platform.getInstance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Platform.getInstance().onSaveInstanceState(outState);
    }
    
    private boolean detectOpenGLES20(){
    	  ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	  ConfigurationInfo info = am.getDeviceConfigurationInfo();
    	  // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0; a
    	  // 3.0 device reports 0x30000 and passes.
    	  return (info.reqGlEsVersion >= 0x20000);
    }
    
    public void setSplashGone(){
    	// A zero delay still goes through the handler, so the views are hidden on the handler's
    	// thread even if this is called from another thread.
    	mHandler.sendEmptyMessageDelayed(LOADEND, 0);
    }
    
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event){
    	// A Back key press is queued to the GL thread for the engine to handle, and false is
    	// returned without calling super, so the activity's default back handling never runs; key
    	// releases and other keys go to super.
    	if(event.getAction() == KeyEvent.ACTION_DOWN){
    	switch(event.getKeyCode()){
    	case KeyEvent.KEYCODE_BACK:
    		mGLView.queueEvent(new Runnable() {
	            @Override
	            public void run() {
	            	mGLView.onKeyDown(KeyEvent.KEYCODE_BACK, event);
	            }});
    		return false;
    	}}
    	return super.dispatchKeyEvent(event);
    }
    
    // 该回调为返回SSO登录操作数据
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// controller stays null until umengShare has run; the SSO handler is looked up by
    	// requestCode, and Platform gets every result either way.
    	if (controller != null) {
            UMSsoHandler ssoHandler = controller.getConfig()
                    .getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        Platform.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
