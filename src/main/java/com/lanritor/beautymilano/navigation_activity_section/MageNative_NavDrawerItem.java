package com.lanritor.beautymilano.navigation_activity_section;

public class MageNative_NavDrawerItem {

    private String title;
    private int icon;

    public MageNative_NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }
}
