package com.lanritor.beautymilano.navigation_activity_section;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanritor.beautymilano.R;
import com.lanritor.beautymilano.customer_section.MageNative_Login;
import com.lanritor.beautymilano.customer_section.MageNative_User_Profile;
import com.lanritor.beautymilano.homepage.MageNative_Homepage;
import com.lanritor.beautymilano.other_activities.MageNative_CategoryListing;
import com.lanritor.beautymilano.shared_prefrences.MageNative_SessionManagement;
import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import java.util.ArrayList;

public class Ced_FragmentDrawer extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ced_fragment_drawer, container, false);
        ListView drawerList = layout.findViewById(R.id.ced_drawer_list);

        ArrayList<MageNative_NavDrawerItem> navDrawerItems = new ArrayList<>();
        navDrawerItems.add(new MageNative_NavDrawerItem(getString(R.string.drawer_home), android.R.drawable.ic_menu_compass));
        navDrawerItems.add(new MageNative_NavDrawerItem(getString(R.string.drawer_categories), android.R.drawable.ic_menu_sort_by_size));
        navDrawerItems.add(new MageNative_NavDrawerItem(getString(R.string.drawer_my_account), android.R.drawable.ic_menu_myplaces));
        drawerList.setAdapter(new MageNative_NavDrawerListAdapter(getActivity(), navDrawerItems));

        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerListener.onDrawerItemSelected(view, position);
            close();
            Intent intent;
            if (position == 0) {
                intent = new Intent(getActivity(), MageNative_Homepage.class);
            } else if (position == 1) {
                intent = new Intent(getActivity(), MageNative_CategoryListing.class);
            } else if (new SessionManagement_login(getActivity()).isLoggedIn()) {
                intent = new Intent(getActivity(), MageNative_User_Profile.class);
            } else {
                intent = new Intent(getActivity(), MageNative_Login.class);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final MageNative_SessionManagement appSession = new MageNative_SessionManagement(getActivity());
        // the toolbar is not handed to the toggle: the home button must reach onOptionsItemSelected,
        // where the navigation activity toggles the drawer and the content screens go back
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                appSession.drawer("open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                appSession.drawer("close");
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle.syncState();
    }

    public void open() {
        mDrawerLayout.openDrawer(containerView);
    }

    public void close() {
        mDrawerLayout.closeDrawer(containerView);
    }
}
