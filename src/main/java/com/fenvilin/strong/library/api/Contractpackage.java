/*
 * Holds a nested reply as plain mutable beans: a top-level status, message, debug string and
 * ResponseBean, whose package list holds PackageListBean items, each pointing to one
 * ContractDeviceBean and then one DeviceBean. Every class only stores and returns what its setters
 * receive, with no validation, copying or defaults beyond Java's own (0 for numbers, null for
 * references). Many fields are typed Object, so they accept any value and a reader must check the
 * runtime type before casting.
 */
package com.fenvilin.strong.library.api;

import java.util.List;

public class Contractpackage {

    /**
     * A primitive int, so an unset status reads as 0, the same as an explicit 0.
     */
    private int status;
    private String message;
    /**
     * Null until setResponse is called; check it before calling getPackageList.
     */
    private ResponseBean response;
    /**
     * Stored as given; nothing in this class reads or interprets it.
     */
    private String debug;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the same instance that was set, so changes made through it are seen by every holder
     * of this bean.
     */
    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    /**
     * Static nested, so it can be created without an outer Contractpackage instance.
     */
    public static class ResponseBean {
        /**
         * Null rather than empty when never set.
         */
        private List<PackageListBean> packageList;

        public List<PackageListBean> getPackageList() {
            return packageList;
        }

        /**
         * Stores the caller's list reference, so later edits to that list change this bean.
         */
        public void setPackageList(List<PackageListBean> packageList) {
            this.packageList = packageList;
        }

        /**
         * One package entry; deposit and payFeeRate are double, while daliyRental and monthRental
         * are int.
         */
        public static class PackageListBean {

            private String id;
            /**
             * Object-typed like most optional fields here, so it may hold any value or null.
             */
            private Object updateUser;
            private int status;
            /**
             * The single linked device record, null until set.
             */
            private ContractDeviceBean contractDevice;
            /**
             * A double, so a value such as 12.5 keeps its fraction.
             */
            private double deposit;
            /**
             * An int, so only whole values fit, up to 2147483647.
             */
            private int daliyRental;
            private int monthRental;
            private double payFeeRate;
            /**
             * payFeeMax, payFeeMin and salePrice are Object rather than numbers, so check whether
             * one holds a number, a string or null before doing arithmetic.
             */
            private Object payFeeMax;
            private Object payFeeMin;
            private Object salePrice;
            private Object queryStartTime;
            private Object queryEndTime;
            /**
             * Object rather than a typed list, unlike contractDevice above; read it with an
             * instanceof check.
             */
            private Object contractDeviceList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Returns the stored Object without conversion.
             */
            public Object getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(Object updateUser) {
                this.updateUser = updateUser;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public ContractDeviceBean getContractDevice() {
                return contractDevice;
            }

            public void setContractDevice(ContractDeviceBean contractDevice) {
                this.contractDevice = contractDevice;
            }

            public double getDeposit() {
                return deposit;
            }

            public void setDeposit(double deposit) {
                this.deposit = deposit;
            }

            public int getDaliyRental() {
                return daliyRental;
            }

            public void setDaliyRental(int daliyRental) {
                this.daliyRental = daliyRental;
            }

            public int getMonthRental() {
                return monthRental;
            }

            public void setMonthRental(int monthRental) {
                this.monthRental = monthRental;
            }

            public double getPayFeeRate() {
                return payFeeRate;
            }

            public void setPayFeeRate(double payFeeRate) {
                this.payFeeRate = payFeeRate;
            }

            /**
             * A cast to Number throws ClassCastException if a non-number was stored.
             */
            public Object getPayFeeMax() {
                return payFeeMax;
            }

            public void setPayFeeMax(Object payFeeMax) {
                this.payFeeMax = payFeeMax;
            }

            public Object getPayFeeMin() {
                return payFeeMin;
            }

            public void setPayFeeMin(Object payFeeMin) {
                this.payFeeMin = payFeeMin;
            }

            public Object getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(Object salePrice) {
                this.salePrice = salePrice;
            }

            public Object getQueryStartTime() {
                return queryStartTime;
            }

            public void setQueryStartTime(Object queryStartTime) {
                this.queryStartTime = queryStartTime;
            }

            public Object getQueryEndTime() {
                return queryEndTime;
            }

            public void setQueryEndTime(Object queryEndTime) {
                this.queryEndTime = queryEndTime;
            }

            /**
             * No typed access exists for this value; the caller casts.
             */
            public Object getContractDeviceList() {
                return contractDeviceList;
            }

            public void setContractDeviceList(Object contractDeviceList) {
                this.contractDeviceList = contractDeviceList;
            }

            /**
             * Links one package to one DeviceBean and repeats the id, updateUser, queryStartTime
             * and queryEndTime field pattern of the class around it.
             */
            public static class ContractDeviceBean {

                private String id;
                private Object updateUser;
                /**
                 * Object here, while PackageListBean.status is int, so comparing the two needs a
                 * cast.
                 */
                private Object status;
                private Object shop;
                private Object contract;
                /**
                 * The only typed reference in this class besides id; null until setDevice.
                 */
                private DeviceBean device;
                private Object queryStartTime;
                private Object queryEndTime;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public Object getUpdateUser() {
                    return updateUser;
                }

                public void setUpdateUser(Object updateUser) {
                    this.updateUser = updateUser;
                }

                /**
                 * Returns whatever type was stored, possibly null.
                 */
                public Object getStatus() {
                    return status;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public Object getShop() {
                    return shop;
                }

                public void setShop(Object shop) {
                    this.shop = shop;
                }

                public Object getContract() {
                    return contract;
                }

                public void setContract(Object contract) {
                    this.contract = contract;
                }

                public DeviceBean getDevice() {
                    return device;
                }

                public void setDevice(DeviceBean device) {
                    this.device = device;
                }

                public Object getQueryStartTime() {
                    return queryStartTime;
                }

                public void setQueryStartTime(Object queryStartTime) {
                    this.queryStartTime = queryStartTime;
                }

                public Object getQueryEndTime() {
                    return queryEndTime;
                }

                public void setQueryEndTime(Object queryEndTime) {
                    this.queryEndTime = queryEndTime;
                }

                /**
                 * The innermost record: id and code are String, and every other field is Object.
                 */
                public static class DeviceBean {

                    private String id;
                    private Object updateUser;
                    private Object status;
                    private Object shop;
                    private Object deviceTemplate;
                    /**
                     * code is a String while deviceCode is an Object; they are separate fields
                     * with separate types.
                     */
                    private String code;
                    private Object deviceCode;
                    private Object version;
                    private Object openLightTime;
                    private Object closeLightTime;
                    /**
                     * Kept as an Object; no parsing of the ids happens here.
                     */
                    private Object propertyIds;
                    private Object queryStartTime;
                    private Object queryEndTime;
                    /**
                     * Object, like contractDeviceList, so read it with a type check.
                     */
                    private Object idList;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public Object getUpdateUser() {
                        return updateUser;
                    }

                    public void setUpdateUser(Object updateUser) {
                        this.updateUser = updateUser;
                    }

                    public Object getStatus() {
                        return status;
                    }

                    public void setStatus(Object status) {
                        this.status = status;
                    }

                    public Object getShop() {
                        return shop;
                    }

                    public void setShop(Object shop) {
                        this.shop = shop;
                    }

                    public Object getDeviceTemplate() {
                        return deviceTemplate;
                    }

                    public void setDeviceTemplate(Object deviceTemplate) {
                        this.deviceTemplate = deviceTemplate;
                    }

                    /**
                     * Returns the String as set, possibly null.
                     */
                    public String getCode() {
                        return code;
                    }

                    public void setCode(String code) {
                        this.code = code;
                    }

                    public Object getDeviceCode() {
                        return deviceCode;
                    }

                    public void setDeviceCode(Object deviceCode) {
                        this.deviceCode = deviceCode;
                    }

                    public Object getVersion() {
                        return version;
                    }

                    public void setVersion(Object version) {
                        this.version = version;
                    }

                    public Object getOpenLightTime() {
                        return openLightTime;
                    }

                    public void setOpenLightTime(Object openLightTime) {
                        this.openLightTime = openLightTime;
                    }

                    public Object getCloseLightTime() {
                        return closeLightTime;
                    }

                    public void setCloseLightTime(Object closeLightTime) {
                        this.closeLightTime = closeLightTime;
                    }

                    public Object getPropertyIds() {
                        return propertyIds;
                    }

                    public void setPropertyIds(Object propertyIds) {
                        this.propertyIds = propertyIds;
                    }

                    public Object getQueryStartTime() {
                        return queryStartTime;
                    }

                    public void setQueryStartTime(Object queryStartTime) {
                        this.queryStartTime = queryStartTime;
                    }

                    public Object getQueryEndTime() {
                        return queryEndTime;
                    }

                    public void setQueryEndTime(Object queryEndTime) {
                        this.queryEndTime = queryEndTime;
                    }

                    /**
                     * Returns the stored Object unchanged; callers choose the cast.
                     */
                    public Object getIdList() {
                        return idList;
                    }

                    public void setIdList(Object idList) {
                        this.idList = idList;
                    }
                }
            }
        }
    }
}
