/*
 * Serializable holder for the six text values described in the field comment below, exposed
 * through plain getters and setters with no checks. A new instance holds null in every field until
 * it is set.
 */
package com.fenvilin.strong.library.bean.aboutus;

import java.io.Serializable;

public class AboutUsBean implements Serializable{

    /**
     * desc : 关于简介
     * wechat : 微信号
     * hot_link : 热线电话
     * wechat_img : 微信二维码
     * cip : 法律
     * logo : 图片链接
     */

    private String desc;
    private String wechat;
    private String hot_link;
    private String wechat_img;
    private String cip;
    private String logo;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getHot_link() {
        return hot_link;
    }

    public void setHot_link(String hot_link) {
        this.hot_link = hot_link;
    }

    public String getWechat_img() {
        return wechat_img;
    }

    public void setWechat_img(String wechat_img) {
        this.wechat_img = wechat_img;
    }

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    /**
     * Like wechat_img, this is stored exactly as given; nothing here checks its form, so an empty
     * or null value passes straight to callers.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
