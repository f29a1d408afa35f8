/*
 * Plain mutable holder of one location result, with a getter and setter per field and no logic of
 * its own.
 */
package com.model.entity;

/**
 * The place of the last location fix: state 1 for a fix with an area code, 0 otherwise; code is
 * the area (adCode) number.
 */
public class CityInfo {
    /**
     * The text fields stay null until a setter fills them.
     */
    private String province;
    private String city;
    private String district;
    private String aoiName;
    /**
     * Coordinates default to 0.0 until set, so an unset fix reads as 0, 0.
     */
    private double latitude;
    private double longitude;
    /**
     * Defaults to 0, so a new instance reads as having no area code until state is set to 1.
     */
    private int state;
    private String code;

    public String getProvince() { return province; }

    public void setProvince(String province) { this.province = province; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    public String getAoiName() { return aoiName; }

    public void setAoiName(String aoiName) { this.aoiName = aoiName; }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
}
