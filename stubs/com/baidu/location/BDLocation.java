// Stand-in for the Baidu location SDK fix (com.baidu.location.BDLocation): plain data. The stand-in
// location client never gets a fix, so none is ever made.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    String province;
    String city;
    String district;
    String town;
    String street;
    String streetNumber;
    String buildingName;
    double latitude;
    double longitude;
    List<Poi> poiList;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
