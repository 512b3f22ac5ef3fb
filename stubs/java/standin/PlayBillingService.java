// Stand-in for Google Play's in-app billing service (the store on the device), which can't be had
// here. It lists the products it is given, with their titles and prices as the store gives them,
// and its purchase screen answers unpaid; only a test's own call (reportPurchase) makes it report a
// purchase, signed with what that call gives (it holds no store key). install() puts it on the
// device as the host would: bound for the store's bind intent, which the package manager resolves.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
	static final String STORE = "com.android.vending";
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final int RESULT_OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
			ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private final Context mContext;
	private final Map<String, String> mProducts = new LinkedHashMap<String, String>();
	/** Owned products: sku -> {purchase data, signature, purchase token}. */
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();
	private String mBuySku;
	private String mBuyPayload;
	private String mPaidSignature;
	private int mPurchases;

	private PlayBillingService(Context context) {
		mContext = context;
	}

	/**
	 * Puts the store on the device (Robolectric stands for Android here; it is reached by reflection
	 * because the stand-ins are built without it) and returns it, selling nothing yet.
	 */
	public static PlayBillingService install(Application app) throws ReflectiveOperationException {
		PlayBillingService store = new PlayBillingService(app);
		ComponentName component = new ComponentName(STORE, "com.android.vending.billing.InAppBillingService");
		Intent bind = new Intent(BIND_ACTION).setPackage(STORE);
		Class<?> shadows = Class.forName("org.robolectric.Shadows");
		Object shadowApp = shadows.getMethod("shadowOf", Application.class).invoke(null, app);
		shadowApp.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class)
				.invoke(shadowApp, bind, component, store);
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = STORE;
		info.serviceInfo.name = component.getClassName();
		Object shadowPm = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, app.getPackageManager());
		shadowPm.getClass().getMethod("addResolveInfoForIntent", Intent.class, ResolveInfo.class).invoke(shadowPm, bind, info);
		return store;
	}

	/** Lists a product: title and price are shown as given; priceMicros is the price in millionths of currency. */
	public synchronized PlayBillingService sell(String sku, String title, String price, long priceMicros, String currency) throws JSONException {
		mProducts.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("price", price).put("price_amount_micros", priceMicros).put("price_currency_code", currency).toString());
		return this;
	}

	/** A test's own call: the purchase screen's next answer reports the buy paid, with this signature. */
	public synchronized void reportPurchase(String signature) {
		mPaidSignature = signature;
	}

	/**
	 * The purchase screen's answer to the last buy intent: unpaid (cancelled) unless reportPurchase
	 * was called, else the purchase's data and signature, the product then owned until consumed.
	 */
	public synchronized Instrumentation.ActivityResult answer() throws JSONException {
		if (mBuySku == null) throw new IllegalStateException("no purchase screen open");
		String sku = mBuySku;
		mBuySku = null;
		Intent data = new Intent();
		if (mPaidSignature == null) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", USER_CANCELED));
		}
		mPurchases++;
		String token = "token." + mPurchases + "." + sku;
		String purchase = new JSONObject().put("orderId", String.format("GPA.0000-%04d", mPurchases))
				.put("packageName", mContext.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", mBuyPayload).put("purchaseToken", token).toString();
		mOwned.put(sku, new String[] {purchase, mPaidSignature, token});
		data.putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", mPaidSignature);
		mPaidSignature = null;
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : BILLING_UNAVAILABLE;
	}

	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mProducts.containsKey(sku)) details.add(mProducts.get(sku));
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!mProducts.containsKey(sku)) return response(ITEM_UNAVAILABLE);
		if (mOwned.containsKey(sku)) return response(ITEM_ALREADY_OWNED);
		mBuySku = sku;
		mBuyPayload = developerPayload;
		Intent screen = new Intent().setClassName(STORE, "com.android.vending.billing.PurchaseActivity").putExtra("sku", sku);
		Bundle answer = response(RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> owned : mOwned.entrySet()) {
			skus.add(owned.getKey());
			data.add(owned.getValue()[0]);
			signatures.add(owned.getValue()[1]);
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> owned : mOwned.entrySet()) {
			if (owned.getValue()[2].equals(purchaseToken)) {
				mOwned.remove(owned.getKey());
				return RESULT_OK;
			}
		}
		return ITEM_NOT_OWNED;
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}
}
