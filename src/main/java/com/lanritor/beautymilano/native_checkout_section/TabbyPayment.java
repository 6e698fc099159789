package com.lanritor.beautymilano.native_checkout_section;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

// Tabby instalments: the order is placed as for cash on delivery (saveorder), then Tabby's checkout
// page runs in a WebView; its result, recorded by the store, leads to MageNative_ViewOrder (by way of
// sendmail) or MageNative_ViewOrder_Cancelled. The "paymentcode" extra is not relied on.
public class TabbyPayment extends PlacedOrderRazorPayAndCOD {
	String gateway = "tabby";

	// saveorder succeeded: the order is paid on the gateway's page first
	@Override
	void sendmail(JSONObject order) {
		String pages = getResources().getString(R.string.base_url) + gateway + "/checkout/";
		WebView web = findViewById(R.id.tabby_webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(pages + "result")) return false;
				new MageNative_ClientRequestResponse(output -> result(new JSONObject(output.toString())), TabbyPayment.this).execute(url);
				return true;
			}
		});
		web.setVisibility(View.VISIBLE);
		try {
			web.loadUrl(pages + "index/order_id/" + order.getString("order_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void result(JSONObject json) throws JSONException {
		if (json.getString("success").equals("true") && json.getString("status").equals("paid")) {
			super.sendmail(json);
			return;
		}
		Global_Variables.cartItemcount = "0";
		ced_sessionManagement.clearcartId();
		Intent intent = new Intent(this, MageNative_ViewOrder_Cancelled.class);
		intent.putExtra("order_id", json.optString("order_id"));
		startActivity(intent);
		overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
	}
}
