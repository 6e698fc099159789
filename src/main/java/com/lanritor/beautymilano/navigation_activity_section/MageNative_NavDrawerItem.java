/*
 * A drawer entry that cannot be changed once built. It holds the text shown, an icon resource and
 * the Intent the entry starts; Ced_FragmentDrawer's click handler reads that Intent.
 */
package com.lanritor.beautymilano.navigation_activity_section;

import android.content.Intent;

public class MageNative_NavDrawerItem {

    private String title;
    /**
     * A drawable resource id. Subcategory entries pass 0.
     */
    private int icon;
    private Intent target;

    /** target: the screen the entry opens; null for logout. */
    public MageNative_NavDrawerItem(String title, int icon, Intent target) {
        this.title = title;
        this.icon = icon;
        this.target = target;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }

    public Intent getTarget() {
        return this.target;
    }
}
