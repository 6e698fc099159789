/*
 * Takes a checkout's purchase parameters, gets an SDK token through the store backend, then hands
 * the purchase to the FortSdk payment screen and reports the result back to the store.
 * requestForPayment stores the caller's map and starts getTokenFromAPI, whose reply goes to
 * processtoken; on a token it opens CustomUISample with a FortRequest built from that map plus
 * sdk_token. The registerCallback paths turn each SDK response map into PayFortData through Gson
 * and pass it to saveAdditionalinfo, which posts it and then opens either the order view (after
 * sendmail) or the cancelled-order screen. sdkToken and purchaseParam are shared by all these
 * steps, so requestForPayment has to run before any request builder.
 */
package com.lanritor.beautymilano.payfortintegration;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.payfort.fortpaymentsdk.callbacks.FortInterfaces;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.native_checkout_section.MageNative_ViewOrder_Cancelled;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.network_request_section.RestNotificatioRequest;
import com.lanritor.beautymilano.other_activities.MageNative_ViewOrder;
import com.lanritor.beautymilano.payfortintegration.data.constants.Constants;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFortPayment {


    /**
     * Request and result codes: RESPONSE_PURCHASE is the request code given to registerCallback,
     * and the others are the codes sent to IPaymentRequestCallBack by requestPurchase and
     * GetTokenFromServer.
     */
    public static final int  RESPONSE_GET_TOKEN         = 111;
    public static final int  RESPONSE_PURCHASE          = 222;
    public static final int  RESPONSE_PURCHASE_CANCEL   = 333;
    public static final int  RESPONSE_PURCHASE_SUCCESS  = 444;
    public static final int  RESPONSE_PURCHASE_FAILURE  = 555;





    /**
     * LANGUAGE_TYPE is sent under the language key by getTokenParams.
     */
    public static final String CURRENCY_TYPE = "SAR";
    public static final String LANGUAGE_TYPE = "ar";





    /**
     * Sent as merchant_identifier in the token request JSON built by getTokenParams.
     */
    private static final String MERCHANT_IDENTIFIER = "YOUR_MERCHANT_IDENTIFIER";

    /**
     * Algorithm name handed to MessageDigest.getInstance in getSignature.
     */
    private static final String SHA_TYPE = "SHA-512";


    /**
     * Environment argument for both FortSdk.registerCallback calls; customPayfortRequest takes its
     * environment from Constants instead.
     */
    private static final String SDK_ENVIRONMENT = "https://checkout.payfort.com";


    // Rest API location dev/live server
    public static final String LIVE_TOKEN_URL        = "https://paymentservices.payfort.com/FortAPI/paymentApi";
    /**
     * Sandbox address for the same API as LIVE_TOKEN_URL.
     */
    private static final String TEST_TOKEN_URL        ="https://sbpaymentservices.payfort.com/FortAPI/paymentApi";

    /**
     * Same address as LIVE_TOKEN_URL; getTokenFromAPI sends it as the url field to the store's
     * generateToken endpoint, next to the JSON in data.
     */
    private static final String WS_GET_TOKEN        = "https://paymentservices.payfort.com/FortAPI/paymentApi";



    /**
     * JSON keys of the token request; access_code and signature are declared here but not filled
     * in by getTokenParams.
     */
    private static final String KEY_MERCHANT_IDENTIFIER    = "merchant_identifier";
    private static final String KEY_ACCESS_CODE            = "access_code";
    private static final String KEY_SERVICE_COMMAND        = "service_command";
    private static final String KEY_LANGUAGE               = "language";
    private static final String KEY_DEVICE_ID              = "device_id";
    private static final String KEY_SIGNATURE              = "signature";


    /**
     * SDK_TOKEN is the service_command value of the token request; PURCHASE and AUTHORIZATION are
     * public command names for callers.
     */
    private static final String SDK_TOKEN      = "SDK_TOKEN";
    public static final String PURCHASE       = "PURCHASE";
    public static final String AUTHORIZATION  = "AUTHORIZATION";

    /**
     * Caller-supplied callback manager, passed to registerCallback so the SDK can deliver its
     * result.
     */
    private com.payfort.fortpaymentsdk.callbacks.FortCallBackManager fortCallback= null;
    /**
     * Empty until processtoken or GetTokenFromServer stores a non-empty token; the request
     * builders copy it into purchaseParam as sdk_token.
     */
    private String sdkToken;
    private Activity context;
    private IPaymentRequestCallBack iPaymentRequestCallBack;
    /**
     * Null until requestForPayment; the request builders put sdk_token into this same map, so the
     * caller's map is changed too.
     */
    private HashMap<String, Object> purchaseParam = null;


    /**
     * Turns the SDK's response maps, re-serialised as JSON, into PayFortData objects.
     */
    private final Gson gson;
    /**
     * Set to PRODUCTION by customPayfortRequest just before its environment string is read.
     */
    private Constants.ENVIRONMENTS_VALUES mEnvironment;
    private String TAG = "pay_fort_check";



    /**
     * The Activity is needed for resources, session stores and intents, and because finish and
     * overridePendingTransition are called on it; sdkToken starts as an empty string.
     */
    public PayFortPayment(Activity context, com.payfort.fortpaymentsdk.callbacks.FortCallBackManager fortCallback,
                          IPaymentRequestCallBack iPaymentRequestCallBack) {
        this.context = context;
        this.fortCallback = fortCallback;
        this.iPaymentRequestCallBack = iPaymentRequestCallBack;
        this.sdkToken = "";
        this.gson = new Gson();
    }

    /**
     * Entry point: keeps the map for the later purchase request, then starts the token request;
     * everything after this runs asynchronously from the request callbacks.
     */
    public void requestForPayment(HashMap<String, Object> purchaseParam) {

        this.purchaseParam = purchaseParam;

        getTokenFromAPI();
    }


    /**
     * Builds the endpoint from the base_url string resource plus the generateToken path and posts
     * two fields, url and data (the JSON from getTokenParams); processtoken handles the reply.
     */
    private void getTokenFromAPI() {
        String url;
        String webURL = context.getResources().getString(R.string.base_url);
        url = webURL + "mobiconnect/checkout/generateToken/";


        HashMap<String, String> params = new HashMap<>();
        params.put("url", WS_GET_TOKEN);
        params.put("data", getTokenParams());


        RestNotificatioRequest magenativerequest = new RestNotificatioRequest(output -> processtoken(output),
                context, "POST", params);
        magenativerequest.execute(url);



    }

    /**
     * For a reply such as {"success":"true","response":"{\"sdk_token\":\"abc\"}"} the response
     * field is itself a JSON string and is parsed a second time, sdkToken becomes abc and the
     * custom payment screen opens. Any other success value only shows the server's message as a
     * toast, if there is one.
     */
    private void processtoken(Object output) throws JSONException {
        Log.i(TAG, "Servertokenoutput: " + output);

        JSONObject jObject = new JSONObject(output.toString());

            if (jObject.getString("success").equals("true")) {
                // With success true but no response key nothing happens, so the user is not moved
                // on.
                if (jObject.has("response")) {

                    JSONObject payFortData = new JSONObject(jObject.getString("response"));

                    // getString throws JSONException if sdk_token is missing, so this check only
                    // catches a key that is present but empty.
                    if (!TextUtils.isEmpty(payFortData.getString("sdk_token"))) {
                        this.sdkToken = payFortData.getString("sdk_token");

                        Log.i("pay_fort_check", "sdkToken onPostExecute: " + sdkToken);

                        customPayfortRequest();

                    } else {
                        Log.i(TAG, "payFortDatafromAPI : " + jObject.getString("response"));
                    }
                }
            } else {

                if (jObject.has("message")) {
                    Toast.makeText(context, jObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }

    }


    /**
     * Registers the purchase with FortSdk; unlike requestPurchase these callbacks do not notify
     * iPaymentRequestCallBack and only report the result through saveAdditionalinfo.
     */
    private void requestPurchaseforAPI() {

        try {
            FortSdk.getInstance().registerCallback(context, getPurchaseFortRequest(),
                    SDK_ENVIRONMENT, RESPONSE_PURCHASE, fortCallback, new FortInterfaces.OnTnxProcessed() {
                        @Override
                        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            PayFortData payFortData = null;
                            // The response map becomes a JSONObject so Gson can fill PayFortData,
                            // and the full JSON text is kept in paymentResponse.
                            JSONObject json = new JSONObject(fortResponseMap);

                            payFortData = gson.fromJson(json.toString(), PayFortData.class);
                            payFortData.paymentResponse = json.toString();

                            Log.i("pay_fort_check", "250_Cancel Response" + json);

                            try {
                                // The third argument is the failure flag: "true" for cancel and
                                // failure, "false" for success; without a merchant_reference the
                                // JSONException is caught and nothing is saved.
                                saveAdditionalinfo(json.getString("merchant_reference"), json.toString(), "true");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            PayFortData payFortData = null;
                            JSONObject json = new JSONObject(fortResponseMap);
                            payFortData = gson.fromJson(json.toString(), PayFortData.class);
                            payFortData.paymentResponse = json.toString();

                            Log.i("pay_fort_check", "267_Success Response" + json);

                            try {
                                saveAdditionalinfo(json.getString("merchant_reference"), json.toString(), "false");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            Log.i("pay_fort_check", "Failure Response" + fortResponseMap.toString());
                            PayFortData payFortData = null;
                            JSONObject json = new JSONObject(fortResponseMap);
                            payFortData = gson.fromJson(json.toString(), PayFortData.class);
                            payFortData.paymentResponse = json.toString();


                            try {
                                saveAdditionalinfo(json.getString("merchant_reference"), json.toString(), "true");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // Opens the custom payment UI with the purchase request
    private void customPayfortRequest()
    {

        // The custom screen always runs against production; its intent carries the FortRequest
        // under fortRequest and the environment string under env.
        mEnvironment = Constants.ENVIRONMENTS_VALUES.PRODUCTION;
        final Intent intent = new Intent(context, CustomUISample.class);
        intent.putExtra("fortRequest", getPurchaseFortRequestForCustomview());
        intent.putExtra("env", mEnvironment.getSdkEnvironemt());
        context.startActivity(intent);

        // Finishing the calling Activity takes it off the back stack once the payment screen is
        // started.
        context.finish();

    }

    private com.payfort.fortpaymentsdk.domain.model.FortRequest getPurchaseFortRequestForCustomview() {
        com.payfort.fortpaymentsdk.domain.model.FortRequest fortRequest = new com.payfort.fortpaymentsdk.domain.model.FortRequest();

        // Asks the SDK to show its own result page; sdk_token is added to purchaseParam before the
        // map is attached.
        fortRequest.setShowResponsePage(true);
        purchaseParam.put("sdk_token", sdkToken);
        fortRequest.setRequestMap(purchaseParam);

        return fortRequest;

    }



    /**
     * Same registration as requestPurchaseforAPI, but each callback first reports to
     * iPaymentRequestCallBack with RESPONSE_PURCHASE_CANCEL, _SUCCESS or _FAILURE, skipped when
     * that callback is null, then posts the result with saveAdditionalinfo.
     */
    private void requestPurchase() {
        try {

            FortSdk.getInstance().registerCallback(context, getPurchaseFortRequest(),
                    SDK_ENVIRONMENT, RESPONSE_PURCHASE, fortCallback, new FortInterfaces.OnTnxProcessed() {
                        @Override
                        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {

                            PayFortData payFortData = null;
                            JSONObject json = new JSONObject(fortResponseMap);

                            payFortData = gson.fromJson(json.toString(), PayFortData.class);
                            payFortData.paymentResponse = json.toString();

                            Log.i("pay_fort_check", "250_Cancel Response" + json);

                            if (iPaymentRequestCallBack != null) {
                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_PURCHASE_CANCEL, payFortData);
                            }

                            try {
                                saveAdditionalinfo(json.getString("merchant_reference"), json.toString(), "true");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            PayFortData payFortData = null;
                            JSONObject json = new JSONObject(fortResponseMap);


                            payFortData = gson.fromJson(json.toString(), PayFortData.class);
                            payFortData.paymentResponse = json.toString();


                            Log.i("pay_fort_check", "267_Success Response" + json);

                            if (iPaymentRequestCallBack != null) {
                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_PURCHASE_SUCCESS, payFortData);
                            }

                            try {
                                saveAdditionalinfo(json.getString("merchant_reference"), json.toString(), "false");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
                            Log.i("pay_fort_check", "Failure Response" + fortResponseMap.toString());
                            PayFortData payFortData = null;
                            JSONObject json = new JSONObject(fortResponseMap);

                            payFortData = gson.fromJson(json.toString(), PayFortData.class);
                            payFortData.paymentResponse = json.toString();
                            if (iPaymentRequestCallBack != null) {
                                iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_PURCHASE_FAILURE, payFortData);
                            }

                            try {
                                saveAdditionalinfo(json.getString("merchant_reference"), json.toString(), "true");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Requires requestForPayment to have run, since sdk_token is written into purchaseParam; the
     * token is whatever sdkToken holds at call time.
     */
    private com.payfort.fortpaymentsdk.domain.model.FortRequest getPurchaseFortRequest() {
        com.payfort.fortpaymentsdk.domain.model.FortRequest fortRequest = new com.payfort.fortpaymentsdk.domain.model.FortRequest();

        Log.i(TAG, "314_getPurchaseFortRequest_purchaseParam: " + purchaseParam);
        Log.i(TAG, "315_getPurchaseFortRequest_sdkToken: " + sdkToken);

        purchaseParam.put("sdk_token", sdkToken);
        fortRequest.setRequestMap(purchaseParam);

        return fortRequest;
    }

    // Hex digest of the request string, computed with SHA_TYPE
    private static String getSignature(String str) {
        String signature = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance(SHA_TYPE);
            crypt.update(str.getBytes());
            byte[] digest = crypt.digest();
            signature = String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signature;
    }


    /**
     * Builds the token request JSON with service_command SDK_TOKEN, the merchant identifier,
     * LANGUAGE_TYPE and the SDK's device id; on a JSONException the keys added so far are still
     * returned as text.
     */
    public String getTokenParams() {

        JSONObject jsonObject = new JSONObject();
        try {

            String deviceId = FortSdk.getDeviceId(context);


            Log.i(TAG, "KEY_LANGUAGE: " + KEY_LANGUAGE);
            Log.i(TAG, "KEY_DEVICE_ID: " + deviceId);
            Log.i(TAG, "KEY_MERCHANT_IDENTIFIER: " + MERCHANT_IDENTIFIER);
            Log.i(TAG, "KEY_SERVICE_COMMAND: " + SDK_TOKEN);


            // the store adds the merchant's access code and signs the request with its phrase
            jsonObject.put(KEY_SERVICE_COMMAND, SDK_TOKEN);
            jsonObject.put(KEY_MERCHANT_IDENTIFIER, MERCHANT_IDENTIFIER);
            jsonObject.put(KEY_LANGUAGE, LANGUAGE_TYPE);
            jsonObject.put(KEY_DEVICE_ID, deviceId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("REpo","pay_fort_check_219_JsonString: "+jsonObject);
        return String.valueOf(jsonObject);
    }


    /**
     * Posts the getTokenParams JSON straight to the URL in args[0] and returns the body only on
     * HTTP 200, otherwise an empty string; spaces in the URL become %20 before parsing.
     */
    private class GetTokenFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            URL url;
            String response = "";

            try {
                String urlString = args[0];// URL to call
                urlString = urlString.replace(" ", "%20");
                url = new URL(urlString);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("content-type", "application/json");

                String str = getTokenParams();
                Log.i("pay_fort_check", "126_str: " + str);

                byte[] outputBytes = str.getBytes("UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(outputBytes);
                os.close();
                conn.connect();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) { //code 200
                    response = convertStreamToString(conn.getInputStream());
                    Log.i("pay_fort_check", "139_response doInBackground: " + response);
                }
            } catch(IOException ex) {
                ex.printStackTrace();
            }

            return response;   //Here returns the serverResponse
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.i("pay_fort_check", "response onPostExecute: " + response);
            try {

                // An empty body makes Gson return null, and the exception this causes is caught
                // below, so no callback is made.
                PayFortData payFortData = gson.fromJson(response, PayFortData.class);


                // With a token the purchase is registered at once; without one the raw reply goes
                // to the callback under RESPONSE_GET_TOKEN in paymentResponse.
                if (!TextUtils.isEmpty(payFortData.sdkToken)) {
                    sdkToken = payFortData.sdkToken;
                    Log.i("pay_fort_check", "sdkToken onPostExecute: " + sdkToken);
                    requestPurchase();
                } else {
                    payFortData.paymentResponse = response;
                    Log.i("pay_fort_check", "payFortData onPostExecute: " + payFortData);
                    iPaymentRequestCallBack.onPaymentRequestResponse(RESPONSE_GET_TOKEN, payFortData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null for a null stream; lines are joined with no separators, so line breaks in
         * the body are lost.
         */
        private String convertStreamToString(InputStream inputStream) {
            String line = null;
            if (inputStream == null) {
                return line;
            }
            StringBuilder total = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 1024);
                while ((line = reader.readLine()) != null) {
                    total.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return total.toString();
        }
    }


    /**
     * Posts the payment result for the order: reference_id, the raw response JSON, the failure
     * flag, customer_id when logged in or else the guest cart_id, and type. The reply decides the
     * next screen.
     */
    void saveAdditionalinfo(String order_id, String optionalresponse, String failure) {

        MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(context);
        SessionManagement_login sessionManagement_login = new SessionManagement_login(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reference_id", order_id);
        params.put("additional_information", optionalresponse);
        params.put("failure", failure);


        if(sessionManagement_login.isLoggedIn())
        {
            params.put("customer_id", sessionManagement_login.getCustomerid());

        }
        else {
            params.put("cart_id", sessionManagement.getCartId());
        }

        params.put("type", "android1");



        String url;
        String webURL = context.getResources().getString(R.string.base_url);
        final String targetURL = "mobiconnect/checkout/additionalinfo";
        url = webURL + targetURL;

        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                if (Global_Variables.enable_Log) {
                    Log.i("REpo", "output_436 : " + output);
                }
                JSONObject jObject = new JSONObject(output.toString());

                // Server success with failure "false" goes on to sendmail; server success with
                // failure "true" opens the cancelled screen with the server's order_id; any other
                // reply opens it with the merchant reference passed in.
                if (jObject.getString("success").equals("true"))
                {


                    if(failure.equals("false")) {
                        sendmail(jObject,order_id);
                    }
                    else {

                        Intent intent = new Intent(context, MageNative_ViewOrder_Cancelled.class);
                        intent.putExtra("order_id", jObject.getString("order_id"));
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    }


                }
                else
                {
                    Intent intent = new Intent(context, MageNative_ViewOrder_Cancelled.class);
                    intent.putExtra("order_id", order_id);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                }
            }
        }, context, "POST", params).execute(url);

    }

    /**
     * Reads order_id from the additionalinfo reply, asks the store to send the order email, and
     * opens the order view on any reply, adding fort_id as payfort_ref when present; without
     * order_id the JSONException is caught and no screen opens.
     */
    private void sendmail(JSONObject jObject, String oid) {
        HashMap<String, String> params;
        try {
            final String orderid = jObject.getString("order_id");
            params = new HashMap<String, String>();
            params.put("order_id", orderid);


            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {

                    Log.i(TAG,"processFinish: "+output.toString());
                    Intent intent = new Intent(context, MageNative_ViewOrder.class);
                    intent.putExtra("order_id", orderid);
                    if (jObject.has("fort_id")) {
                        intent.putExtra("payfort_ref", jObject.getString("fort_id"));
                    }
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);


                }
            }, context, "POST", params).execute(context.getResources().getString(R.string.base_url)+"mobiconnect/index/sendOrderEmail");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();

        }
    }


    /**
     * Posts the order id to the reorder endpoint and stores the cart_id from the reply in the
     * session, so later cart calls use that cart.
     */
    private void createOrder(String orderid)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderid);
        String webURL = context.getResources().getString(R.string.base_url);
        final String targetURL = "mobiconnect/checkout/getReorder";
        String url = webURL + targetURL;

        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                JSONObject jsonObject = new JSONObject(output.toString());

                MageNative_SessionManagement sessionManagement = new MageNative_SessionManagement(context);
                sessionManagement.savecartid(jsonObject.getString("cart_id"));

                Log.i(TAG,"processFinish: "+output.toString());


            }
        }, context, "POST", params).execute(url);

    }


}
