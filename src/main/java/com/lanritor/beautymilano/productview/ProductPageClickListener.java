/*
 * Forwards each click to the owning Product_Page's onOptionValueClick. It hands over one option's
 * JSON data, value, two text views, index and layout, all captured at construction, so one
 * listener can be attached per option while the page keeps the selection logic.
 */
package com.lanritor.beautymilano.productview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public final class ProductPageClickListener implements View.OnClickListener {
    private final Product_Page productPage;
    private final JSONObject jsonObject;
    private final String value;
    private final TextView firstView;
    private final TextView secondView;
    private final int index;
    private final RelativeLayout layout;

    public ProductPageClickListener(Product_Page productPage, JSONObject jsonObject, String value, TextView firstView, TextView secondView, int index, RelativeLayout layout) {
        this.productPage = productPage;
        this.jsonObject = jsonObject;
        this.value = value;
        this.firstView = firstView;
        this.secondView = secondView;
        this.index = index;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, so the page can tell which widget fired.
        this.productPage.onOptionValueClick(this.jsonObject, this.value, this.firstView,
                this.secondView, this.index, this.layout, view);
    }
}
