/*
 * Serializable holder for the identity fields commented below, each a String moved through plain
 * getters and setters. Nothing validates the values: an ID number, an image reference or an empty
 * string is kept as given, and unset fields stay null.
 */
package com.fenvilin.strong.library.bean.auth;

import java.io.Serializable;

public class UserAuthBean implements Serializable {

    /**
     * No rule links shipper_name and station_name here: either, both or neither may be set, so
     * callers decide which one applies.
     */
    private String shipper_name;             //身份认证 货主名字
    private String station_name;            //身份认证 车队名字
    private String person_id;               //身份证ID
    /**
     * The three person_* fields are independent; setting one neither requires nor clears the
     * others.
     */
    private String person_positive;         //身份证正面
    private String person_side;             //身份证背面
    private String person_hold;             //手持身份证
    private String business_license;        //营业执照

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getShipper_name() {
        return shipper_name;
    }

    public void setShipper_name(String shipper_name) {
        this.shipper_name = shipper_name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_positive() {
        return person_positive;
    }

    public void setPerson_positive(String person_positive) {
        this.person_positive = person_positive;
    }

    public String getPerson_side() {
        return person_side;
    }

    public void setPerson_side(String person_side) {
        this.person_side = person_side;
    }

    public String getPerson_hold() {
        return person_hold;
    }

    public void setPerson_hold(String person_hold) {
        this.person_hold = person_hold;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }
}
