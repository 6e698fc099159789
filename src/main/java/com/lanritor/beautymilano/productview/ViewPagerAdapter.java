package com.lanritor.beautymilano.productview;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanritor.beautymilano.extras.Global_Variables;

/**
 * Tab 0 shows the description and tab 1 the specification. Both are rendered as HTML by
 * SpecificationFragment.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    // integer to count number of tabs
    int totalTabs;
    String description,specification;
    // Constructor to the class
    public ViewPagerAdapter(Context context, FragmentManager fm, int totalTabs,String description,String specification) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
        this.description=description;
        this.specification=specification;
        Log.d(TAG, "ViewPagerAdapter: "+totalTabs);
    }
    private static final String TAG = "test1";
    // Context to call the Fragments
    Context myContext;
    // Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        // Get Fragment to be shown based on its position
        Fragment fragment = null;

        // Using a switch case to decide which fragment belongs to the position
        switch (position) {

            // In case of first item return the first Fragment
            case 0:
                if (Global_Variables.enable_Log) {
                    Log.d("REpo", "getItem: 0");
                }
                // A new fragment is built on each call, since the state adapter may drop and ask
                // again for pages that scroll away.
                fragment = new SpecificationFragment(description);
                break;

            case 1:
                if (Global_Variables.enable_Log) {
                    Log.d("REpo", "getItem: 1");
                }
                fragment = new SpecificationFragment(specification);
                break;

        }
        // Any position other than 0 or 1 returns null, so totalTabs must stay at 2 or below.
        return fragment;
    }

    // Overriden method getCount to get the number of items
    @Override
    public int getCount() {
        // The pager asks getItem for positions 0 to totalTabs - 1.
        return totalTabs;
    }
}
