/*
 * Holds one price record as thirteen String fields, each read and written only through a plain
 * getter and setter, and implements Serializable so a whole record can travel as a single Intent
 * or Bundle extra. Nothing is parsed or checked: any string, empty or null, is kept exactly as
 * set, and every field starts as null.
 */
package com.fenvilin.delivery.driver.bean.cityprice;

import java.io.Serializable;

public class CityPriceBean implements Serializable {

    /**
     * Stored as text like every other field here, so code that computes with it must parse it and
     * handle null or malformed values itself.
     */
    private String price;
    private String heavy;
    private String bubble;
    private String heavy_bubble;
    private String good_type;
    private String id;
    private String addr_from;
    private String created_at;
    private String updated_at;
    private String addr_to;
    private String status;
    private String content;
    private String audit_status;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHeavy() {
        return heavy;
    }

    public void setHeavy(String heavy) {
        this.heavy = heavy;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    /**
     * Accessor names keep the underscore of their field, so the bean property seen by
     * introspection is heavy_bubble rather than heavyBubble.
     */
    public String getHeavy_bubble() {
        return heavy_bubble;
    }

    public void setHeavy_bubble(String heavy_bubble) {
        this.heavy_bubble = heavy_bubble;
    }

    public String getGood_type() {
        return good_type;
    }

    public void setGood_type(String good_type) {
        this.good_type = good_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddr_from() {
        return addr_from;
    }

    public void setAddr_from(String addr_from) {
        this.addr_from = addr_from;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getAddr_to() {
        return addr_to;
    }

    public void setAddr_to(String addr_to) {
        this.addr_to = addr_to;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }
}
