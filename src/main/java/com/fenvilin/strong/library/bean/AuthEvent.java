/*
 * Bundles a type string, a url string, an IdCardFaceBean and an optional carLength string into one
 * object. Values are set at construction and can be replaced later through the setters.
 */
package com.fenvilin.strong.library.bean;

import com.fenvilin.strong.library.bean.auth.IdCardFaceBean;

public class AuthEvent {

    private String type;
    private String url;
    private IdCardFaceBean bean;

    public String getCarLength() {
        return carLength;
    }

    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    /**
     * Declared after its accessors, which Java allows. It stays null unless the four-argument
     * constructor or setCarLength fills it.
     */
    private String carLength;

    public IdCardFaceBean getBean() {
        return bean;
    }

    public void setBean(IdCardFaceBean bean) {
        this.bean = bean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves carLength null. There is no no-argument constructor, so every instance is built
     * through one of these two.
     */
    public AuthEvent(String type, String url, IdCardFaceBean bean){
        this.type = type;
        this.url = url;
        this.bean = bean;
    }

    public AuthEvent(String type, String url, IdCardFaceBean bean, String carLength) {
        this.type = type;
        this.url = url;
        this.bean = bean;
        this.carLength = carLength;
    }
}
