/*
 * Holds one tracking event as five strings, awbNo, date, activity, details and location, set once
 * in the constructor and afterwards only read through getters.
 */
package com.lanritor.beautymilano.order_section;

public class TrackDetails {

    private String awbNo;
    private String Activity;
    private String Date;
    private String Details;
    private String Location;

    /**
     * The constructor takes date before activity, unlike the order of the fields, so callers must
     * pass arguments in this order.
     */
    public TrackDetails(String awbNo, String date, String activity, String details, String location) {
        this.awbNo = awbNo;
        this.Date = date;
        this.Activity = activity;
        Details = details;
        Location = location;
    }
    public String getAwbNo() {
        return awbNo;
    }

    public String getDate() {
        return Date;
    }

    public String getActivity() {
        return Activity;
    }

    public String getDetails() {
        return Details;
    }

    public String getLocation() {
        return Location;
    }

}
