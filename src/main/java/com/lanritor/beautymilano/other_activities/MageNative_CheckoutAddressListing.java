/*
 * Lists the signed-in customer's saved addresses during checkout and hands the tapped one to the
 * one-step checkout screen. onCreate reads the hash key and customer id from the login session,
 * builds the POST parameters and calls request, which posts them to the getCustomerAddress
 * endpoint. The reply is kept in Jstring and parsed by applydata only when the extension add-on
 * flag is on; otherwise a dialog that cannot be cancelled offers a retry with the same parameters.
 * applydata turns each address object into a map in addressinfo and binds them through
 * MageNative_CheckoutAddress. A tap on a row writes that row's text into the local address
 * database and starts checkout.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.address_db.MageNative_AddressDataBaseAdapter;
import com.lanritor.beautymilano.cart_section.MageNative_CartListing;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.native_checkout_section.Add_New_CheckoutAddress;
import com.lanritor.beautymilano.native_checkout_section.MageNative_OneStepCheckout;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_CheckoutAddressListing extends MageNative_NavigationActivity {
    private ListView AddressList;
    final String KEY_ITEM = "data";
    final String KEY_ADDRESS = "address";
    final String KEY_STATUS = "status";
    /**
     * Keys of each row's HashMap, spelled the same as the JSON fields applydata reads from every
     * address object; KEY_STATE is the region field.
     */
    static final String KEY_FIRSTNAME = "firstname";
    static final String KEY_LASTNAME = "lastname";
    static final String KEY_CITY = "city";
    static final String KEY_ID = "address_id";
    static final String KEY_STREET = "street";
    static final String KEY_PINCODE = "pincode";
    static final String KEY_COUNTRY = "country";
    static final String KEY_STATE = "region";
    static final String KEY_PHONE = "phone";
    private String cst_id, Email;
    private Button txt_addressbook_button;
    private MageNative_AddressDataBaseAdapter addDataBaseAdapter;
    private JSONArray userdetail = null;
    private JSONObject jsonObject = null;
    /**
     * Created once in onCreate and only appended to by applydata; it is handed as-is to the list
     * adapter.
     */
    private ArrayList<HashMap<String, String>> addressinfo;
    private MageNative_CheckoutAddress checkoutAddress;
    private TextView add;
    private String hashkey;
    private SessionManagement_login session;
    /**
     * Url is built in onCreate from the base_url resource; Jstring holds the raw response text
     * between request and applydata.
     */
    private String Url = "", Jstring = "";
    /**
     * Stays empty unless the caller passes an addresstype extra; it decides which addresstype
     * extra, if any, is forwarded to checkout.
     */
    private String addresstype = "";
    private MageNative_FunctionalityList functionalityList;
    /**
     * A second session object on the same context, read here only for the optional store id.
     */
    private SessionManagement_login sessionManagement_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManagement_login(MageNative_CheckoutAddressListing.this);
        HashMap<String, String> user = session.getUserDetails();
        // The hash key and customer id become the hashkey and customer_id POST parameters below.
        hashkey = user.get(Global_Variables.KEY_HASHKEY);
        cst_id = session.getCustomerid();
        addDataBaseAdapter = new MageNative_AddressDataBaseAdapter(
                MageNative_CheckoutAddressListing.this);
        // open() is reassigned back to the field; the adapter has to be open before the row click
        // handler calls deleteEntry and insertEntry.
        addDataBaseAdapter = addDataBaseAdapter.open();
        addressinfo = new ArrayList<HashMap<String, String>>();
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        // Inflates this screen into the parent navigation activity's frame container with
        // attachToRoot true, so the findViewById calls that follow can find the list, button and
        // add link.
        getLayoutInflater().inflate(R.layout.magenative_checkout_address_list, viewGroup, true);
        AddressList = findViewById(R.id.MageNative_Addresslist);
        txt_addressbook_button = findViewById(R.id.MageNative_txt_addressbook_button);
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        sessionManagement_login = new SessionManagement_login(
                MageNative_CheckoutAddressListing.this);

        // Without the extra, addresstype remains "" and neither billing nor shipping is forwarded
        // later.
        if (getIntent().hasExtra("addresstype")) {
            addresstype = getIntent().getStringExtra("addresstype");
        }

        Url = this.getResources().getString(R.string.base_url)
                + "mobiconnect/customer_account/getCustomerAddress";
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto" +
                "-Medium" + ".ttf");
        txt_addressbook_button.setTypeface(tf);
        // Email is not sent to the server; it is stored with the chosen address by insertEntry.
        Email = user.get(Global_Variables.Key_Email);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("hashkey", hashkey);
        hashMap.put("customer_id", cst_id);

        if (sessionManagement_login.getStoreId() != null) {
            // optional store_id param
            hashMap.put("store_id", sessionManagement_login.getStoreId());
        }
        // The request runs asynchronously, so the list is filled later, after onCreate has
        // returned and the add listener is set.
        request(hashMap);

        add = findViewById(R.id.MageNative_addAddress);
        add.setTypeface(tf);
        // Opens the new-address form and finishes this activity, so going back from the form does
        // not return to this list.
        add.setOnClickListener(v -> {
            Intent first = new Intent(MageNative_CheckoutAddressListing.this, Add_New_CheckoutAddress.class);
            startActivity(first);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            MageNative_CheckoutAddressListing.this.finish();
        });


    }


    /**
     * Posts hashMap to Url and routes the reply; any exception thrown while creating or starting
     * the request is caught and dropped, leaving the list empty.
     */
    public void request(HashMap<String, String> hashMap) {

        try {
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // With the extension add-on on, the reply text is parsed by applydata; with it
                    // off, the reply is ignored and the dialog below is shown instead.
                    if (functionalityList.getExtensionAddon()) {
                        Jstring = output.toString();
                        applydata();
                    } else {
                        final Dialog listDialog = new Dialog(MageNative_CheckoutAddressListing.this, R.style.PauseDialog);
                        // Reaches into the dialog window's decor view by child index, first child
                        // then its second child, and paints that view AppTheme; it depends on the
                        // dialog's built-in view layout.
                        ViewGroup vg = (ViewGroup) listDialog.getWindow().getDecorView();
                        ViewGroup vg2 = (ViewGroup) vg.getChildAt(0);
                        vg2.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                        listDialog.setTitle(getResources().getString(R.string.oops));
                        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = li.inflate(R.layout.magenative_activity_no_module, null, false);
                        listDialog.setContentView(v);
                        // Not cancelable, so the only way out is the conti view, which dismisses
                        // the dialog and sends the same hashMap again, one new request per tap.
                        listDialog.setCancelable(false);

                        TextView txt_refresh = listDialog.findViewById(R.id.conti);
                        txt_refresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listDialog.dismiss();
                                request(hashMap);
                            }
                        });
                        listDialog.show();
                    }
                }
            }, MageNative_CheckoutAddressListing.this, "POST", hashMap).execute(Url);
        } catch (Exception e) {
        }

    }

    /**
     * Parses Jstring; a JSON key missing at any step throws JSONException, which is printed and
     * leaves the list unbound.
     */
    private void applydata() {
        try {
            jsonObject = new JSONObject(Jstring);
            // A header value of "false" opens the unauthorized-request screen with CLEAR_TASK and
            // NEW_TASK, clearing the task's back stack, and returns before any address is read.
            if (jsonObject.has("header")) {
                if (jsonObject.getString("header").equals("false")) {
                    Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R
                            .anim.magenative_slide_out);
                    return;
                }
            }

            // Only data.status "success" binds the list; "no_address" and any other status leave
            // it empty.
            if (jsonObject.getJSONObject(KEY_ITEM)
                    .getString(KEY_STATUS)
                    .equals("success")) {
                userdetail = jsonObject.getJSONObject(KEY_ITEM).getJSONArray(KEY_ADDRESS);
                // getString throws when any of the nine fields is missing, so one incomplete entry
                // stops the loop before the adapter is set; with three addresses where the second
                // lacks phone, only the first reaches addressinfo and nothing is shown.
                for (int i = 0; i < userdetail.length(); i++) {
                    JSONObject names = userdetail.getJSONObject(i);
                    String Address_Id = names.getString("address_id");
                    String First_Name = names.getString("firstname");
                    String Last_Name = names.getString("lastname");
                    String City = names.getString("city");
                    String State = names.getString("region");
                    String Phone = names.getString("phone");
                    String Country = names.getString("country");
                    String Street = names.getString("street");
                    String Pincode = names.getString("pincode");
                    HashMap<String, String> allAddress = new HashMap<String, String>();
                    // adding each child node to HashMap key => value
                    allAddress.put(KEY_ID, Address_Id);
                    allAddress.put(KEY_FIRSTNAME, First_Name);
                    allAddress.put(KEY_LASTNAME, Last_Name);
                    allAddress.put(KEY_CITY, City);
                    allAddress.put(KEY_STATE, State);
                    allAddress.put(KEY_PHONE, Phone);
                    allAddress.put(KEY_COUNTRY, Country);
                    allAddress.put(KEY_STREET, Street);
                    allAddress.put(KEY_PINCODE, Pincode);
                    addressinfo.add(allAddress);
                }
                checkoutAddress = new MageNative_CheckoutAddress(MageNative_CheckoutAddressListing.this,
                        addressinfo);
                // A transparent divider with height 0 removes the gaps between rows.
                AddressList.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                AddressList.setDividerHeight(0);
                AddressList.setAdapter(checkoutAddress);
                AddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                        // Marks the tapped row's checkbox image, then reads every value back from
                        // the row's TextViews rather than from addressinfo, so what gets saved is
                        // whatever the adapter wrote into those views.
                        ImageView button = view.findViewById(R.id.MageNative_selectcheckbox);
                        button.setImageResource(R.drawable.checkbox);
                        TextView txt_firstname = view
                                .findViewById(R.id.MageNative_clients_firstname);
                        TextView txt_lastname = view
                                .findViewById(R.id.MageNative_clients_lastname);
                        TextView txt_city = view.findViewById(R.id.MageNative_clients_city);
                        TextView txt_state = view.findViewById(R.id.MageNative_clients_state);
                        TextView txt_phone = view.findViewById(R.id.MageNative_clients_phone);
                        TextView txt_country = view
                                .findViewById(R.id.MageNative_clients_country);
                        TextView txt_street = view
                                .findViewById(R.id.MageNative_clients_street);
                        TextView txt_pincode = view
                                .findViewById(R.id.MageNative_clients_pincode);
                        TextView txt_id = view.findViewById(R.id.MageNative_clients_id);

                        String firsname = txt_firstname.getText().toString();
                        String adid = txt_id.getText().toString();
                        String lastname = txt_lastname.getText().toString();
                        String street = txt_street.getText().toString();
                        String city = txt_city.getText().toString();
                        String state = txt_state.getText().toString();
                        String postcode = txt_pincode.getText().toString();
                        String country = txt_country.getText().toString();
                        String phone = txt_phone.getText().toString();
                        // deleteEntry runs first and insertEntry then stores this address together
                        // with the customer's Email.
                        addDataBaseAdapter.deleteEntry();
                        addDataBaseAdapter.insertEntry(adid, firsname, lastname, street,
                                city, state,
                                postcode, country, phone, Email);

                        // Sets the static havingaddress flag on the cart screen before leaving.
                        MageNative_CartListing.havingaddress = true;
                        Intent checkout = new Intent(MageNative_CheckoutAddressListing.this,
                                MageNative_OneStepCheckout.class);
                        checkout.putExtra("role", "User");
                        // Only "billing" and "shipping" are forwarded; any other value, including
                        // "", sends no addresstype and is logged only when enable_Log is on.
                        if (addresstype.equals("billing")) {
                            checkout.putExtra("addresstype", "billing");
                        } else if (addresstype.equals("shipping")) {
                            checkout.putExtra("addresstype", "shipping");
                        } else {
                            if (Global_Variables.enable_Log)
                                Log.i("REpo", "addresstype : " + addresstype);
                        }
                        // CLEAR_TOP makes an existing checkout instance in the stack come forward,
                        // with the activities above it removed; this activity is not finished here
                        // otherwise.
                        checkout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(checkout);
                        overridePendingTransition(R.anim.magenative_slide_in, R
                                .anim.magenative_slide_out);
                    }
                });
            } else if (jsonObject.getJSONObject(KEY_ITEM)
                    .getString(KEY_STATUS)
                    .equals("no_address")) {
                // no saved addresses: nothing to show
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Asks for the options menu to be rebuilt each time the screen comes back to the front.
        invalidateOptionsMenu();
        super.onResume();
    }

}
