/*
 * Connects the game's Platform base class to the MH SDK. init reads the app id, app key and game
 * id from config and initialises the SDK. Login and account switch open SDK screens on the UI
 * thread, and their callbacks store the uid in mUid, which isLogined and getLoginUid read. Once a
 * uid is known, doNativeLogin waits one second on the main thread and then queues nativeLogin on
 * the GL thread. onBuy turns the game's buy map into an SDK payment call.
 */
package com.obdero.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.wisemedia.mob.WMMobSDK;

import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.platform.MHPlatformCallBack;

import java.util.Map;

public class PlatformTxwy extends Platform {
    private static final String TAG = "PlatformTxwy";
    private String mAppId;
    private String mAppKey;
    private String mGameId;
    /**
     * A null value means not logged in. Login callbacks set it, and onSwitchAccount clears it.
     */
    private String mUid;
    /**
     * False, so the point-sending block in init never runs.
     */
    private boolean ENABLE_WMMOB_AD = false;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        mAppId = getConfig("TXWY_APP_ID");
        mAppKey = getConfig("TXWY_APP_KEY");
        mGameId = getConfig("TXWY_GAME_ID");
        MHPlatform.mhPlatformInit(mAppId, mAppKey);
        Log.d(TAG, "mAppId=" + mAppId);

        if (ENABLE_WMMOB_AD) {
            Log.d(TAG, "wmmob sendpoints now");
            WMMobSDK wmob = new WMMobSDK(mActivity, "w",
                    "y2");
            wmob.sendPoint();
        }
    }

    public boolean isLogined() {
        Log.d(TAG, "isLogined");
        return (mUid != null) ;
    }

    public String getLoginUid() {
        Log.d(TAG, "getLoginUid");
        return mUid;
    }

    public void onLogin() {
        // With a uid already stored, no SDK screen is shown; only the native login is repeated.
        if (mUid != null) {
            doNativeLogin();
        } else {
            Log.d(TAG, "onlogin");
            // The SDK login shows UI, so it is posted to the activity's UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MHPlatform platform = MHPlatform.getMHPlatformInstance();
                    // 调用sdk登录接口
                    platform.mhPlatformLogin(mActivity, new MHPlatformCallBack() {
                        @Override
                        public void handleLoginResult(String uid, String username) {
                            super.handleLoginResult(uid, username);
                            mUid = uid;
                            Log.d(TAG, "login ok :uid=" + uid);
                            doNativeLogin();
                            Util.showToast(mActivity,"登录成功");
                        }
                        public void quitMHPlatform() {
                            super.quitMHPlatform();
                        }
                    });

                }
            });
        }
    }

    public void onSwitchAccount() {
        Log.d(TAG, "onlogin");
        // Cleared before the switch screen opens, so isLogined returns false until a new login
        // callback arrives.
        mUid = null;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用sdk切换账号接口
                MHPlatform platform = MHPlatform.getMHPlatformInstance();
                platform.mhPlatformChangeUser(mActivity, new MHPlatformCallBack() {
                    public void quitMHPlatform() {
                        super.quitMHPlatform();
                    }
                    public void handleLoginResult(String uid, String username) {
                        super.handleLoginResult(uid, username);
                        mUid = uid;
                        Log.d(TAG, "login ok :uid=" + uid);
                        doNativeLogin();
                        Util.showToast(mActivity,"登录成功");
                    }
                    public void handleUserLogout() {
                        super.handleUserLogout();
                        Log.d(TAG, "logout ok");
                    }
                });
            }
        });

    }

    public void onBuy(Map<String, String> buyInfoMap) {
        String uid = mUid;
        String money = buyInfoMap.get("TotalMoney");
        String roleId = buyInfoMap.get("RoleId");
        String goodsName = buyInfoMap.get("GoodsName");
        String goodsNum = buyInfoMap.get("GoodsCount");
        String productId = buyInfoMap.get("GoodsId");
        String orderid = buyInfoMap.get("PayDescription");
        // Default server id, used when the description contains no '-'.
        String srcserverId = "1";
        // The server id is the second dash-separated piece; for example, "abc-7-x" splits into
        // three parts and gives "7". PayDescription must be present, because split runs on it
        // directly.
        String[] sp = orderid.split("-");
        if (sp.length > 1) {
            // the server id is taken from the order description
            srcserverId = sp[1];
            Log.e(TAG, "Should use actual serverId. ServerId should be configured in " +
                    "soldevel.com before we can pay");
        }
        // srcserverId is reassigned, so the anonymous Runnable needs this final copy to capture
        // it.
        final String finalServerId = srcserverId;
        Log.d(TAG, "Got finalServerId="+finalServerId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MHPlatform.getMHPlatformInstance().mhPlatformPayment(mActivity,
                    goodsName, mGameId, finalServerId, orderid,
                    new MHPlatformCallBack() {
                        public void quitMHPlatform() {
                            super.quitMHPlatform();
                        }

                        public void handlePaymentResult() {
                            super.handlePaymentResult();
                        }
                    });
            }
        });
    }
    /**
     * Calls native login on the GL thread after a 1s delay.
     */
    private void doNativeLogin() {
        Log.d(TAG, "doNativeLogin delayed mUid="+mUid );
        // The Handler posts on the main looper after 1000 ms, then queueEvent moves the call onto
        // the GL thread. mUid is read when the task runs, so a switch during the delay changes the
        // uid that is sent.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "delayedNativeLogin mUid="+mUid );
                mGLView.queueEvent(new Runnable() {
                   public void run() {
                       nativeLogin(mUid);
                   }
                });
            }
        } , 1000);
    }
}
