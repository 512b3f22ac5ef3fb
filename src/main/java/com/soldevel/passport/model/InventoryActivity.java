/*
 * Shows a list of in-app purchase items for the current app id and starts a purchase when one is
 * tapped. onCreate reads the server id and mark extras, picks the SKU list for the app id and asks
 * CometPassport.googleInventory for their details. Its callback runs initData on the UI thread,
 * which builds ChargeBean rows, binds ChargeListAdapter and, when third-party pay is on, shows a
 * button that calls CometPassport.thirdPay. An item click calls the pay delegate's txwyWillPay and
 * then SDKTxwyPassportEx.googlePay. svrID, mark and the other payment values are static, so every
 * instance shares them and they outlive this one.
 */
package com.soldevel.passport.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevel.passport.model.billing.SkuDetails;
import com.soldevel.passport.sdk.SDKTxwyPassportEx;

import java.util.ArrayList;
import java.util.List;

public class InventoryActivity extends Activity {

	public InventoryActivity() {
		// Registered at construction, before onCreate, so helpers that read
		// CometOptions.appActivity already see this activity.
		CometOptions.appActivity = this;
		CometOptions.inventoryActivity = this;
	}

	private List<ChargeBean> mDataList = null;
	private ListView mChargeList = null;
	private ImageView mTopBtn = null;
	private ImageButton mOtherBtn = null;

	private View.OnClickListener mTopBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Filled from the intent only when the third-party pay button is clicked.
	 */
	public static Integer golds;
	public static Double totalfee;
	public static String svrID;
	public static String mark;

	 /**
	  * Time of the last accepted item click, in seconds since the epoch; because the field is
	  * static, the 15-second throttle applies across all instances.
	  */
	 public static long lastClick=0;

	private View.OnClickListener mOtherBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = InventoryActivity.this.getIntent();
			Bundle data = i.getExtras();
			// Rereads the extras at click time; getInt and getDouble return 0 when golds or
			// totalfee is absent.
			svrID = data.getString("svrId");
			mark = data.getString("mark");
			golds = data.getInt("golds");
			totalfee = data.getDouble("totalfee");

			Context ctx = CometOptions.appActivity;
			CometPassport.model().thirdPay(CometOptions.appActivity, svrID,
					golds, totalfee, mark,
					PassportHelper.model(ctx).m_pay_delegete);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏

		// Layouts and views are looked up by name at run time; getIdentifier returns 0 when no
		// resource has that name.
		int vID = this.getIdentifier("layout_charge", "layout");
		setContentView(vID);

		initView();

		Intent i = this.getIntent();
		Bundle data = i.getExtras();
		// These go into the static fields that the item click listener reads later.
		svrID = data.getString("svrId");
		mark = data.getString("mark");
		List<String> moreItemSkus = getInventory();
		// Created before the inventory request so that initData has a list to append to.
		mDataList = new ArrayList<InventoryActivity.ChargeBean>();

		// initData touches views, so the callback runs it on the UI thread through
		// CometIabHelper.m_ctx.
		CometPassport.model().googleInventory(this, svrID, moreItemSkus, mark,
				new SDKTxwyPassportEx.InventoryDelegete() {
					public void txwyDidInventory(final List<SkuDetails> list) {
						CometIabHelper.m_ctx.runOnUiThread(new Runnable() {
							public void run() {
								initData(list);
							}
						});
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing results go to CometIabHelper first; only results it does not handle reach the
		// default handler.
		if (!CometIabHelper.model().handleActivityResult(requestCode,
				resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void onStart() {
        // Sets this activity as appActivity again each time it starts, because constructing
        // another instance reassigns that field.
        CometOptions.appActivity = this;
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	////////////////////////////////////////////////////////////////////////////
	private int getIdentifier(String name, String type) {
		int id = getApplicationContext().getResources().getIdentifier(name,
				type, getPackageName());

		return id;
	}

	private View findView(String name, String type) {
		return this.findViewById(getIdentifier(name, type));
	}

	private void initView() {
		mTopBtn = (ImageView) findView("top_btn", "id");
		mChargeList = (ListView) findView("center_list", "id");
	}

	private void initData(List<SkuDetails> skus) {
		// Null entries are skipped, and each title is cut before its first "(", so every title
		// must contain one: "60 Gems (App)" shows as "60 Gems ".
		for (int i = 1; i <= skus.toArray().length; i++) {
			SkuDetails sku = (SkuDetails) skus.toArray()[i - 1];
			if (sku != null) {
				Log.e("charge", skus.toArray()[i - 1].toString());
			    // A price containing ".00" after its first character is cut at the first "."; for
			    // example "$30.00" shows as "$30", while "$30.50" is kept whole.
			    if(sku.getPrice().indexOf(".00")>0){
				mDataList.add(new ChargeBean(sku.getTitle().substring(0,
						sku.getTitle().indexOf("(")), sku.getPrice().substring(
						0, sku.getPrice().indexOf(".")), sku.getSku(), sku
						.getAmount(), sku.getCur()));
			    } else {
			    	mDataList.add(new ChargeBean(sku.getTitle().substring(0,
							sku.getTitle().indexOf("(")), sku.getPrice(), sku.getSku(), sku
							.getAmount(), sku.getCur()));
			    }
			}
		}

		View header = LayoutInflater.from(this).inflate(
				getIdentifier("layout_list_header", "layout"), null);
		// The header is added before setAdapter, which older ListView versions require.
		mChargeList.addHeaderView(header);

		mChargeList.setAdapter(new ChargeListAdapter());

		mTopBtn.setOnClickListener(mTopBtnClickListener);

		Context ctx = CometOptions.appActivity;
		// INVISIBLE hides the button but keeps its space in the layout.
		if (PassportHelper.model(ctx).m_third_pay == 1) {
			mOtherBtn = (ImageButton) findView("other_pay_id", "id");
			mOtherBtn.setVisibility(View.VISIBLE);
			mOtherBtn.setOnClickListener(mOtherBtnClickListener);
		} else {
			mOtherBtn = (ImageButton) findView("other_pay_id", "id");
			mOtherBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps the app id to its product SKU list. An unknown id yields an empty list, and some ids
	 * share the same list.
	 */
	private List<String> getInventory() {
		// more items information
		Context ctx = CometOptions.appActivity;
		List<String> moreItemSkus = new ArrayList<String>();
		if (PassportHelper.model(ctx).m_appid.equals("3405")) {
			moreItemSkus.add("txwy30");
			moreItemSkus.add("txwy300");
			moreItemSkus.add("txwy1500");
			moreItemSkus.add("txwy3000");
			moreItemSkus.add("txwy6000");
		} else if (PassportHelper.model(ctx).m_appid.equals("130014") || PassportHelper.model(ctx).m_appid.equals("33001")) {
			moreItemSkus.add("txwy60");
			moreItemSkus.add("txwy600");
			moreItemSkus.add("txwy2000");
			moreItemSkus.add("txwy5000");
			moreItemSkus.add("txwy10000");
		} else if (PassportHelper.model(ctx).m_appid.equals("10000000")) {
			moreItemSkus.add("txwy_001");
			moreItemSkus.add("txwy_002");
			moreItemSkus.add("txwy_003");
		} else if (PassportHelper.model(ctx).m_appid.equals("1438")) {
			moreItemSkus.add("d005");
			moreItemSkus.add("d009");
			moreItemSkus.add("d015");
			moreItemSkus.add("d030");
			moreItemSkus.add("d075");
		} else if (PassportHelper.model(ctx).m_appid.equals("14051")) {
			moreItemSkus.add("txwy50");
			moreItemSkus.add("txwy500");
			moreItemSkus.add("txwy2500");
			moreItemSkus.add("txwy5000");
			moreItemSkus.add("txwy7500");
		} else if (PassportHelper.model(ctx).m_appid.equals("143514")) {
			moreItemSkus.add("txwy100");
			moreItemSkus.add("txwy300");
			moreItemSkus.add("txwy600");
			moreItemSkus.add("txwy1200");
			moreItemSkus.add("txwy3600");
			moreItemSkus.add("txwy5400");
		} else if (PassportHelper.model(ctx).m_appid.equals("141714")) {
			moreItemSkus.add("txwy60");
			moreItemSkus.add("txwy600");
			moreItemSkus.add("txwy6000");
		} else if (PassportHelper.model(ctx).m_appid.equals("24051")
				|| PassportHelper.model(ctx).m_appid.equals("2405")) {
			moreItemSkus.add("txwy30");
			moreItemSkus.add("txwy300");
			moreItemSkus.add("txwy1500");
			moreItemSkus.add("txwy3000");
			moreItemSkus.add("txwy6000");
		} else if (PassportHelper.model(ctx).m_appid.equals("1443")) {
			moreItemSkus.add("txwy60");
			moreItemSkus.add("txwy600");
			moreItemSkus.add("txwy2000");
			moreItemSkus.add("txwy5000");
			moreItemSkus.add("txwy10000");
		}
		return moreItemSkus;
	}

	////////////////////////////////////////////////////////////////////////////
	public class ChargeBean {
		/**
		 * One row: mGet is the shortened title, mPay is the price text shown, and mTag, mPrice and
		 * mCur are the SKU, amount and currency passed to the pay delegate.
		 */
		public String mGet = null;
		public String mPay = null;
		public String mTag = null;
		public Number mPrice = null;
		public String mCur = null;

		public ChargeBean(String get, String pay, String tag, Number price,String cur) {
			mGet = get;
			mPay = pay;
			mTag = tag;
			mPrice = price;
			mCur = cur;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	class ChargeListAdapter extends BaseAdapter {
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Clicks are accepted at most once every 15 seconds: after an accepted click at
				 // t=100 s, a click at 110 s is dropped and one at 115 s goes through.
				 long current = System.currentTimeMillis()/1000;//last click interval
			        if(current-lastClick >= 15){ 
			            lastClick = current; 
	            
				// The tag is this adapter's position, which does not count the list header, so it
				// indexes mDataList directly.
				Integer index = (Integer) (v.getTag());

				ChargeBean cb = mDataList.get(index);
				if (cb != null) {
					Log.d("m_pay_delegete", cb.mTag);
					Log.d("m_pay_delegete", cb.mPrice + "");
					Log.d("m_pay_delegete", cb.mCur);
					Context ctx = CometOptions.appActivity;
					// The delegate hears about the purchase before googlePay starts it, and it
					// receives 1 as the last argument.
					PassportHelper.model(ctx).m_pay_delegete.txwyWillPay(
							cb.mTag, cb.mPrice, cb.mCur, 1);

					SDKTxwyPassportEx.googlePay(InventoryActivity.this, svrID,
							cb.mTag, mark,
							PassportHelper.model(ctx).m_pay_delegete);
				}
			        }
			}
		};

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int index) {
			return mDataList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// Reuses recycled rows through the Holder stored in each view's tag.
			Holder holder = null;
			if (view == null) {
				view = LayoutInflater.from(InventoryActivity.this).inflate(
						getIdentifier("layout_list_item", "layout"), null);
				holder = new Holder();
				holder.mIcon = (ImageView) view.findViewById(getIdentifier(
						"pay_icon_id", "id"));
				holder.mGetTv = (TextView) view.findViewById(getIdentifier(
						"pay_get_id", "id"));
				holder.mPayTv = (TextView) view.findViewById(getIdentifier(
						"pay_pay_id", "id"));
				holder.mPayBtn = (ImageView) view.findViewById(getIdentifier(
						"pay_btn_id", "id"));
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			ChargeBean cb = mDataList.get(index);
			holder.mGetTv.setText(cb.mGet);
			holder.mPayTv.setText(cb.mPay);

			// The button's tag is reset on every bind, because a recycled row may have shown a
			// different item.
			holder.mPayBtn.setOnClickListener(mOnClickListener);
			holder.mPayBtn.setTag(Integer.valueOf(index));

			return view;
		}

		/**
		 * Caches a row's views so that getView does not look them up again.
		 */
		class Holder {
			public ImageView mIcon = null;
			public TextView mGetTv = null;
			public TextView mPayTv = null;
			public ImageView mPayBtn = null;
		}
	}

}
