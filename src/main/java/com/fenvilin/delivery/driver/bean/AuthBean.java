/*
 * Holds the string values returned as reply data by the common/certified call in ApiService, with
 * a getter and setter per field and no logic of its own. It is Serializable but declares no
 * serialVersionUID, so its stream identity is computed from the class shape. Adding, removing or
 * retyping a field therefore stops previously serialized instances from being read back.
 */
package com.fenvilin.delivery.driver.bean;

import java.io.Serializable;

/**
 * Every field is a String and starts null. Getters return whatever was last set, including null,
 * with no validation or conversion, so callers must null-check before use.
 */
public class AuthBean implements Serializable{

    private String overall_long;
    private String person_travel;
    /**
     * Kept as text, so any status it carries must be compared as a string, not parsed as a number
     * by default.
     */
    private String auth;
    private String driver_name;
    private String person_id;
    private String person_positive;
    private String person_side;
    private String person_driver;
    private String person_practitioners;
    private String person_practitioners_inside;
    private String car_photo;
    private String person_hold;
    private String person_travel_side;

    /**
     * The accessor names repeat the underscores of the fields exactly. Renaming a field without
     * its accessors, or the reverse, makes them disagree.
     */
    public String getOverall_long() {
        return overall_long;
    }

    public void setOverall_long(String overall_long) {
        this.overall_long = overall_long;
    }

    public String getPerson_travel() {
        return person_travel;
    }

    public void setPerson_travel(String person_travel) {
        this.person_travel = person_travel;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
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

    public String getPerson_driver() {
        return person_driver;
    }

    public void setPerson_driver(String person_driver) {
        this.person_driver = person_driver;
    }

    public String getPerson_practitioners() {
        return person_practitioners;
    }

    public void setPerson_practitioners(String person_practitioners) {
        this.person_practitioners = person_practitioners;
    }

    public String getPerson_practitioners_inside() {
        return person_practitioners_inside;
    }

    public void setPerson_practitioners_inside(String person_practitioners_inside) {
        this.person_practitioners_inside = person_practitioners_inside;
    }

    public String getCar_photo() {
        return car_photo;
    }

    public void setCar_photo(String car_photo) {
        this.car_photo = car_photo;
    }

    public String getPerson_hold() {
        return person_hold;
    }

    public void setPerson_hold(String person_hold) {
        this.person_hold = person_hold;
    }

    public String getPerson_travel_side() {
        return person_travel_side;
    }

    public void setPerson_travel_side(String person_travel_side) {
        this.person_travel_side = person_travel_side;
    }
}
