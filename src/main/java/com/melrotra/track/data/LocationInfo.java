package com.melrotra.track.data;

/**
 * A position sent to the contact as the content of a "location" message.
 */
public class LocationInfo {

    double lon;
    double lat;
    String address;
    String remark;

    public LocationInfo(double lon, double lat, String address, String remark) {
        this.lon = lon;
        this.lat = lat;
        this.address = address;
        this.remark = remark;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
