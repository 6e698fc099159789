/*
 * Shows the children of one category. On creation it builds a category request URL from the ID
 * extra and an optional store ID, and sends it through the async client. On reply it parses the
 * JSON into subcategory rows for the list. When the reply marks the category as having products, a
 * product gallery and a view-all link sit above the list; otherwise a banner header with a looping
 * zoom sits there instead. A row tap opens either another subcategory screen or a product listing,
 * chosen by the row's child flag. A gallery tap opens a product pager at the tapped product.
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

public class MageNative_SubCategoryListingBasic2 extends MageNative_NavigationActivity {
    private ListView subcategoryListView;
    static final String KEY_ITEM = "data"; // parent node
    static final String KEY_SUB_ITEM1 = "subcategory";
    static final String KEY_SUB_ITEM2 = "product";
    static final String KEY_NAME = "category_name";
    static final String KEY_ID = "category_id";
    static final String KEY_Has_child = "has_child";
    static final String KEY_Image = "product_image";
    /**
     * Holds the raw reply text between request() and applydata(). Being static, it is shared by
     * every instance of this screen.
     */
    static String Jstring = "";
    SessionManagement_login sessionManagement_login;
    JSONArray subcategory = null;
    JSONArray product = null;
    JSONObject jsonObj = null;
    MageNative_LazyAdapter lazyAdapter;
    MageNative_FunctionalityList functionalityList;
    String ID;
    TextView viewall;
    ImageView linebelowviewall;
    ImageView productview;
    String[] productData;
    RelativeLayout subcat;
    MageNative_Picadapter PicAdapter;
    /**
     * Product IDs in the same order as the gallery items, so a gallery position indexes straight
     * into this list when the product pager opens.
     */
    ArrayList<String> proids;
    ArrayList<HashMap<String, String>> SubCategoryData;
    /**
     * Parallel lists: index i of products, productsnames and productsprice, like index i of
     * proids, all describe product i of the reply, in reply order.
     */
    List<String> products = new ArrayList<>();
    List<String> productsnames = new ArrayList<>();
    List<String> productsprice = new ArrayList<>();
    /**
     * Set from the first entry of the reply's havingproduct array; only the exact value IN turns
     * on the product gallery branch.
     */
    String havingproduct = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        // Inflates this screen's layout into the frame that super.onCreate sets up, so the
        // findViewById calls below must come after it.
        getLayoutInflater().inflate(R.layout.magenative_sub_category_listing, contentFrameLayout, true);
        subcategoryListView = findViewById(R.id.MageNative_subcategorylist);
        viewall = findViewById(R.id.MageNative_viewall);
        subcat = findViewById(R.id.MageNative_subcat);
        linebelowviewall = findViewById(R.id.MageNative_linebelowviewall);
        SubCategoryData = new ArrayList<>();
        proids = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        functionalityList = new MageNative_FunctionalityList(getApplicationContext());
        sessionManagement_login = new SessionManagement_login(MageNative_SubCategoryListingBasic2.this);
        // Kept in a field so the view-all link can reopen this same category as a product listing.
        ID = bundle.getString("ID");
        // For example, ID 12 and store ID 3 give base_url +
        // "mobiconnect/category/getmaincategories?id=12&store_id=3". With no stored store ID, the
        // store_id parameter is left off.
        String URL = getResources().getString(R.string.base_url) + "mobiconnect/category/getmaincategories?id=" + bundle.getString("ID");
        if (sessionManagement_login.getStoreId() != null) {
            URL = URL + "&store_id=" + sessionManagement_login.getStoreId();
        }
        request(URL);
    }

    public void request(final String URL) {


        try {
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object result) {
                    // Only when the add-on check passes is the reply kept and parsed. Otherwise a
                    // blocking dialog offers a retry, and nothing is shown in the list.
                    if (functionalityList.getExtensionAddon()) {
                        Jstring = result.toString();
                        applydata();

                    } else {
                        final Dialog dialog = new Dialog(MageNative_SubCategoryListingBasic2.this, R.style.PauseDialog);
                        final ViewGroup view = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
                        view.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.AppTheme));
                        dialog.setTitle(getResources().getString(R.string.oops));
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View addView = layoutInflater.inflate(R.layout.magenative_activity_no_module, null, false);
                        dialog.setContentView(addView);
                        // Not cancelable, so the dialog can be closed only through the continue
                        // text below, and that always resends the request.
                        dialog.setCancelable(false);
                        final TextView conti = dialog.findViewById(R.id.conti);
                        conti.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Resends the same URL, so the add-on check runs again on the new
                                // reply.
                                request(URL);
                            }
                        });
                        dialog.show();

                    }
                }
            }, MageNative_SubCategoryListingBasic2.this).execute(URL);
        } catch (Exception e) {
            // An exception while starting the request is only logged; no dialog or retry follows.
            e.printStackTrace();
        }
    }

    public void applydata() {
        try {
            jsonObj = new JSONObject(Jstring);

            // A header value of the string false ends parsing here. The error screen is started
            // with CLEAR_TASK plus NEW_TASK, so it replaces the whole back stack.
            if (jsonObj.has("header") && jsonObj.getString("header").equals("false")) {
                Intent i = new Intent(getApplicationContext(), MageNative_UnAuthourizedRequestError.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            } else {
                subcategory = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM1);
                // getString(0) throws if havingproduct is missing or empty. Control then jumps to
                // the catch at the end, and the list never gets its adapter.
                havingproduct = jsonObj.getJSONObject(KEY_ITEM).getJSONArray("havingproduct").getString(0);
                if (havingproduct.equals("IN")) {
                    viewall.setVisibility(View.VISIBLE);
                    linebelowviewall.setVisibility(View.VISIBLE);
                    product = jsonObj.getJSONObject(KEY_ITEM).getJSONArray(KEY_SUB_ITEM2);
                } else {
                    viewall.setVisibility(View.GONE);
                    linebelowviewall.setVisibility(View.GONE);
                    // Without products, a non-clickable banner header shows the category image or
                    // a bundled static banner, with the category name over it.
                    final View headersubcategory = View.inflate(MageNative_SubCategoryListingBasic2.this, R.layout.magenative_sub_cat_banner, null);
                    headersubcategory.setClickable(false);
                    headersubcategory.setOnClickListener(null);
                    final ImageView subcatimg = headersubcategory.findViewById(R.id.MageNative_imageView);
                    final TextView catname_text = headersubcategory.findViewById(R.id.MageNative_cat);
                    final String has_category_img = jsonObj.getJSONObject(KEY_ITEM).getString("has_category_image");
                    final String category_name = jsonObj.getJSONObject(KEY_ITEM).getString("category_name");
                    // Only the exact value Yes loads the remote banner; any other value uses the
                    // bundled drawable.
                    if (has_category_img.equals("Yes")) {
                        final String category_banner_image = jsonObj.getJSONObject(KEY_ITEM).getString("category_banner_image");
                        // The placeholder shows both while loading and when the load fails.
                        Glide.with(getApplicationContext()).load(category_banner_image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(subcatimg);
                        catname_text.setText(category_name);

                    } else {
                        subcatimg.setImageDrawable(getResources().getDrawable(R.drawable.subcategorystaticbanner));
                        catname_text.setText(category_name);

                    }

                    Animation zoomin = AnimationUtils.loadAnimation(MageNative_SubCategoryListingBasic2.this, R.anim.magenative_zoomin);
                    // 10000 ms gives one 10-second zoom pass.
                    zoomin.setDuration(10000);
                    subcatimg.startAnimation(zoomin);
                    // The listener is attached just after start; its end callback still fires once
                    // the first 10-second pass finishes.
                    zoomin.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // From the second pass on, one animation restarts itself from its own
                            // end callback, so the zoom repeats every 10 seconds while the view is
                            // shown.
                            final Animation zoomin1 = AnimationUtils.loadAnimation(MageNative_SubCategoryListingBasic2.this, R.anim.magenative_zoomin);
                            zoomin1.setDuration(10000);
                            subcatimg.startAnimation(zoomin1);
                            zoomin1.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    subcatimg.startAnimation(zoomin1);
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
                    // Header views are added before setAdapter further down. Older Android
                    // versions accept ListView headers only before the adapter is set.
                    subcategoryListView.addHeaderView(headersubcategory);
                    subcat.setBackgroundColor(getResources().getColor(R.color.subcat));
                }


                for (int i = 0; i < subcategory.length(); i++) {
                    // Each getString below throws if its key is absent. That aborts the loop and
                    // the rest of the method through the catch, so the list stays without an
                    // adapter.
                    JSONObject c = subcategory.getJSONObject(i);

                    // Storing each json item in variable
                    String category_id = c.getString(KEY_ID);
                    String category_name = c.getString(KEY_NAME);
                    String has_child = c.getString(KEY_Has_child);
                    String category_image = c.getString("category_image");
                    String product_count = c.getString("product_count");
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put(KEY_ID, category_id);
                    map.put(KEY_NAME, category_name);
                    map.put(KEY_Has_child, has_child);
                    map.put("category_image", category_image);
                    map.put("product_count", product_count);

                    // adding HashList to ArrayList
                    SubCategoryData.add(map);
                }

                if (havingproduct.equals("IN")) {
                    // Only here is the product array read; it was fetched above in the IN branch,
                    // so this block must stay under the same havingproduct test.
                    productData = new String[product.length()];
                    for (int i = 0; i < product.length(); i++) {
                        JSONObject p = product.getJSONObject(i);

                        String image = p.getString("product_image");
                        String name = p.getString("product_name");

                        productData[i] = image;
                        String product_id = p.getString("product_id");
                        proids.add(product_id);
                        products.add(image);
                        productsnames.add(name);
                        String product_price = p.getString("product_price");
                        productsprice.add(product_price);
                    }


                    View headersubcategory = View.inflate(MageNative_SubCategoryListingBasic2.this, R.layout.magenative_headersubcategroy, null);
                    MageNative_FontSetting fontsetting = new MageNative_FontSetting();
                    fontsetting.setFontforTextviews(viewall, "Roboto-Medium.ttf", MageNative_SubCategoryListingBasic2.this);


                    // View all opens a product listing for the whole current category, using the
                    // ID from the launching intent.
                    viewall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(MageNative_SubCategoryListingBasic2.this, MageNative_ProductListing.class);
                            i.putExtra("ID", ID);
                            startActivity(i);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        }
                    });


                    View view = View.inflate(MageNative_SubCategoryListingBasic2.this, R.layout.magenative_gallery_activity, null);
                    Gallery photoGallery = view.findViewById(R.id.MageNative_gallery);
                    // The adapter takes array copies of the three parallel lists, so position i in
                    // the gallery matches index i in proids.
                    PicAdapter = new MageNative_Picadapter(MageNative_SubCategoryListingBasic2.this, products.toArray(new String[products.size()]), productsnames.toArray(new String[productsnames.size()]), productsprice.toArray(new String[productsprice.size()]));
                    photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(MageNative_SubCategoryListingBasic2.this, MageNative_ProductViewFagment.class);
                            // The pager gets the full ID list plus the tapped position. Tapping
                            // the third item, for example, sends CURRENT 2, which matches IDS
                            // entry 2.
                            i.putStringArrayListExtra("IDS", proids);
                            i.putExtra("CURRENT", position);
                            startActivity(i);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        }
                    });
                    photoGallery.setAdapter(PicAdapter);
                    // With two or more products, the second item is selected first, so the gallery
                    // opens centered on it. For example, 3 products select position 1, and a
                    // single product selects 0.
                    if (products.toArray(new String[products.size()]).length > 1) {
                        photoGallery.setSelection(1);
                    } else {
                        photoGallery.setSelection(0);
                    }
                    // The gallery is the only header in the product branch; the banner header is
                    // added only when there are no products.
                    subcategoryListView.addHeaderView(view);
                }


                lazyAdapter = new MageNative_LazyAdapter(MageNative_SubCategoryListingBasic2.this, SubCategoryData);

                // Adding data into listview
                subcategoryListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                // A transparent divider with zero height removes the row separators.
                subcategoryListView.setDividerHeight(0);
                subcategoryListView.setAdapter(lazyAdapter);

                subcategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // ListView Clicked item value
                        TextView category_has_child = view.findViewById(R.id.MageNative_category_has_child);
                        TextView category_name = view.findViewById(R.id.MageNative_categoryName);
                        TextView category_id = view.findViewById(R.id.MageNative_category_id);
                        // The child flag is compared ignoring case, so yes, Yes and YES all open a
                        // deeper subcategory screen. Any other value opens the product listing for
                        // that category.
                        if (category_has_child.getText().toString().equalsIgnoreCase("yes")) {
                            Intent i = new Intent(MageNative_SubCategoryListingBasic2.this, MageNative_SubCategoryListingBasic.class);
                            i.putExtra("ID", category_id.getText().toString());
                            startActivity(i);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        } else {
                            Intent i;

                            i = new Intent(MageNative_SubCategoryListingBasic2.this, MageNative_ProductListing.class);
                            i.putExtra("ID", category_id.getText().toString());
                            startActivity(i);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                        }

                    }
                });
            }

        } catch (Exception e) {
            // Any parsing or view error lands here and is only logged. Whatever views were set
            // before the failure stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the options menu each time the screen comes back to the foreground.
        invalidateOptionsMenu();

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the options menu before the screen is left.
        invalidateOptionsMenu();
        super.onBackPressed();

    }

}
