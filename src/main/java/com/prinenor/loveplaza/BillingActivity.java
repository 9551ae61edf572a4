/*
 * Shows a store screen where the user buys point packages through Google Play Billing, and has
 * each purchase settled by the app's server. onCreate wires up the list, loads the user's current
 * points and subscribes to two LiveData streams from the shared BillingClientLifecycle: SKU
 * details redraw the list, and purchase updates drive settlement. Tapping a row calls
 * startPurchase, and Play reports the result through purchaseUpdates. onPurchasesUpdated then
 * sends an unacknowledged purchase to the server through sendPurchase, and a SUCCESS reply updates
 * the point label, records revenue with Adjust and consumes the purchase. Server replies are
 * parsed into string lists whose first entry is the status.
 */
package com.prinenor.loveplaza;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.prinenor.loveplaza.billing.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillingActivity extends AppCompatActivity {
	public static final String TAG = "BillingActivity";
	/**
	 * The order here is the order of rows in the list. ListAdapter reads this list by position,
	 * and onPurchasesUpdated requests details for the same list from Play.
	 */
	private static final List<String> SKU_IDS = Arrays.asList(
			"1200_v1.0.0.0",
			"3600_v1.0.0.0",
			"5800_v1.0.0.0",
			"11400_v1.0.0.0",
			"29800_v1.0.0.0"
	);

	private ApiService api;
	private BillingClientLifecycle billingLifecycle;

	@BindView(R.id.itemList)
	ListView itemList;
	@BindView(R.id.pointText)
	TextView pointText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing);
		ButterKnife.bind(this);

		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays such as
		// screen recordings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		api = ((AppController) getApplication()).getApiService();
		billingLifecycle = ((AppController) getApplication()).getBillingLifecycle();
		// Registering the billing object as an observer lets it receive this activity's lifecycle
		// events.
		getLifecycle().addObserver(billingLifecycle);
		ListAdapter listAdapter = new ListAdapter();
		itemList.setAdapter(listAdapter);
		loadPoints();

		// Both observers are tied to this activity, so they fire only while it is started and are
		// removed when it is destroyed. The adapter created above is captured here so SKU updates
		// can redraw it.
		billingLifecycle.purchaseUpdates.observe(this, purchases -> {
			onPurchasesUpdated(purchases);
		});
		billingLifecycle.skuDetailsLiveData.observe(this, skuDetailsList -> {
			refreshItems(listAdapter, skuDetailsList);
		});
	}

	@Override
	protected void onDestroy() {
		AppLog.logDebugWithTag(TAG, "onDestroy");
		super.onDestroy();
		// Closes any progress dialog that loadPoints or sendPurchase left open when the activity
		// goes away before a reply arrives.
		AppUtils.dismissProgress();
	}

	@OnClick(R.id.btnClose)
	public void clickBtnClose() {
		finish();
	}

	private void loadPoints() {
		AppUtils.showProgress(this, getString(R.string.loadingMessage));
		// The stored ONETIME_KEY preference goes with the request, and entry 0 of the parsed reply
		// is the status.
		Call<String> call = api.getLoginUserData(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1);
		call.enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				AppUtils.showAlert(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			}

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (response.isSuccessful()) {
					ArrayList<String> result = AppUtils.parseList(response.body());
					// A FAILED reply needs at least two entries because entry 1 holds the server's
					// message. Anything else, including an HTTP error or an unknown status, falls
					// through to the generic error alert.
					if (result.size() > 1 && result.get(0).equals("FAILED")) {
						AppUtils.showAlertWithMessage(BillingActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
						return;
					} else if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
						// Entry 17 of a SUCCESS reply is inserted into the headline34 string as
						// the point balance.
						pointText.setText(getString(R.string.headline34, result.get(17)));
						return;
					}
				}
				AppUtils.showAlert(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			}
		});
	}

	private void onPurchasesUpdated(List<Purchase> purchases) {
		// SKU details are requested again on every purchase update, and the result refreshes the
		// list through skuDetailsLiveData.
		billingLifecycle.querySkuDetails(SKU_IDS);
		if (purchases != null) {
			AppLog.logDebugWithTag(TAG + " purchaseUpdateLiveEvent", purchases.toString());
			for (Purchase purchase: purchases) {
				// State 1 is Purchase.PurchaseState.PURCHASED, so pending and unspecified
				// purchases are skipped.
				if (purchase.getPurchaseState() == 1) {
					if (!purchase.isAcknowledged()) {
						sendPurchase(purchase);
						// Only the first unacknowledged purchase is settled per update, because
						// the loop stops here. Acknowledged purchases that come earlier in the
						// list are consumed directly, and later entries wait for the next update.
						return;
					}
					else {
						billingLifecycle.consumePurchase(purchase);
					}
				}
			}
		}
	}

	private static void refreshItems(ListAdapter listAdapter, Map<String, SkuDetails> skuDetailsList) {
		// An empty map leaves the list as it is. Otherwise getView reads each row's details from
		// billingLifecycle, not from this map.
		if (skuDetailsList.size() > 0) {
			listAdapter.notifyDataSetChanged();
		}
	}

	void startPurchase(String sku) {
		AppLog.logDebugWithTag(TAG + ": startPurchase", sku);
		// Passes the SKU and the AppUtils.md5 value of the stored UID preference. Any response
		// code other than OK shows the generic error; a success is reported later through
		// purchaseUpdates.
		int responseCode = billingLifecycle.launchBillingFlow(this, sku, AppUtils.md5(AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID")));
		if (responseCode != BillingClient.BillingResponseCode.OK) {
			AppUtils.showAlert(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
		}
	}

	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is fixed at the five SKU IDs, whether or not their details have
			// loaded. getItem and getItemId both just return the position.
			return SKU_IDS.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void buyItem(String sku, final View view) {
			startPurchase(sku);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			final ListAdapter.ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder as a tag, so views are looked up only
			// when a new row is inflated.
			if (view != null) {
				viewHolder = (ListAdapter.ViewHolder) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.billing_item, viewGroup, false);
				viewHolder = new ListAdapter.ViewHolder(view);
				view.setTag(viewHolder);
			}

			// The text and the buy listener are set only when billingLifecycle has details for
			// this SKU.
			if (SKU_IDS.size() > position) {
				final String sku = SKU_IDS.get(position);
				SkuDetails skuDetails = billingLifecycle.getSkuDetails(sku);
				if (skuDetails != null) {
					viewHolder.title.setText(skuDetails.getDescription());
					viewHolder.price.setText(skuDetails.getPrice());
					// The lambda captures sku, which binds the button to this position's product
					// each time the row is filled.
					viewHolder.btnBuy.setOnClickListener(view1 -> buyItem(sku, view1));
				}
			}

			return view;
		}

		public class ViewHolder {
			@BindView(R.id.btnBuy)
			ImageView btnBuy;
			@BindView(R.id.title)
			TextView title;
			@BindView(R.id.price)
			TextView price;

			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}

	private void sendPurchase(final Purchase purchase) {
		AppUtils.showProgress(this, getString(R.string.billingMessage));
		// Sends the purchase's original JSON and its signature from Play, along with the
		// ONETIME_KEY preference.
		Call<String> call = api.settleAndroidConsumable(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), purchase.getOriginalJson(), purchase.getSignature());
		call.enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				AppUtils.showAlert(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			}

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (response.isSuccessful()) {
					ArrayList<String> result = AppUtils.parseList(response.body());
					if (result.size() > 1 && result.get(0).equals("FAILED")) {
						AppUtils.showAlertWithMessage(BillingActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
						return;
					} else if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
						// On SUCCESS, entry 2 is shown as the point balance only if it is all
						// digits. Entry 1 is inserted into dialogMessage34, and a value of "0"
						// skips both the Adjust events and that dialog.
						if (TextUtils.isDigitsOnly(result.get(2)))
							pointText.setText(getString(R.string.headline34, String.valueOf(result.get(2))));
						if (!result.get(1).equals("0")) {
							for (String sku: purchase.getSkus()) {
								SkuDetails skuDetails = billingLifecycle.getSkuDetails(sku);
								AdjustEvent adjustEvent = new AdjustEvent("7fu2da");
								if (skuDetails != null)
									adjustEvent.setRevenue(skuDetails.getPriceAmountMicros() / 1000000L, skuDetails.getPriceCurrencyCode());
								Adjust.trackEvent(adjustEvent);
							}
							AppUtils.showAlertWithMessage(BillingActivity.this, 0, getString(R.string.dialogMessage34, result.get(1)), R.string.dialogOk);
						}
						// The purchase is consumed on every SUCCESS reply, even when entry 1 is
						// "0", so Play lets the same SKU be bought again. FAILED replies and
						// errors leave the purchase unacknowledged, so a later purchase update may
						// send it again.
						billingLifecycle.consumePurchase(purchase);
						return;
					}
				}
				AppUtils.showAlert(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			}
		});
	}
}
