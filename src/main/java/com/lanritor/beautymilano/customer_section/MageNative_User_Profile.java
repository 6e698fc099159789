/*
 * Shows and edits the signed-in customer's profile. onCreate loads the name and email from the
 * customerInfo endpoint into the form, then lets the user rename, optionally change the password,
 * or delete the account. Each submit goes through request(), which posts the shared hashMap to the
 * updateProfile URL and hands the raw reply to fetchdata() through the result field. fetchdata()
 * then logs out, returns home or shows the server message. The changepass flag, set by a checkbox,
 * decides the validation, which keys are added to hashMap and what follows a success. Users who
 * are not logged in are sent to the login screen instead.
 */
package com.lanritor.beautymilano.customer_section;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.Global_Variables;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.other_activities.AnalyticsApplication;
import com.lanritor.beautymilano.other_activities.MageNative_UnAuthourizedRequestError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_User_Profile extends MageNative_NavigationActivity {

    EditText MageNative_first_name,MageNative_last_name,edt_email,edt_password,new_pass,cnf_password;
    /**
     * Url is built in onCreate for the updateProfile endpoint; result holds the raw reply that
     * request() passes on to fetchdata().
     */
    String cst_id, result, Email,Url= "",hashkey;
    LinearLayout change_password_layout;
    CheckBox MageNative_changepass,box;
    Button update_profile,deleteCustomer;
    /**
     * Request parameters shared by every submit: onCreate fills in email, hashkey, customer_id and
     * store_id, and each click adds more. Nothing removes entries, so keys from an earlier submit,
     * such as old_password or firstname, stay in later requests.
     */
    HashMap<String,String>hashMap;
    JSONObject jsonObj=null;
    JSONArray response=null;
    MageNative_FunctionalityList functionalityList;
    TextInputLayout input_layout_cnfpass,input_layout_newpass,input_layout_oldpass;
    /**
     * Keys used to walk replies shaped as data.customer[n], where each entry carries a status and
     * a message.
     */
    static final String KEY_ITEM = "customer";
    static final String KEY_STATUS = "status";
    static final String KEY_MESSAGE = "message";
    static final String KEY_OBJECT = "data";
    /**
     * Password-change flag kept as a string: "1" while the checkbox is ticked and "0" otherwise.
     * The click validation reads it, and fetchdata() uses it to choose logout over the home
     * screen.
     */
    String changepass="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a screen view and an Action event named after this class to the application's
        // analytics tracker before any layout work.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("User profile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(getClass().getSimpleName()).build());
        hashMap= new HashMap<>();
        Url=getResources().getString(R.string.base_url)+"mobiconnect/customer_account/updateProfile";
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        // The form is set up only for a logged-in session; otherwise the else branch redirects to
        // login.
        if (loginSession.isLoggedIn()) {
            ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
            // Inflates the profile layout into the container supplied by the parent navigation
            // activity, so every findViewById below depends on this step running first.
            getLayoutInflater().inflate(R.layout.magenative_profile_page, contentFrameLayout,
                    true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
            HashMap<String, String> user = loginSession.getUserDetails();
            String hKey = user.get(Global_Variables.KEY_HASHKEY);
            Email = user.get(Global_Variables.Key_Email);
            hashkey= user.get(Global_Variables.KEY_HASHKEY);
            cst_id = loginSession.getCustomerid();
            // Base parameters that every updateProfile request carries; store_id is added only
            // when the session has one.
            hashMap.put("email", Email);
            hashMap.put("hashkey",hashkey);
            hashMap.put("customer_id",cst_id);
            if(loginSession.getStoreId() != null){
                hashMap.put("store_id",loginSession.getStoreId());
            }
            edt_email = findViewById(R.id.MageNative_user_email);
            edt_email.setText(Email);
            // Removing the key listener stops keyboard input into the email field while the text
            // stays visible.
            edt_email.setKeyListener(null);
            edt_password = findViewById(R.id.MageNative_user_password);
            cnf_password = findViewById(R.id.MageNative_user_cnfpassword);
            new_pass = findViewById(R.id.MageNative_user_newpassword);
            MageNative_first_name = findViewById(R.id.MageNative_first_name);

            MageNative_last_name = findViewById(R.id.MageNative_last_name);
            // Separate parameter map for the one-off customerInfo lookup, so it shares no state
            // with hashMap; its hashkey comes from getHahkey on the session.
            HashMap<String,String> user_details= new HashMap<>();
            user_details.put("customer_id",loginSession.getCustomerid());
            user_details.put("hashkey",loginSession.getHahkey());
            user_details.put("store_id",loginSession.getStoreId());
            String url1= getResources().getString(R.string.base_url)+"mobiconnect/customer_account/customerInfo";
            try{
                new MageNative_ClientRequestResponse(response -> {
                    // Reads data.customer[0].customer_info and overwrites the email and name
                    // fields with the server values, replacing the session email set above.
                    JSONObject root1 = new JSONObject(response.toString());

                    JSONObject dataObj = root1.getJSONObject(KEY_OBJECT);
                    JSONArray items = dataObj.getJSONArray(KEY_ITEM);
                    JSONObject c = items.getJSONObject(0);
                    JSONObject customers = c.getJSONObject("customer_info");
                    String MageNative_email = customers.getString("email");
                    edt_email.setText(MageNative_email);
                    String newfname = customers.getString("firstname");
                    MageNative_first_name.setText(newfname);
                    String newlname = customers.getString("lastname");
                    MageNative_last_name.setText(newlname);
                    Log.i("Respo","response : "+customers);
                }, MageNative_User_Profile.this, "POST", user_details).execute(url1);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            change_password_layout =  findViewById(R.id.change_password_layout);
            // Password fields start hidden and appear only once the change-password box is ticked.
            change_password_layout.setVisibility(View.GONE);

           MageNative_changepass = findViewById(R.id.MageNative_changepass);
            // Keeps changepass and the change_password parameter in step with the checkbox. Until
            // the box is first toggled, hashMap has no change_password key at all.
            MageNative_changepass.setOnCheckedChangeListener((buttonView, isChecked) -> {
    		if (isChecked) {
               change_password_layout.setVisibility(View.VISIBLE);
               changepass="1";
               hashMap.put("change_password",changepass);
           } else {
               change_password_layout.setVisibility(View.GONE);
               changepass="0";
               hashMap.put("change_password",changepass);
           }
        });

            box= findViewById(R.id.MageNative_checkpass);
            // Switches the input type of the new and confirm fields on each toggle: ticked sets
            // only the password variation flag, unticked combines it with the text class.
            box.setOnCheckedChangeListener((compoundButton, checked) -> {
                if(checked){
                    new_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cnf_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
                else {
                    new_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cnf_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            });

            update_profile = findViewById(R.id.MageNative_Update_Profile);
            deleteCustomer = findViewById(R.id.deleteCustomer);
            update_profile.setOnClickListener(view -> {
                // Validation runs in a fixed order and stops at the first failure: empty first
                // name, then empty last name. Only while changepass is "1" does it go on to an
                // empty old, new or confirm password and a length under 8.
                final String first_name = MageNative_first_name.getText().toString();
                final String last_name = MageNative_last_name.getText().toString();
                final String emailid = edt_email.getText().toString();
                final String passwrd = edt_password.getText().toString();
                final String new_passwrd = new_pass.getText().toString();
                final String cnf_passwrd = cnf_password.getText().toString();
                if(first_name.isEmpty()) {
                    MageNative_first_name.setError(getResources().getString(R.string.empty));
                }
                else if(last_name.isEmpty()) {
                    MageNative_last_name.setError(getResources().getString(R.string.empty));
                }
                else if(changepass.equals("1") && passwrd.isEmpty()) {
                    edt_password.setError(getResources().getString(R.string.empty));
                }

                else if(changepass.equals("1") && new_passwrd.isEmpty()) {
                    new_pass.setError(getResources().getString(R.string.empty));
                }
                else if(changepass.equals("1") && cnf_passwrd.isEmpty()) {
                    cnf_password.setError(getResources().getString(R.string.empty));
                }
                else if(changepass.equals("1") && (new_passwrd.length() < 8 || cnf_passwrd.length() < 8))
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.minimum_8_character), Toast.LENGTH_LONG).show();
                }
                else {

                    // A password change adds the three password keys but not the names; a plain
                    // update adds only the names.
                    if(changepass.equals("1"))
                    {
                        hashMap.put("old_password",passwrd);
                        hashMap.put("new_password",new_passwrd);
                        hashMap.put("confirm_password",cnf_passwrd);
                    }
                    else
                    {
                        hashMap.put("firstname",first_name);
                        hashMap.put("lastname",last_name);
                    }
                    if(loginSession.getStoreId() != null){
                        hashMap.put("store_id",loginSession.getStoreId());
                    }
                    // The match check comes after the map is filled, so on a mismatch the entries
                    // above are already in hashMap. Without a password change, hidden fields that
                    // were left empty compare equal, so the request goes through.
                    if(cnf_passwrd.equals(new_passwrd)) {
                        request();
                    }
                    else
                        cnf_password.setError("Password do not match");


                }
            });
            deleteCustomer.setOnClickListener(view -> {
                // Asks for confirmation before deleting. The delete request is wired to the
                // negative button labelled yes, while the positive cancel button does nothing.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MageNative_User_Profile.this);
                alertDialogBuilder.setTitle(R.string.deletecustomer);
                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setMessage("هل أنت واثق من أنك تريد حذف الحساب الخاص بك بشكل نهائي؟");
                alertDialogBuilder.setNegativeButton(R.string.yes,
                        (arg0, arg1) -> {
                            try {
                                // The delete call sends only customer_id and hashkey, taken from
                                // the session.
                                HashMap<String, String> cartInfo = new HashMap<String, String>();
                                cartInfo.put("customer_id", loginSession.getCustomerid());
                                cartInfo.put("hashkey", loginSession.getHahkey());
                                new MageNative_ClientRequestResponse(response -> {
                                    JSONObject root1 = new JSONObject(response.toString());
                                    JSONObject dataObj = root1.getJSONObject(KEY_OBJECT);
                                    JSONArray items = dataObj.getJSONArray(KEY_ITEM);
                                    JSONObject c = items.getJSONObject(0);
                                    // On success, every local trace of the login is cleared: the
                                    // login database, the global cart count, the Facebook login,
                                    // the customer id, the session and the cart id. The reply
                                    // message is shown whether or not the delete succeeded.
                                    if (c.getString(KEY_STATUS).equals("success")) {
                                        deleteDatabase("login.db");
                                        Global_Variables.cartItemcount="0";
                                        FacebookSdk.setAutoInitEnabled(true);
                                        FacebookSdk.fullyInitialize();
                                        LoginManager.getInstance().logOut();
                                        loginSession.ClearCustomerId();
                                        loginSession.logoutUser();
                                        appSession.clearcartId();
                                    }
                                    else {
                                        Log.d(TAG, "onCreate_315: "+root1);
                                    }
                                    Toast.makeText(this, c.getString(KEY_MESSAGE), Toast.LENGTH_LONG).show();
                                }, MageNative_User_Profile.this, "POST", cartInfo).execute(getResources().getString(R.string.base_url) + "mobiconnect/customer_account/deleteCustomer");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                alertDialogBuilder.setPositiveButton(R.string.cancel,
                        (arg0, arg1) -> {
                        });
                // Showing Alert Message
                alertDialogBuilder.show();
            });
        }

        else {
            // Clear-top and no-history flags keep the login screen from stacking. This activity
            // finishes before the new one starts, so back does not return to an empty profile.
            Intent gotologin = new Intent(MageNative_User_Profile.this, MageNative_Login.class);
            gotologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotologin.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            finish();
            startActivity(gotologin);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Posts the shared hashMap to Url. When the extension add-on is enabled, the reply goes to
     * fetchdata() through the result field. Otherwise a non-cancellable dialog appears whose
     * continue button dismisses it and calls request() again with the same map.
     */
    private void request() {
        new MageNative_ClientRequestResponse(response -> {

            if (functionalityList.getExtensionAddon()) {
                result = response.toString();
                fetchdata();
            }
            else {
                final Dialog dia = new Dialog(this, R.style.PauseDialog);
                ViewGroup vg = (ViewGroup)dia.getWindow().getDecorView();
                // Reaches into the dialog's decor view by child position to tint its second child
                // with the theme colour, which relies on the window's view tree having that shape.
                View l1 = ((ViewGroup)vg.getChildAt(0)).getChildAt(1);
                l1.setBackgroundColor(getResources().getColor(R.color.AppTheme));
                dia.setTitle(getResources().getString
                        (R.string.oops));
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.magenative_activity_no_module, null,false);
                dia.setContentView(view);
                dia.setCancelable(false);
                final TextView conti = dia.findViewById(R.id.conti);
                conti.setOnClickListener(view1 -> {
                    dia.dismiss();
                    request();
                });
                dia.show();
            }

        }, MageNative_User_Profile.this, "POST", hashMap).execute(Url);
    }

    /**
     * Parses result as stored by request(). A header of "false" sends the user to the
     * unauthorized-request screen in a fresh task. Otherwise each entry of data.customer is
     * handled in turn and its message is toasted.
     */
    private void fetchdata() {
        try {
            jsonObj = new JSONObject(result);
            if(jsonObj.has("header") && jsonObj.getString("header").equals("false")){
                Intent intent = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
            else {
                response = jsonObj.getJSONObject("data").getJSONArray("customer");
                for (int i = 0; i < response.length(); i++) {
                    JSONObject c = response.getJSONObject(i);
                    String status = c.getString("status");
                    String message = null;
                    // After a successful password change the session is logged out; a plain update
                    // opens the homepage on top of a cleared stack instead.
                    if (status.equals("success")) {
                        message = c.getString("message");
                        if (changepass.equals("1")) {
                            loginSession.logoutUser();
                        }

                        else
                        {
                            Intent mi = new Intent(MageNative_User_Profile.this, MageNative_Homepage.class);
                            mi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mi);
                        }
                    }
                    else if (status.equals("error")) {
                        message = c.getString("message");

                    }
                    // For a status other than success or error, message stays null when the toast
                    // is built.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow set in onCreate simply closes this screen.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Rebuilds the options menu each time the screen returns to the foreground, before the
        // parent's onResume runs.
        invalidateOptionsMenu();
        super.onResume();
    }
}
