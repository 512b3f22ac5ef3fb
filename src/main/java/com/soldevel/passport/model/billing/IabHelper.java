/*
 * Wraps the Play Store's in-app billing service for one app. startSetup binds the service, and
 * every other request calls the bound mService, which only that connection sets. A purchase starts
 * with launchPurchaseFlow and ends when the activity passes its result to handleActivityResult.
 * queryInventory, or its async form, lists owned purchases and prices, and consumeAsync consumes a
 * purchase. The async calls run the service request on a new thread and post the listener call to
 * the main thread through mHandler. dispose unbinds the service and drops any pending purchase
 * listener.
 */
package com.soldevel.passport.model.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) through Google Play's billing service, reached by Android's service
 * binding. Each purchase the store reports is checked against its signature with the app's public
 * key (base64, X.509); one that fails the check is refused.
 */
public class IabHelper {
	/**
	 * Codes 0 and 3 are the store's own responses. The negative codes are IabHelper's, used when
	 * the failure happens on this side and the store gave no code.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * The action and the package together pick the Play Store's billing service. Setting the
	 * package keeps the bind from resolving to any other app that answers the same action.
	 */
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	private Context mContext;
	private String mSignatureBase64;
	private boolean mDebug;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so the listeners of the async calls run on the UI thread whichever
	 * thread posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The request code and listener of the purchase in progress. handleActivityResult matches on
	 * the code and clears the listener, so each purchase result is reported at most once.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the binding and later service calls do not hold on
		// to the activity passed in.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	private void logDebug(String msg) {
		if (mDebug) Log.d(TAG, msg);
	}

	/** Binds to the billing service and checks that it sells in-app items; the listener is told on the main thread. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(STORE_PACKAGE);
		// The connection finishes setup later, when the system calls onServiceConnected.
		// onServiceDisconnected clears mService, so after a disconnect the other calls find no
		// service until setup runs again.
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service bound."));
					return;
				}
				try {
					// Setup succeeds only when the store answers OK for in-app items at API
					// version 3. Any other code is passed through as the result's response, so
					// isFailure is true.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Billing v3 not supported."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// If no service matches the intent, bindService is not tried. Either that case or a
		// refused bind ends setup at once with BILLING_UNAVAILABLE. mServiceConn is cleared so
		// that dispose does not unbind a connection that was never made.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// After a failed setup, mServiceConn is null, so no unbind is attempted. After dispose,
		// service calls need a new startSetup.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Asks the store to buy sku with extraData as the developer payload, then opens the store's
	 * purchase screen for a result with requestCode; handleActivityResult ends the purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A non-OK RESPONSE_CODE from the store ends the flow here: the store's code is passed
			// through and no purchase is given.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Recorded before the store screen opens, because its outcome arrives later through
			// the activity's onActivityResult and then handleActivityResult.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/** Ends a purchase started with launchPurchaseFlow; false when the result is not for it. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or no purchase pending, returns false so the activity can handle
		// the result itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before any outcome is reported, so a repeated result with the
		// same code returns false.
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		// A result code that is neither OK nor canceled, or OK without data, is reported as
		// IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK, and the purchase data and signature then decide
		// the outcome.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try {
			// The purchase is parsed before the signature check so the failure message can name
			// its sku. Null purchase data makes the parse throw, which is caught below as a bad
			// response. A null or empty signature fails verifyPurchase.
			Purchase purchase = new Purchase(purchaseData, dataSignature);
			if (!verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), null);
				return true;
			}
			// Only here does the listener receive a Purchase, after the signature has matched.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException | NullPointerException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/**
	 * The owned purchases (each must pass the signature check) and, with querySkuDetails, the
	 * details of the owned and the given products.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		// Makes its service calls on the calling thread and returns only after every page and
		// price batch is read. queryInventoryAsync runs it on a worker thread instead.
		Inventory inv = new Inventory();
		try {
			String continueToken = null;
			// Owned purchases come in pages. Each reply may carry a continuation token, and the
			// loop asks again with it until the token is empty or absent.
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				checkResponse(owned, "Error refreshing inventory (querying owned items).");
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < dataList.size(); ++i) {
					// One purchase that fails its signature check aborts the whole query with
					// IABHELPER_VERIFICATION_FAILED. The purchases already added are not returned.
					if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
						throw new IabException(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
					}
					inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));
			if (querySkuDetails) {
				// Owned skus come first, then each extra sku not already listed, so each sku is
				// asked about once.
				ArrayList<String> skus = new ArrayList<String>(inv.getAllOwnedSkus());
				if (moreSkus != null) {
					for (String sku : moreSkus) {
						if (!skus.contains(sku)) skus.add(sku);
					}
				}
				// The store answers at most 20 products a call.
				for (int from = 0; from < skus.size(); from += 20) {
					Bundle query = new Bundle();
					// The end index is clamped to the list size. For example, 45 skus make three
					// calls starting at 0, 20 and 40, holding 20, 20 and 5 ids.
					query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(from, Math.min(from + 20, skus.size()))));
					Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
					checkResponse(details, "Error refreshing inventory (querying prices of items).");
					for (String json : details.getStringArrayList("DETAILS_LIST")) {
						inv.addSkuDetails(new SkuDetails(json));
					}
				}
			}
		} catch (RemoteException e) {
			// Remote and JSON failures become an IabException carrying IabHelper's own codes, so
			// callers handle a single exception type.
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return inv;
	}

	private static void checkResponse(Bundle bundle, String message) throws IabException {
		// A bundle without RESPONSE_CODE reads as 0, which counts as OK.
		int response = bundle.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, message);
	}

	/** queryInventory on a worker thread; the listener is told on the main thread. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// Starts as success and is replaced by the exception's result. On failure, the
				// listener gets a null inventory.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreSkus);
				} catch (IabException e) {
					result = e.getResult();
				}
				// Copied into final locals because the posted Runnable, an anonymous class, can
				// only capture final values.
				final IabResult result_f = result;
				final Inventory inv_f = inv;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result_f, inv_f);
					}
				});
			}
		}).start();
	}

	/** Consumes an owned purchase on a worker thread; the listener is told on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The store consumes by purchase token alone. The sku appears only in the
					// result message, and the listener gets the same purchase object back.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				final IabResult result_f = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result_f);
					}
				});
			}
		}).start();
	}

	/** True only when signature is the store's SHA1withRSA signature of signedData under the app's key. */
	private boolean verifyPurchase(String signedData, String signature) {
		// An empty key, data or signature fails the check without any verification attempt.
		// handleActivityResult and queryInventory then refuse the purchase.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			// The key is decoded and parsed on every call. A malformed key or signature throws,
			// and the catch below turns that into a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the purchase JSON string, so the data
			// must be checked as received, not rebuilt from parsed fields.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}
}
