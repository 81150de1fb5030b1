package com.fenvilin.strong.library.bean.login;

import java.io.Serializable;

/**
 * A user of the platform: the logged-in driver, or a party of an order (shipper, driver, station).
 * role_id: "1" driver who has not chosen a type yet, "5" same-city driver, "6" long-way driver,
 * "4" contract client. auth "2" means certified. offer: "1" no quote yet, "2" quote approved,
 * "3" quote under review. work_status "1" means taking orders. rate: 0 to 5 stars.
 */
public class LoginBean implements Serializable {

    private String id;
    private String phone;
    private String name;
    private String avatar;
    private String role_id;
    private String auth;
    private String inviter;
    private boolean notify;
    private String offer;
    private String work_status;
    private String rate;
    private StationProfile station_profile;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getOffer() {
        return offer;
    }

    public String getWork_status() {
        return work_status;
    }

    public String getRate() {
        return rate;
    }

    public StationProfile getStation_profile() {
        return station_profile;
    }

    @Override
    public String toString() {
        return "LoginBean{id='" + id + "', phone='" + phone + "', name='" + name + "', role_id='" + role_id
                + "', auth='" + auth + "', offer='" + offer + "', work_status='" + work_status + "'}";
    }

    /**
     * The receiving address of a station.
     */
    public static class StationProfile implements Serializable {

        private String consignee;
        private String consignee_phone;
        private String consignee_addr;
        private String latitude;
        private String longitude;

        public String getConsignee() {
            return consignee;
        }

        public String getConsignee_phone() {
            return consignee_phone;
        }

        public String getConsignee_addr() {
            return consignee_addr;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
