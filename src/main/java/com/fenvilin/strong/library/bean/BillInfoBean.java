/*
 * Serializable holder for three strings, price, rise_content and taxa, passed through plain
 * getters and setters; price is kept as text, so no numeric check or rounding happens here.
 */
package com.fenvilin.strong.library.bean;

import java.io.Serializable;

public class BillInfoBean implements Serializable {

    private String price;
    private String rise_content;
    private String taxa;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRise_content() {
        return rise_content;
    }

    public void setRise_content(String rise_content) {
        this.rise_content = rise_content;
    }

    public String getTaxa() {
        return taxa;
    }

    public void setTaxa(String taxa) {
        this.taxa = taxa;
    }
}
