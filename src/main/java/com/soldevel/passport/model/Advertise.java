/*
 * Registers the device with an ad service and holds static helpers for Tapjoy ads. The
 * registration post runs on a background thread and only when CometOptions.enableAdvertise is set.
 * The helpers install a notifier that logs ad view open and close events, shrink a WebView ad to
 * the screen width, swap a layout's content on the UI thread, and turn view type codes into
 * readable names. The notifier's log lines get their names from getViewName.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyViewNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertise extends Activity {


    public static final String TAG = "Tapjoy Advertise";

    /**
     * Returns at once when advertising is off; otherwise it starts the request and returns without
     * waiting for the reply.
     */
    public static void active(final String m_appid){

        if (! CometOptions.enableAdvertise)
            return;
        // The HTTP post runs on its own thread, so callers such as an activity's setup code are
        // not blocked by network input or output.
        Thread t =new Thread(){
            public void run() {
                JSONObject config=new JSONObject();
                try {
                    config.put("app",m_appid);
                    config.put("mac", DeviceHelper.getMac());
                    config.put("openudid","");
                    config.put("idfa", "");
                    String url = "https://mobile-ad.ts.vendor.example/api/user_create?android";
                    Locale locale = Locale.CHINESE;
                    // The JSON is URL-encoded as UTF-8 and sent as the single form field named
                    // request, for example request=%7B%22app%22%3A... for an object beginning
                    // {"app":.
                    String body = String.format(locale, "request=%s", URLEncoder.encode(config.toString(), "UTF-8"));
                    HttpHelper.post(url,body);
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                }
            }
        };
        t.start();
    }

    // Callbacks for successful and failed connect calls.
    private static void onConnectSuccess() {
        Log.e(TAG, "Tapjoy connect ok.");

        // Set a notifier class to receive view callbacks
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier()
        {
            @Override
            public void viewWillOpen(int viewType) {
                TapjoyLog.i(TAG, getViewName(viewType) + " is about to open");
            }

            @Override
            public void viewWillClose(int viewType) {
                TapjoyLog.i(TAG, getViewName(viewType) + " is about to close");
            }

            @Override
            public void viewDidOpen(int viewType) {
                TapjoyLog.i(TAG, getViewName(viewType) + " did open");
            }

            @Override
            public void viewDidClose(int viewType) {
                TapjoyLog.i(TAG, getViewName(viewType) + " did close");
            }
        });
    }

    private static void onConnectFail() {
        Log.e(TAG, "Tapjoy connect call failed.");
    }

    // Scales an ad view down to the target width, keeping its aspect ratio
    private static View scaleDisplayAd(View displayAd, int screenWidth)
    {
        // Reads the ad's size from its current layout params. displayAd must be a WebView with
        // layout params set, because the scaling branch casts it.
        int adWidth = displayAd.getLayoutParams().width;
        int adHeight = displayAd.getLayoutParams().height;

        // For example, a 640x100 ad on a 480 screen gives a ratio of 0.75, so the initial scale is
        // 75 percent and the new height is 480*100/640 = 75. Ads no wider than the screen are
        // returned unchanged.
        if (adWidth > screenWidth)
        {
            // Create a ratio between screen width and ad width
            Double newWidth = (Double.valueOf(screenWidth)/Double.valueOf(adWidth));

            // Convert the double to a percent
            Double percentNewWidth = newWidth * 100;

            // Set the scale percent
            int intScaleVal = percentNewWidth.intValue();
            ((WebView) displayAd).getSettings().setSupportZoom(true);
            ((WebView) displayAd).setPadding(0, 0, 0, 0);
            ((WebView) displayAd).setVerticalScrollBarEnabled(false);
            ((WebView) displayAd).setHorizontalScrollBarEnabled(false);
            ((WebView) displayAd).setInitialScale(intScaleVal);
            // Multiplying before dividing keeps the integer height exact enough. Dividing first
            // would give 480*(100/640) = 0.
            ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(screenWidth, screenWidth * adHeight/adWidth);

            displayAd.setLayoutParams(adParams);
        }
        return displayAd;
    }

    // Replaces the layout's content with the ad view on the UI thread
    private static void updateDisplayAdInUI(Activity a, final View newDisplayAd, final LinearLayout topLayout)
    {
        // The view changes are posted to the activity's UI thread because Android views may only
        // be changed there. This lets callers on background threads use the method.
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("ok","ok");
                // Removing all views first leaves the new ad as the layout's only child.
                topLayout.removeAllViews();
                topLayout.addView(newDisplayAd);
                Log.e("ok","ok2");
            }
        });
    }


    // Readable name of a Tapjoy view type
    public static String getViewName(int viewType)
    {
        String s;
        // Codes 0, 1 and 3 have names. Any other code, such as 2, is reported as an undefined
        // type, with its number included.
        switch (viewType)
        {
            case 0:
                s = "offer wall ad";
                break;

            case 1:
                s = "fullscreen ad";
                break;

            case 3:
                s = "video ad";
                break;

            default:
                s = "undefined type: " + viewType;
                break;
        }
        return s;
    }

    public static void connectinfo(Activity activity, String m_appid) {

        if (! CometOptions.enableAdvertise)
            return;
    }

    public static void tapjoyOnCreate(Activity activity,LinearLayout layout,View v) {
        if (! CometOptions.enableAdvertise)
            return;
    }
}
