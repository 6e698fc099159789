/*
 * Shows the child categories of one category, fetched from the server with the id passed in the
 * launching intent, and sends taps on to a deeper category screen or a product listing. onCreate
 * builds the request URL and hands it to request, whose callback stores the raw response in
 * Jstring and then calls applydata, or shows a retry dialog when the functionality check fails.
 * applydata parses Jstring, fills the row maps and the parallel product lists, and adds one header
 * above the list: a product gallery when the response flags products as "IN", or else a slowly
 * zooming category banner. It then attaches the adapter and the click routing.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.extras.MageNative_FontSetting;
import com.lanritor.beautymilano.extras.MageNative_FunctionalityList;
import com.lanritor.beautymilano.navigation_activity_section.MageNative_NavigationActivity;
import com.lanritor.beautymilano.network_request_section.AsyncResponse;
import com.lanritor.beautymilano.network_request_section.MageNative_ClientRequestResponse;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the frame container of the navigation parent activity as its content area instead of
 * calling setContentView.
 */
public class MageNative_SubCategoryListingBasic extends MageNative_NavigationActivity {

    private ListView subcategoryListView;
    JSONArray subcategory=null;
    JSONArray product=null;
    JSONObject jsonObj=null;
    /**
     * First element of the response's data.havingproduct array; the exact value "IN" selects the
     * gallery header and the view-all link.
     */
    String havingproduct="";
    /**
     * These keys are read from each subcategory object and reused as keys of the row map built for
     * it, so response keys and map keys stay the same.
     */
    static final String KEY_ID = "category_id";
    static final String KEY_NAME = "category_name";
    static final String KEY_Has_child = "has_child";
    static final String KEY_Image = "product_image";
    static final String KEY_ITEM = "data";
    static final String KEY_SUB_ITEM1 = "subcategory";
    static final String KEY_SUB_ITEM2="product";
    /**
     * Holds each product's image URL at the product's index in the response array.
     */
    String[] productData;
    /**
     * products, productsnames and productsprice are filled together in one loop, so index i in
     * each list belongs to the same product.
     */
    List<String> products=new ArrayList<String>();
    List<String> productsnames=new ArrayList<String>();
    List<String> productsprice=new ArrayList<String>();
    /**
     * Product ids in gallery order; the whole list goes with a gallery tap so the detail screen
     * can page through every product and start at the tapped one.
     */
    ArrayList<String> proids;
    MageNative_LazyAdapter lazyAdapter;
    ArrayList<HashMap<String, String>> SubCategoryData;
    MageNative_FunctionalityList functionalityList;
    TextView viewall;
    MageNative_Picadapter PicAdapter;
    ImageView productview,linebelowviewall;
    RelativeLayout subcat;
    String ID;
    SessionManagement_login sessionManagement_login;
    /**
     * Raw response text; applydata parses only this field, so it must be set before applydata
     * runs.
     */
    static String Jstring = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);

        // The layout is attached to the container straight away (true), so the findViewById calls
        // below can find its views.
        getLayoutInflater().inflate(R.layout.magenative_sub_category_listing, contentFrameLayout, true);

        subcategoryListView = findViewById(R.id.MageNative_subcategorylist);
        viewall = findViewById(R.id.MageNative_viewall);
        subcat=findViewById(R.id.MageNative_subcat);
        linebelowviewall=findViewById(R.id.MageNative_linebelowviewall);
        SubCategoryData = new ArrayList<HashMap<String, String>>();
        proids = new ArrayList<>();
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // Precondition: the intent must carry extras with an "ID" string, or getExtras returns
        // null and this line throws.
        ID = bundle.getString("ID");

        sessionManagement_login =new SessionManagement_login(this);

        // For example, with ID "12" and a stored store id "3", the URL becomes base_url +
        // "mobiconnect/category/getmaincategories?id=12&store_id=3"; without a store id the
        // "&store_id" part is left off.
        String url = getResources().getString(R.string.base_url) + "mobiconnect/category/getmaincategories?id=" + bundle.getString("ID");
        if(sessionManagement_login.getStoreId()!=null){
            url = url + "&store_id=" + sessionManagement_login.getStoreId();
        }

        request(url);

    }

    /**
     * Sends one request for URL and decides in the callback whether to show the data or ask the
     * user to retry.
     */
    public void request(final String URL){

        try{

            new MageNative_ClientRequestResponse(new AsyncResponse() {

                @Override
                public void processFinish(Object output) {

                    // The response is only shown when the functionality list reports the extension
                    // add-on; otherwise it is dropped and the dialog below is shown.
                    if (functionalityList.getExtensionAddon()) {
                        Jstring = output.toString();
                        applydata();
                    } else {

                        final Dialog dialog = new Dialog(MageNative_SubCategoryListingBasic.this, R.style.PauseDialog);
                        // Colours the second child of the dialog's first decor child with the app
                        // theme colour, reaching into the window's own view tree rather than a
                        // layout of this app.
                        ViewGroup vg = (ViewGroup)(dialog.getWindow().getDecorView());
                        ViewGroup viewGroup = (ViewGroup) vg.getChildAt(0);
                        viewGroup.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                        dialog.setTitle(getResources().getString(R.string.oops));
                        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View v = li.inflate(R.layout.magenative_activity_no_module, null, false);
                        dialog.setContentView(v);
                        // The dialog cannot be closed with back or an outside tap, so the retry
                        // button is the only way out.
                        dialog.setCancelable(false);

                        TextView conti = dialog.findViewById(R.id.conti);

                        conti.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Retries with the same URL; each retry that fails the check again
                                // shows a new dialog.
                                request(URL);
                            }
                        });

                        dialog.show();
                    }
                }
            },this).execute(new String[]{URL});
        }catch (Exception e){}
    }

    /**
     * Builds the whole screen from Jstring; any JSON error or missing key throws, and the catch
     * below only prints it, so the list keeps whatever was set up before the error.
     */
    public void applydata(){
        try {
            jsonObj = new JSONObject(Jstring);
            // A header value of the string "false" means the request was refused: the task is
            // cleared and the error screen is opened, and nothing else is parsed.
            if (jsonObj.has("header") && jsonObj.getString("header").equals("false")) {
                Intent intenttohome = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                intenttohome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intenttohome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intenttohome);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }else {

                subcategory = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM1);
                // Only the first element counts; an empty havingproduct array throws here and ends
                // parsing.
                havingproduct = jsonObj.getJSONObject(KEY_ITEM).getJSONArray("havingproduct").getString(0);

                if (havingproduct.equals("IN")) {
                    viewall.setVisibility(View.VISIBLE);
                    linebelowviewall.setVisibility(View.VISIBLE);
                    product = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM2);
                }else{

                    viewall.setVisibility(View.GONE);
                    linebelowviewall.setVisibility(View.GONE);

                    //make header header view for banner
                    View header=View.inflate(this,R.layout.magenative_sub_cat_banner,null);
                    // The banner is for display only, so its click handling is removed.
                    header.setClickable(false);
                    header.setOnClickListener(null);
                    final ImageView subcatbannerimage=header.findViewById(R.id.MageNative_imageView);
                    final TextView categoryname=header.findViewById(R.id.MageNative_cat);
                    String has_category_image=jsonObj.getJSONObject(KEY_ITEM).getString("has_category_image");
                    String categoryname_fromapi=jsonObj.getJSONObject(KEY_ITEM).getString("category_name");
                    // Case-sensitive: only "Yes" loads the remote banner; any other value uses the
                    // bundled static banner, and both paths show the category name from the
                    // response.
                    if (has_category_image.equals("Yes")){
                        String category_banner_image=jsonObj.getJSONObject(KEY_ITEM).getString("category_banner_image");
                            // Glide shows the placeholder while loading and also when loading
                            // fails.
                            Glide.with(getApplicationContext())
                                    .load(category_banner_image)
                                    .placeholder(R.drawable.banner_placeholder)
                                    .error(R.drawable.banner_placeholder)
                                    .into(subcatbannerimage);

                            categoryname.setText(categoryname_fromapi);
                    }else{

                        subcatbannerimage.setImageDrawable(getResources().getDrawable(R.drawable.subcategorystaticbanner));
                        categoryname.setText(categoryname_fromapi);

                    }

                    // The first zoom lasts 10 seconds; when it ends, a second zoom starts and
                    // restarts itself at each end, so the banner keeps zooming for as long as the
                    // view animates.
                    Animation zoomin = AnimationUtils.loadAnimation(this, R.anim.magenative_zoomin);
                    zoomin.setDuration(10000);
                    subcatbannerimage.startAnimation(zoomin);
                    zoomin.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final Animation zoominloop = AnimationUtils.loadAnimation(MageNative_SubCategoryListingBasic.this, R.anim.magenative_zoomin);
                            zoominloop.setDuration(10000);
                            subcatbannerimage.startAnimation(zoominloop);
                            zoominloop.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    subcatbannerimage.startAnimation(zoominloop);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                     // Both header paths add their header before setAdapter below, which older
                     // Android versions require for ListView headers.
                     subcategoryListView.addHeaderView(header);
                     // The subcat background colour is applied only in the banner path.
                     subcat.setBackgroundColor(getResources().getColor(R.color.subcat));
                }

                // Each subcategory object must hold all five keys; a missing key throws and stops
                // building the rows.
                for (int i = 0; i < subcategory.length(); i++) {
                    JSONObject c = subcategory.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(KEY_ID);
                    String name = c.getString(KEY_NAME);
                    String Has_child = c.getString(KEY_Has_child);
                    String categoryimage=c.getString("category_image");
                    String product_count = c.getString("product_count");

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put(KEY_ID, id);
                    map.put(KEY_NAME, name);
                    map.put(KEY_Has_child, Has_child);
                    map.put("category_image",categoryimage);
                    map.put("product_count",product_count);
                    SubCategoryData.add(map);

                }

                if (havingproduct.equals("IN")) {

                    // Sized to the product count so each image URL lands at its own index.
                    productData = new String[product.length()];

                    for (int i = 0; i < product.length(); i++) {
                        JSONObject d = product.getJSONObject(i);
                        String product_image = d.getString(KEY_Image);
                        String product_name = d.getString("product_name");
                        // The image URL is stored both in productData and in products.
                        productData[i] = product_image;
                        String productid = d.getString("product_id");
                        proids.add(productid);
                        products.add(product_image);
                        productsnames.add(product_name);
                        productsprice.add(d.getString("product_price"));

                    }

//             Seting font in text view
                    MageNative_FontSetting mageNative_fontSetting = new MageNative_FontSetting();
                    mageNative_fontSetting.setFontforTextviews(viewall, "Roboto-Medium.ttf", this);

                    // View-all opens the product listing for this screen's own category id, not
                    // for a child category.
                    viewall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i=new Intent(MageNative_SubCategoryListingBasic.this, MageNative_ProductListing.class);
                            i.putExtra("ID",ID);
                            startActivity(i);
                            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                        }
                    });

                    View v=View.inflate(this, R.layout.magenative_gallery_activity, null);

                    // The gallery header view is made focusable.
                    v.setFocusable(true);

                    Gallery gallery = v.findViewById(R.id.MageNative_gallery);

                    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {

                            Intent intent = new Intent(MageNative_SubCategoryListingBasic.this, MageNative_ProductViewFagment.class);
                            // The position is the tapped gallery index, which matches the index in
                            // proids because both come from the same loop over the product array.
                            intent.putStringArrayListExtra("IDS", proids);
                            intent.putExtra("CURRENT",position);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                        }
                    });


                    // The lists are copied into arrays sized to match, as the adapter takes
                    // arrays; the name and price arrays line up by index with prod.
                    String[] prod=new String[products.size()];
                    prod=products.toArray(prod);

                    String[] prodname=new String[productsnames.size()];
                    prodname=productsnames.toArray(prodname);

                    String[] prodprice=new String[productsprice.size()];
                    prodprice=productsprice.toArray(prodprice);
                    PicAdapter = new MageNative_Picadapter(this, prod,prodname,prodprice);

                    gallery.setAdapter(PicAdapter);

                    gallery.setAdapter(PicAdapter);

                    // With two or more products the second one is selected at start, for example
                    // index 1 of 5; with one product the only item, index 0, is selected.
                    if (prod.length>1) {
                        gallery.setSelection(1);
                    } else {
                        gallery.setSelection(0);
                    }

                    // In this path the gallery is the only header, because the banner is added
                    // only when products are not "IN".
                    subcategoryListView.addHeaderView(v);
                }

                lazyAdapter = new MageNative_LazyAdapter(this, SubCategoryData);
                // A transparent divider with zero height leaves no gap between rows.
                subcategoryListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                subcategoryListView.setDividerHeight(0);
                subcategoryListView.setAdapter(lazyAdapter);

                subcategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView Haschild = view.findViewById(R.id.MageNative_category_has_child);
                        TextView CategoryName = view.findViewById(R.id.MageNative_categoryName);
                        TextView CategoryId = view.findViewById(R.id.MageNative_category_id);

                        // Case-insensitive, unlike the "Yes" check for the banner: "yes" in any
                        // case opens the next category level, and any other value opens the
                        // product listing for that category.
                        if (Haschild.getText().toString().equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(MageNative_SubCategoryListingBasic.this, MageNative_SubCategoryListingBasic2.class);
                            intent.putExtra("ID", CategoryId.getText().toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                        } else {
                            Intent intent = new Intent(MageNative_SubCategoryListingBasic.this, MageNative_ProductListing.class);
                            intent.putExtra("ID", CategoryId.getText().toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                        }

                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }




    @Override
    protected void onResume(){
        // Makes the system rebuild the options menu each time the screen comes back to the front.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Also asks for the options menu to be rebuilt when the user goes back, before the normal
        // back handling runs.
        invalidateOptionsMenu();
        super.onBackPressed();
    }

}
