/*
 * A notification row whose texts, image and link data are all fixed by the constructor; the
 * getters return them unchanged.
 */
package com.lanritor.beautymilano.notification_section;

public class RowItem {

    private String id;
    private String title;
    private String text;
    private String image;
    private String linkto;
    private String linktodata;
    private String catname;

    public RowItem(String id, String title, String text, String image, String linkto, String linktodata, String catname) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.image = image;
        this.linkto = linkto;
        this.linktodata = linktodata;
        this.catname = catname;
    }

    public String getid() {
        return id;
    }

    public String gettitle() {
        return title;
    }

    public String gettext() {
        return text;
    }

    public String getimage() {
        return image;
    }

    public String getLinkto() {
        return linkto;
    }

    public String getLinktodata() {
        return linktodata;
    }

    /**
     * Unlike the other accessors, this one has no get prefix.
     */
    public String catname() {
        return catname;
    }
}
