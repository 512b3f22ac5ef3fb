/*
 * Runs an in-app billing payment through one shared instance. init builds an IabHelper with a key
 * string chosen by app id. pay then chains setup, an inventory query, a server order request, the
 * purchase flow, a server receipt submission and consumption, each step started from the previous
 * step's callback. A purchase still owned at inventory time is resubmitted instead of ordering
 * again. The stored sku, mark and server id, plus the static activity, are read by later
 * asynchronous steps, so init must run before pay or queryInventory, and each failure shows a
 * coded message through showFails.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldevel.passport.model.billing.IabException;
import com.soldevel.passport.model.billing.IabHelper;
import com.soldevel.passport.model.billing.IabResult;
import com.soldevel.passport.model.billing.Inventory;
import com.soldevel.passport.model.billing.Purchase;
import com.soldevel.passport.model.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CometIabHelper {
    //region Fields
    private static CometIabHelper m_obj = null;
    static final String TAG = "CometIabHelper";

    /**
     * Null before init and after dispose. pay and queryInventory call it without a null check, so
     * either one fails before init has run.
     */
    public IabHelper m_IabHelper = null;
    /**
     * Set by pay and read later by the inventory listener and getOrder, so a second pay before the
     * first finishes replaces the sku the first one orders.
     */
    public String m_sku;
    /**
     * Set by pay and sent urlencoded as the mark field of the order request.
     */
    public String m_mark;
    /**
     * Set by init and sent as serverId in every order request.
     */
    public String m_svrId;
    /**
     * Inventory from the last successful asynchronous query; the consume listener looks up the
     * purchased sku's details here to report the payment.
     */
    public Inventory m_Inventory = null;
    /**
     * Static activity from init. showFails, getIdentifier, the purchase flow and the consume
     * listener all go through it, so showFails cannot run before init.
     */
    public static Activity m_ctx;

    //endregion

    public static CometIabHelper model() {
        // Creates the instance lazily on the first call and returns that same object on every
        // later call.
        if (m_obj != null) {
            return m_obj;
        } else {
            m_obj = new CometIabHelper();
            return m_obj;
        }
    }

    /**
     * Picks the string by exact match on the app id. An unknown id yields the empty string, and so
     * does "3405" unless CometOptions.lang is the Locale.ENGLISH object, since the locale is
     * compared by reference.
     */
    public String getIABPubKey(String m_appid) {
        String pubKey = "";
        // A null app id throws NullPointerException here, because equals is called on it.
        if (m_appid.equals("3405"))
        {
            if (CometOptions.lang == Locale.ENGLISH)
            {
                pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkho2o8K2HGlgdRKLv4zD3BrCYLwv5pMR+plQp9ssBPeZqsxAhavEvHKu85vhrZsseol5Q8zVGrkimc5IZOr8RbKknJ9lTV5cHnluiY/wIHuMyqxAvywv7Swvuu1qGS6vP4eEb4ysax0QTYMYk1MrfeO0HqnLYHzc2owEeLAHXBDpXAvqL7Y3opDK8tWldBMd4YcD612/xzlI9xG/Xw0fWHB6gB482GDTTbr+CyBg1pO8RDeIHljYISUeO9WNHPDO/f446pw9jL017SVN5SaX55+E3Bs9Nr+jJo63Bw29J+ScDgHliVJUzbzcb4MZc6XVBS6MqlEKwIFK4QTvs/VfHwIDAQAB";
            }
        }
        else if (m_appid.equals("130014") || m_appid.equals("33001"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg3g4USSXXyZLsqyRGsaS65buIsHhp92uUXK+2+nInq8hJqIzIwfJ4p8jcdthqn3gc/RI0ecwkw8b6fAOd7GnoVUUKZEK4f7DjykoGXbUDwwVXbQl+fAliv81dgydXgibz5pwxiMBXVDEODEFSERoulD884trl18vvgPzTTG0zHmS6ByIvRlvg1uWVxAZWoUide1epe+X873Iq1R6Dh/ErTccPLCKIiHon8yUIWisT1wNauNUXljHbRuzmG918S5lre/1PR346lo3Y+ivrsOEbci/oHpGz/9Mc0QFG0hhzmeYWjR3Q0dbtM77QaQ06nroXBVxanh26aCrdsjeAkn8TwIDAQAB";
        }
        else if (m_appid.equals("10000000"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAouAefRuo6u42wNjV0kbP64u3i6P5wkJoLknmooa/hpekIJdGuFaWDKjyFMMc6hSpJ2qCLCeW1YeB/53dF5a6ICkl5uRKs8QzZo2ddDOgabIJdV3ohd8VrCE9AXzTVvLKLjheYgBYlZYur5IwcBh6Ig7IW6V6IyphEPv/FHwyYwZh0s/0L262WGC//wJmAOUW/4QpYdYRkHe1lUBmiNPjUuhADpPJtbflZ/FbrWSsc5KoN4yC+YnBpZl5Sp7J14xmBwsWKla0wOrSvJPQvUTfis/1N5LDnPdcUaPHzI5BvJLkq7EM6nHCGE7HKR11DuuqpU91j8f2vj4KtFtqw0FgEwIDAQAB";
        }
        else if (m_appid.equals("14051"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhoJUIC4F7O/H8yNlehuvOnk5n+hLaMQdFAn0KYbQkJnqlX+RNPdjFYEy6E5GAOHXv6T1jMI8GenHs1Eq87dFYSzGllJhO2M9L6x0h5u3V0wd6SjKwwWuyzf5qPMAj/PdoYryERzTV4TNn/LtM9jpzUg1ueqt1Pb1pjZpgTLfAlmb/M0wUs9BvSPTKFtUnJBPu9IJ3ir1M6V/ZKUlvpNtAtaXF8gNX3z0GHT+Hfd//6Qpb6VCtIsPpuDJ/ambjcDE8yFLGr3EkED70IxFJpc+m26Im3RYOS9FDF+BG49jU+pGGIllUNt80A6MHBUJHkEvsLqgJc6SVGVCfsrPUwjz+wIDAQAB";
        }
        else if (m_appid.equals("143514"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApa4TdHmF8ZYgM2vMcFM4x4VYO994IOmlUj47YT70VHBBK5P3eOMEjL6B/8LvJjrHXqBkQtDHwQSyfbgA8sGsBy4wJj1oyX+WCK6ZtVcnP/zrdf6ZNLxkFlCFbDmPVShM62ovBgWHic7oaoj1Il1IGS0CpTPQG46YjirNxiY9upo9eRJJ2NHCj0LRALgsnXAyosq7B/z4wWMECJs6r0UiUgTOmoER7ZqnOLzBL049O96Nv3ch3SbbDNs3PihoOnXe9CEY4Z3kzLOfzCPxuvnVYrUdSuh0F6fnWwKzaGsPMTW3v0X+PnkwaBtyrsNQRfDQyMCoDom2XZILO35FmZ2i+wIDAQAB";
        }
        else if (m_appid.equals("141714"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAshY625vHo6q0Cya/1/C+VzVNDRkbsC5bkJNcMBz3Us06Jx9w6KcsilNRsTBMrWtbonD5/1YNEPVGppAjSzgYuVm5XXMeM24UYUPp4IUo71z/1ktBsQBoNdqAxyMk5NBGOD9m/0olgaJp7roRjqNk55WqlSxzj5DVVRAaUOL66mKneJCooSLkAiSFcFOb7JnF5OKGj2VgDAdCQ7jogcFfA62eCJGw75+24WrcPs43uyj/hT+8TX0Szr6MOQ7/7pxmT7rTdKr3dTGG6XQpDWljIQn3eM4o/e0Fi0KpEFG/fJ+xDDCiQRaZbTjkIcEvEIuXBpfso4avi1ss/j7Wp1zErwIDAQAB";
        }
        else if (m_appid.equals("24051") || m_appid.equals("2405"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkho2o8K2HGlgdRKLv4zD3BrCYLwv5pMR+plQp9ssBPeZqsxAhavEvHKu85vhrZsseol5Q8zVGrkimc5IZOr8RbKknJ9lTV5cHnluiY/wIHuMyqxAvywv7Swvuu1qGS6vP4eEb4ysax0QTYMYk1MrfeO0HqnLYHzc2owEeLAHXBDpXAvqL7Y3opDK8tWldBMd4YcD612/xzlI9xG/Xw0fWHB6gB482GDTTbr+CyBg1pO8RDeIHljYISUeO9WNHPDO/f446pw9jL017SVN5SaX55+E3Bs9Nr+jJo63Bw29J+ScDgHliVJUzbzcb4MZc6XVBS6MqlEKwIFK4QTvs/VfHwIDAQAB";
        }
        else if (m_appid.equals("1443"))
        {
            pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr8H6qC3NeaLucp3auFUH2faKP4jooRG7asUegoq8MT34Ni27f3uxMWVJyDsHVIhN33+nggs8eofXKBFQuEaQI/Qn35uf+vK0w8WSiQ3WUxVhwwOmqonGBWIFR3kZQ/cc14m0yb5CrcBfnRYS0zziF4h4hqTgKQo1Phb+LuInxWJL+5RcqZsuUEngQU3BLhiIh0mYzciZSvhVoMVY/KbB3BFGOOFGWTPhrsVdnNfzAhlnSpJzwR3/yen9fzKorCu3jKwq9ntWANU2tnKnFnVRNk4BKVAPGCQBy93e6QKb5fcRy4yFTmhyINN023Cs6wU0TaHcTEVrz8edAdcUOOg0EQIDAQAB";
        }
        return pubKey;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when init has not run or dispose has cleared the helper; otherwise the
        // helper's answer is passed through.
        if (m_IabHelper == null) return false;
        return m_IabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        if (m_IabHelper != null) {
            m_IabHelper.dispose();
            // Clearing the field lets pending setup callbacks see null and stop.
            m_IabHelper = null;
        }
    }

    public void init(Activity ctx, String svrId) {
        // Disposing any earlier helper keeps a repeated init from leaving two live helpers.
        if (m_IabHelper != null) {
            m_IabHelper.dispose();
            m_IabHelper = null;
        }
        this.m_svrId = svrId;
        m_ctx = ctx;
        PassportHelper.model(ctx);
        // The key string comes from the passport app id, and the helper gets the application
        // context rather than the activity.
        m_IabHelper = new IabHelper(ctx.getApplicationContext(), getIABPubKey(PassportHelper.model(ctx).m_appid));
        m_IabHelper.enableDebugLogging(true);
    }

    public void pay(final String sku, final String mark) {
        this.m_sku = sku;
        this.m_mark = mark;
        // Setup is started again on every pay call, and everything after it runs from this
        // callback.
        m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    // Code "01" marks a setup failure.
                    showFails("01");
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (m_IabHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                List<String> moreSkus = new ArrayList<String>();
                // Only the requested sku is asked for, so the inventory listener can hand its
                // details to getOrder.
                moreSkus.add(sku);
                m_IabHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
            }
        });
    }

    public void queryInventory(final List<String> moreSkus) {
        // Runs setup, then a blocking inventory query inside the setup callback. The details are
        // collected in the order of moreSkus and handed to the inventory delegate on the UI
        // thread. An IabException is only printed, and the delegate is then never called.
        m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    showFails("01");
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (m_IabHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
                try {
                    Inventory inventory = m_IabHelper.queryInventory(true, moreSkus);
                    for (String sku : moreSkus) {
                        SkuDetails	details = inventory.getSkuDetails(sku);
                        Log.d(TAG, "Get sku details: "+details);
                        skuDetails.add(details);
                    }
                    // The delegate is called on the activity's UI thread, not the billing callback
                    // thread.
                    m_ctx.runOnUiThread(new Runnable() {
                        public void run() {
                            Context ctx = CometOptions.appActivity;
                            PassportHelper.model(ctx).m_inventory_delegete.txwyDidInventory(skuDetails);
                        }
                    });
                } catch (IabException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //region Helper Methods
    private void getOrder(final SkuDetails sku) {
        // Requests a server order on a new thread, then starts the purchase flow with the returned
        // id. For app id "10000000" the request uses gameId "14051" with a literal passport id and
        // username; otherwise it uses the real app id and the stored passport uid and name.
        final Context ctx = CometOptions.appActivity;
        new Thread() {
            public void run() {
                String url;
                String params;
                if (PassportHelper.model(ctx).m_appid.equals("10000000"))
                {
                    // Amount and currency come from the sku details; cur=3 and paytype=47 are
                    // fixed for every order.
                    params = String.format(Locale.CHINESE, "amount=%s&currency=%s&cur=3&gameId=%s&serverId=%s&passportid=%d&username=%s&paytype=47&mark=%s",
                            sku.getAmount(), sku.getCur(), "14051", m_svrId,123456, CometPassport.urlencode("sampleuser"), CometPassport.urlencode(m_mark));
                    url = String.format(Locale.CHINESE, "https://%s/srv/getorder.ashx", CometOptions.getPayHost());
                }
                else
                {
                    params = String.format(Locale.CHINESE, "amount=%s&currency=%s&cur=3&gameId=%s&serverId=%s&passportid=%d&username=%s&paytype=47&mark=%s",
                            sku.getAmount(), sku.getCur(), PassportHelper.model(ctx).m_appid, m_svrId, CometPassport.model().getPassportInfo(CometOptions.appActivity).uid,
                            CometPassport.urlencode(CometPassport.model().getPassportInfo(CometOptions.appActivity).uname), CometPassport.urlencode(m_mark));
                    url = String.format(Locale.CHINESE, "https://%s/srv/getorder.ashx", CometOptions.getPayHost());
                }
                Log.d(TAG, params);
                // A blocking HTTP post; this is why the whole method runs on its own thread.
                JSONObject obj = HttpHelper.post(url, params);
                String ret = "";
                String orderid ="";
                JSONObject noObj = new JSONObject();
                try {
                    // "ret" is read first, and "code" only when "ret" is absent.
                    if (obj.has("ret")) ret = obj.get("ret").toString();
                    else if (obj.has("code")) ret = obj.get("code").toString();
                    // A reply with neither key leaves ret empty, which counts as 0 (success). For
                    // example {"code":"3","msg":"busy"} gives 3, so "busy" is shown.
                    int nRet = (ret.length() == 0) ? 0 : Integer.parseInt(ret);
                    if (nRet != 0) {
                        String msg ="";
                        if (obj.has("msg")) msg = obj.get("msg").toString();
                        else if (obj.has("code")) msg = obj.get("Msg").toString();
                        showFails(msg);
                        Log.e(TAG, msg);
                        return;
                    }
                    // The order id is read from "Msg" and wrapped as JSON. For example
                    // {"ret":0,"Msg":"A7"} becomes {"orderid":"A7"}, which is passed as the last
                    // argument of launchPurchaseFlow.
                    orderid = obj.get("Msg").toString();
                    noObj.put("orderid",orderid);
                    orderid = noObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code "05" marks an order reply that could not be read.
                    showFails("05");
                    return;
                }
                /**
                 * IMPORTANT: This method has no immediate return value.
                 * To process the result of the purchase, you will need to consult callbacks.
                 */
                Log.d(TAG, "Order ID :"+ orderid);
                // The stored m_sku is used, not the sku argument. The app id is parsed as an int,
                // so a non-numeric id throws NumberFormatException on this thread.
                m_IabHelper.launchPurchaseFlow(
                        m_ctx,
                        m_sku,
                        Integer.parseInt(PassportHelper.model(ctx).m_appid),
                        mPurchaseFinishedListener,
                        orderid);
            }
        }.start();
    }

    private void submit(final Purchase purchase) {
        // Sends the purchase's original JSON and signature to the pay host as one urlencoded
        // receipt. A zero result leads to consumption, and a nonzero one shows the server message.
        // Codes "06" and "07" mark failures to build the receipt and to read the reply.
        new Thread() {
            public void run() {
                JSONObject noObj = new JSONObject();
                String receipt;
                try {
                    noObj.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
                    noObj.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
                    receipt = noObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showFails("06");
                    return;
                }
                // The receipt is JSON, so it is urlencoded to fit as a form value.
                String params = String.format(Locale.CHINESE, "receipt=%s", CometPassport.urlencode(receipt));
                Log.d(TAG, params);
                JSONObject obj = HttpHelper.post(String.format(Locale.CHINESE, "https://%s/pay/googleplay/callback.ashx?format=json", CometOptions.getPayHost()), params);
                String ret = "";
                String msg = "";
                try{
                    if (obj.has("ret")) ret = obj.get("ret").toString();
                    else if (obj.has("code")) ret = obj.get("code").toString();
                    // As in getOrder, a reply with no "ret" or "code" counts as 0, so the purchase
                    // goes on to be consumed.
                    int nRet = (ret.length() == 0) ? 0 : Integer.parseInt(ret);
                    if (obj.has("msg")) msg=obj.get("msg").toString();
                    else if (obj.has("code")) msg = obj.get("Msg").toString();
                    Log.d(TAG, "Payment Submit:"+msg);
                    if (nRet != 0) {
                        showFails(msg);
                    } else {
                        // Consumption is posted to the UI thread rather than started from this
                        // network thread.
                        m_ctx.runOnUiThread(new Runnable() {
                            public void run() {
                                m_IabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            }
                        });
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    showFails("07");
                }
            }
        }.start();
    }


    public int getIdentifier(String name, String defType){
        // Looks up a resource id by name and type in the activity's package; Android returns 0
        // when no such resource exists.
        return m_ctx.getApplicationContext().getResources().getIdentifier(name, defType,   m_ctx.getPackageName());
    }

    public static void showFails(final String code){
        // Static and posted to the UI thread, so the background threads and static listeners can
        // call it directly.
        m_ctx.runOnUiThread(new Runnable() {
            public void run() {
                Context ctx = CometOptions.appActivity;
                String msg = ctx.getString(model().getIdentifier("ERROR_PAY_FAILED", "string"));
                // The ERROR_PAY_FAILED text is used as a format string with the code as its
                // argument, so "02" fills its placeholder.
                NotifyWnd.show(String.format(CometOptions.lang, msg, code));
            }
        });
    }
    //endregion

    //region IabListener delegates
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs when the purchase flow returns. A failure ends the chain; a success hands the
        // purchase to submit.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // Results that arrive after dispose are ignored.
            if(m_IabHelper == null) return;
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                // A user cancel shows no message. Every other failure shows "02".
                if(result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) showFails("02");
                // Reset on every failure, including a user cancel.
                InventoryActivity.lastClick = 0;
                return;
            }
            Log.d(TAG, "Purchase successful.");
            Log.d(TAG, "Purchase is " + purchase.getSku() + ". Starting consumption.");
            // submit is reached through model(), the same singleton that holds this listener.
            model().submit(purchase);
        }
    };

    /**
     * Static, so it reaches state only through model(). A failed query shows "04"; a successful
     * one either resubmits an owned purchase or orders m_sku.
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                showFails("04");
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            // Kept so the consume listener can later read the purchased sku's details.
            model().m_Inventory = inventory;
            /*
             * Check for items we own; the first owned purchase is submitted again.
             */
            List<String> skuList = inventory.getAllOwnedSkus();
            // Stops at the first owned purchase and resubmits it after showing the retry text, so
            // that pay call places no new order.
            for(int i = 0 ; i<skuList.size();i++) {
                String  sku = skuList.get(i);
                Purchase consume = inventory.getPurchase(sku);
                if (consume != null) {
                    Log.d(TAG, "We have " + sku + ". Consuming it.");
                    NotifyWnd.show(CometOptions.appActivity.getString(model().getIdentifier("ERROR_PAY_RETRY", "string")));
                    model().submit(consume);
                    return;
                }
            }
            Log.d(TAG, "Initial inventory query finished.");
            // Reached only when nothing is owned; it uses the details of the sku stored by pay
            // from this inventory.
            model().getOrder(inventory.getSkuDetails(model().m_sku));
        }
    };

    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success, sets RESULT_OK and finishes the activity before reporting sku, amount and
        // currency from m_Inventory with 1 to the pay delegate. Any exception in that report is
        // only printed. A failed consume shows "03".
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                Intent it = new Intent();
                // The result is set before finish so the calling activity receives RESULT_OK.
                m_ctx.setResult(Activity.RESULT_OK, it);
                m_ctx.finish();
                try {
                    SkuDetails detail = model().m_Inventory.getSkuDetails(purchase.getSku());
                    // Sku, amount and currency come from the stored inventory, not from the
                    // purchase itself.
                    PassportHelper.model(m_ctx).m_pay_delegete.txwyDidPay(detail.getSku(), detail.getAmount(), detail.getCur(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                Log.d(TAG, "Error while consuming: " + result);
                showFails("03");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    //endregion
}
