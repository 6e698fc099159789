/*
 * Places the order as soon as the screen opens. onCreate collects the device's ANDROID_ID, the
 * email extra, the cart id and, when present, the login credentials and store id. It posts them to
 * the saveorder endpoint through saveorder. Processorderdata reads the reply: on success, sendmail
 * asks the server to email the returned order id, then clears the local cart and opens the order
 * view. Otherwise any server message is shown as a toast and the cancelled-order screen opens.
 */
package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.MageNative_ViewOrder;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacedOrderRazorPayAndCOD extends MageNative_NavigationActivity {
	MageNative_SessionManagement ced_sessionManagement;
	SessionManagement_login ced_sessionManagement_login;
	HashMap<String, String> configdata;
	ArrayList<HashMap<String, String>> ProductData;
	HashMap<String, ArrayList<String>> bundledata;
	HashMap<String, HashMap<String, String>> finalconfigdata;
	JSONObject jsonObject;
	String saveorderurl = "";
	String email = "";
	String paymentcode="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
		getLayoutInflater().inflate(R.layout.tabby_payment, contentFrameLayout,
				true);
		ced_sessionManagement = new MageNative_SessionManagement(
				PlacedOrderRazorPayAndCOD.this);
		// Session class instance
		ced_sessionManagement_login = new SessionManagement_login(
				PlacedOrderRazorPayAndCOD.this);
		bundledata = new HashMap<String, ArrayList<String>>();
		configdata = new HashMap<String, String>();
		finalconfigdata = new HashMap<String, HashMap<String, String>>();
		ProductData = new ArrayList<HashMap<String, String>>();

		// Full endpoint URL built from the base URL resource.
		saveorderurl = getResources().getString(R.string.base_url)
				+ "mobiconnect/checkout/saveorder";
		paymentcode=getIntent().getStringExtra("paymentcode");
		email = getIntent().getStringExtra("email");

		jsonObject = new JSONObject();
		HashMap<String, String> urlParameters = new HashMap<>();
		try {
			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// The device's ANDROID_ID is what is sent under the "imei" key.
			urlParameters.put("imei", android_id);
			urlParameters.put("type", "android1");
			urlParameters.put("email", email);
			// cart_id is only sent when a cart exists; a logged-in customer is also identified by
			// hashkey and customer_id below.
			if (ced_sessionManagement.getCartId() != null) {

				urlParameters.put("cart_id", ced_sessionManagement.getCartId());
			}

			if (ced_sessionManagement_login.isLoggedIn()) {

				urlParameters.put("hashkey",
						ced_sessionManagement_login.getHahkey());
				urlParameters.put("customer_id",
						ced_sessionManagement_login.getCustomerid());
			}

			if (ced_sessionManagement_login.getStoreId() != null) {
				urlParameters.put("store_id",
						ced_sessionManagement_login.getStoreId());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs once per onCreate, so recreating the activity sends the save request again.
		saveorder(urlParameters);
	}

	public void saveorder(HashMap<String, String> urlParameters) {

		try {


			new MageNative_ClientRequestResponse(output -> Processorderdata(output.toString()),
					PlacedOrderRazorPayAndCOD.this, "POST", urlParameters)
					.execute(saveorderurl);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Processorderdata(String output) throws JSONException{

		JSONObject jsonObject=new JSONObject(output);
		// Only the exact string "true" counts as success; any other value falls through to the
		// failure path.
		if (jsonObject.getString("success").equals("true")) {
			sendmail(jsonObject);
		} else {
			if (jsonObject.getString("success").equals("false")) {
				// Compares against the English out-of-stock message and shows the localized
				// resource instead; any other message is shown as it came.
				if (jsonObject.getString("message")
						.equals(getString(R.string.saveOrderproductoutofstockInEnglish))) {
					Toast.makeText(PlacedOrderRazorPayAndCOD.this,
							R.string.saveOrderProductOutofstock,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							PlacedOrderRazorPayAndCOD.this,
							jsonObject.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Reached for every non-"true" reply, including ones whose success is neither "true"
			// nor "false", where no toast is shown.
			Intent b = new Intent(PlacedOrderRazorPayAndCOD.this,
					MageNative_ViewOrder_Cancelled.class);
			startActivity(b);
			overridePendingTransition(
					R.anim.magenative_slide_in,
					R.anim.magenative_slide_out);
		}

	}

	/**
	 * The order id from the save reply is the only parameter of the email request.
	 */
	void sendmail(JSONObject jsonObject) {
		try {
			String s = jsonObject.getString("order_id");
			HashMap<String, String> urlParameters = new HashMap<>();
			urlParameters.put("order_id", s);
			new MageNative_ClientRequestResponse(result -> {
				Log.i(TAG, "processFinish: " + result.toString());
				// The local cart is reset only after the email request answers, so the cart count
				// and cart id stay set until then.
				Global_Variables.cartItemcount = "0";
				ced_sessionManagement.clearcartId();
				invalidateOptionsMenu();
				Intent b = new Intent(
						PlacedOrderRazorPayAndCOD.this,
						MageNative_ViewOrder.class);
				// The order id is read again from the save reply, not from the email reply, so the
				// order view gets the placed order's id.
				b.putExtra("order_id",
						jsonObject.getString("order_id"));
				startActivity(b);
				overridePendingTransition(
						R.anim.magenative_slide_in,
						R.anim.magenative_slide_out);
			}, PlacedOrderRazorPayAndCOD.this, "POST", urlParameters).execute(getResources().getString(R.string.base_url) + "mobiconnect/index/sendOrderEmail");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onResume() {
		// Rebuilds the options menu so it shows the cart state after the order.
		invalidateOptionsMenu();
		super.onResume();
	}

}
