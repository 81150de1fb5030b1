/*
 * Holds one order record as many text fields, three nested LoginBean records for shipper, driver
 * and station, a list of OrderSelfCarBean items and a selection flag. Values pass through plain
 * getters and setters without parsing or checks. The exceptions are four getters that create and
 * store an empty object when they find their field null, so reading shipper, driver, station or
 * orderSelfCar can change the bean. toString reads shipper and driver through those getters and
 * has the same effect. Fields and accessors are spread through the class in no fixed order, and
 * declaration order changes nothing at runtime.
 */
package com.fenvilin.strong.library.bean.order;

import com.fenvilin.strong.library.bean.login.LoginBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so writing an instance with Java serialization also writes the
 * LoginBean objects, the orderSelfCar list and its items. Each of these must itself be
 * serializable at that moment, or the write fails with NotSerializableException. An ArrayList
 * created by getOrderSelfCar meets this for the list itself.
 */
public class OrderBean implements Serializable {

    /**
     * Every String field from here on keeps exactly the text it was given, including null or an
     * empty string. None is trimmed, parsed or checked against the others, so a weight of "abc" is
     * stored and returned unchanged.
     */
    private String id;
    private String shipper_id;
    private String trans_no;
    private String name;
    private String addr_from;
    private String addr_to;
    private String volume;
    private String goods_type;
    private String goods_phone;
    private String comment;
    private String weight;
    /**
     * Timestamps are held as raw text; nothing here parses them or keeps updated_at at or after
     * created_at.
     */
    private String created_at;
    private String updated_at;
    private String packages_type;
    private String package_time;
    private String arrive_time;
    private String type;
    private String receive_name;        //收货人姓名
    private String receive_phone;       //收货人电话
    private String receive_addr;        //收货人地址
    private String package_addr;        //打包人地址
    private String cars_type;           //用车类型
    /**
     * The single_* values are stored independently, and nothing in this class multiplies length,
     * width and height or sums weights. For example, single_long "2" and single_width "3" give no
     * derived area here; any such figure has to be worked out by the caller.
     */
    private String single_long;
    private String single_width;
    private String single_height;
    private String single_volume_num;
    private String single_weight;
    private String single_weight_num;
    private String single_dist_type;    //单据类别

    /**
     * driver_id, station_accept_id and station_id are plain text kept apart from the driver and
     * station LoginBean objects. Setting one does not update the other, so the two can disagree.
     */
    private String driver_id;           //车主ID
    private String station_accept_id;   //车队接单
    /**
     * Held as text; no countdown or time comparison happens in this class, so whoever reads it
     * must parse the format it arrives in.
     */
    private String spike_time;          //货单倒计时到期时间
    private String phone;
    private String order_type;
    private String refuse_content;      //拒绝理由
    /**
     * freight, insurance, mileage and the other amount fields are Strings, so any arithmetic needs
     * a parse by the caller, and null or non-numeric text would fail there rather than here.
     */
    private String freight;             //货运费
    private String insurance;           //保险费
    private String mileage;             //里程数
    private String total_mileage;       //总里程数

    private String delivery_type;      //配送类型
    private String estimate_arrive_time;
    private String station_id;

    private String true_mileage;        //真实里程数
    private String true_comment;
    private String true_photo;
    private String insure_number;
    private String deliver_time;
    //货主
    private LoginBean shipper;
    private LoginBean driver;

    /**
     * offer_refuse, offer_platform and offer_add_platform are independent strings; nothing here
     * adds them together or to freight.
     */
    private String offer_refuse;
    private String offer_platform;
    private String offer_add_platform;

    private String appoint_time;

    private String deliver_station;

    /**
     * Like shipper and driver, this is read through a getter that fills a null field with a new
     * LoginBean.
     */
    private LoginBean station;

    private String stationfreight_platform_offer;

    private String add_station_price;

    private String add_station_price_platform;
    private String finish_photo;
    private String finish_line_photo;                   //完成的线上的相关耗卸费图片

    private String goods_true;
    private String goods_confirm;
    /**
     * These stay text like the other amounts; nothing here combines station_freight with
     * stationfreight_platform or stationfreight_platform_offer into a total.
     */
    private String station_freight;                     //线下支付车队运费
    private String stationfreight_platform;             //平台对车队的运费

    private String payment_type;   //支付方式

    /**
     * Returns the stored list, first creating and storing an empty ArrayList if the field is null.
     * The returned list is the bean's own, so adding to or removing from it changes this order
     * directly: after getOrderSelfCar().add(item) on a fresh bean, a second call returns a list of
     * size 1. It therefore never returns null, even right after setOrderSelfCar(null).
     */
    public List<OrderSelfCarBean> getOrderSelfCar() {
        if(orderSelfCar==null){
            orderSelfCar=new ArrayList<>();
        }
        return orderSelfCar;
    }
    public String getThird_offer() {
        return third_offer;
    }

    public void setThird_offer(String third_offer) {
        this.third_offer = third_offer;
    }

    /**
     * These fields are declared after several methods; Java treats them the same as fields at the
     * top, and they all start as null.
     */
    private String finish_comment;
    private String finish_content;
    private String finish_time;
    private String third_offer;

   /**
    * Null until setOrderSelfCar or getOrderSelfCar assigns it.
    */
   private List<OrderSelfCarBean> orderSelfCar;

    /**
     * Stores the given reference directly, so changes the caller later makes to that list show
     * through getOrderSelfCar. Null is accepted, and the next getOrderSelfCar call then swaps in a
     * new empty list.
     */
    public void setOrderSelfCar(List<OrderSelfCarBean> orderSelfCar) {
        this.orderSelfCar = orderSelfCar;
    }

    public String getSingle_dist_type() {
        return single_dist_type;
    }

    public void setSingle_dist_type(String single_dist_type) {
        this.single_dist_type = single_dist_type;
    }

    public String getAdd_price_platform() {
        return add_price_platform;
    }

    public void setAdd_price_platform(String add_price_platform) {
        this.add_price_platform = add_price_platform;
    }

    public String getOffer_add_platform() {
        return offer_add_platform;
    }

    public void setOffer_add_platform(String offer_add_platform) {
        this.offer_add_platform = offer_add_platform;
    }

    public String getDeliver_station() {
        return deliver_station;
    }

    public void setDeliver_station(String deliver_station) {
        this.deliver_station = deliver_station;
    }

    public String getStationfreight_platform_offer() {
        return stationfreight_platform_offer;
    }

    public void setStationfreight_platform_offer(String stationfreight_platform_offer) {
        this.stationfreight_platform_offer = stationfreight_platform_offer;
    }

    /**
     * Creates and stores an empty LoginBean when station is null, so the result is never null, and
     * a bean that had no station now holds one. A caller cannot use this getter to tell whether a
     * station was ever set, because a missing one comes back as an empty object.
     */
    public LoginBean getStation() {
        if (station == null) {
            station = new LoginBean();
        }
        return station;
    }

    /**
     * Accepts null; the next getStation call replaces it with a new empty LoginBean.
     */
    public void setStation(LoginBean station) {
        this.station = station;
    }

    public String getAdd_station_price() {
        return add_station_price;
    }

    public void setAdd_station_price(String add_station_price) {
        this.add_station_price = add_station_price;
    }

    public String getAdd_station_price_platform() {
        return add_station_price_platform;
    }

    public void setAdd_station_price_platform(String add_station_price_platform) {
        this.add_station_price_platform = add_station_price_platform;
    }

    public void setFinish_photo(String finish_photo) {
        this.finish_photo = finish_photo;
    }

    public void setFinish_line_photo(String finish_line_photo) {
        this.finish_line_photo = finish_line_photo;
    }

    public void setGoods_phone(String goods_phone) {
        this.goods_phone = goods_phone;
    }

    public String getStation_freight() {
        return station_freight;
    }

    public void setStation_freight(String station_freight) {
        this.station_freight = station_freight;
    }

    public String getStationfreight_platform() {
        return stationfreight_platform;
    }

    public void setStationfreight_platform(String stationfreight_platform) {
        this.stationfreight_platform = stationfreight_platform;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    /**
     * selected is a primitive boolean, so it is false in a new instance and can never be null,
     * unlike the String fields.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFinish_line_photo() {
        return finish_line_photo;
    }

    private String add_price_platform;
    private String freight_platform;
    private boolean selected;  //是否选中

    private String refuse_time;

    private String confirm_comment;

    private String add_price;
    /**
     * Coordinates are stored as text, so using them as numbers needs a parse by the caller, and a
     * null or malformed value would fail there.
     */
    private String package_lat;       //纬度
    private String package_lon;       // 经度

    private String receive_lat;         // 纬度
    private String receive_lon;         // 经度

    /**
     * The evaluation fields are free text; no set of allowed values is enforced here.
     */
    private String shipper_evaluate;     //货主评价标签
    private String shipper_comment;
    private String evaluate_accept;
    private String evaluate_send;

    public String getFreight_platform() {
        return freight_platform;
    }

    public void setFreight_platform(String freight_platform) {
        this.freight_platform = freight_platform;
    }

    public String getShipper_comment() {
        return shipper_comment;
    }

    public void setShipper_comment(String shipper_comment) {
        this.shipper_comment = shipper_comment;
    }

    public String getShipper_evaluate() {
        return shipper_evaluate;
    }

    public void setShipper_evaluate(String shipper_evaluate) {
        this.shipper_evaluate = shipper_evaluate;
    }

    public String getPackage_lat() {
        return package_lat;
    }

    public void setPackage_lat(String package_lat) {
        this.package_lat = package_lat;
    }

    public String getPackage_lon() {
        return package_lon;
    }

    public void setPackage_lon(String package_lon) {
        this.package_lon = package_lon;
    }

    public String getReceive_lat() {
        return receive_lat;
    }

    public void setReceive_lat(String receive_lat) {
        this.receive_lat = receive_lat;
    }

    public String getReceive_lon() {
        return receive_lon;
    }

    public void setReceive_lon(String receive_lon) {
        this.receive_lon = receive_lon;
    }

    /**
     * Uses the same lazy creation as getStation: a null driver becomes a new stored LoginBean.
     * This never returns null, and calling it, directly or through toString, leaves driver
     * non-null.
     */
    public LoginBean getDriver() {
        if (driver == null) {
            driver = new LoginBean();
        }
        return driver;
    }

    /**
     * Accepts null; the next getDriver call replaces it with an empty LoginBean.
     */
    public void setDriver(LoginBean driver) {
        this.driver = driver;
    }


    public String getFinish_photo() {
        return finish_photo;
    }

    public String getFinish_comment() {
        return finish_comment;
    }

    public void setFinish_comment(String finish_comment) {
        this.finish_comment = finish_comment;
    }

    public String getFinish_content() {
        return finish_content;
    }

    public void setFinish_content(String finish_content) {
        this.finish_content = finish_content;
    }

    public String getEvaluate_send() {
        return evaluate_send;
    }

    public void setEvaluate_send(String evaluate_send) {
        this.evaluate_send = evaluate_send;
    }

    public String getEvaluate_accept() {
        return evaluate_accept;
    }

    public void setEvaluate_accept(String evaluate_accept) {
        this.evaluate_accept = evaluate_accept;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getRefuse_time() {
        return refuse_time;
    }

    public void setRefuse_time(String refuse_time) {
        this.refuse_time = refuse_time;
    }

    public String getConfirm_comment() {
        return confirm_comment;
    }

    public void setConfirm_comment(String confirm_comment) {
        this.confirm_comment = confirm_comment;
    }

    public String getGoods_confirm() {
        return goods_confirm;
    }

    public void setGoods_confirm(String goods_confirm) {
        this.goods_confirm = goods_confirm;
    }

    public String getGoods_true() {
        return goods_true;
    }

    public void setGoods_true(String goods_true) {
        this.goods_true = goods_true;
    }

    public String getAdd_price() {
        return add_price;
    }

    public void setAdd_price(String add_price) {
        this.add_price = add_price;
    }

    public String getTrue_mileage() {
        return true_mileage;
    }

    public void setTrue_mileage(String true_mileage) {
        this.true_mileage = true_mileage;
    }

    public String getTrue_comment() {
        return true_comment;
    }

    public void setTrue_comment(String true_comment) {
        this.true_comment = true_comment;
    }

    public String getTrue_photo() {
        return true_photo;
    }

    public void setTrue_photo(String true_photo) {
        this.true_photo = true_photo;
    }

    public String getInsure_number() {
        return insure_number;
    }

    public void setInsure_number(String insure_number) {
        this.insure_number = insure_number;
    }

    public String getDeliver_time() {
        return deliver_time;
    }

    public void setDeliver_time(String deliver_time) {
        this.deliver_time = deliver_time;
    }

    /**
     * Fills a null shipper with a new LoginBean before returning it, so the result is never null.
     * toString relies on this when it calls toString on the result without a null check.
     */
    public LoginBean getShipper() {
        if (shipper == null) {
            shipper = new LoginBean();
        }
        return shipper;
    }

    public void setShipper(LoginBean shipper) {
        this.shipper = shipper;
    }

    public String getOffer_refuse() {
        return offer_refuse;
    }

    public void setOffer_refuse(String offer_refuse) {
        this.offer_refuse = offer_refuse;
    }

    public String getOffer_platform() {
        return offer_platform;
    }

    public void setOffer_platform(String offer_platform) {
        this.offer_platform = offer_platform;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(String shipper_id) {
        this.shipper_id = shipper_id;
    }

    public String getTrans_no() {
        return trans_no;
    }

    public void setTrans_no(String trans_no) {
        this.trans_no = trans_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr_from() {
        return addr_from;
    }

    public void setAddr_from(String addr_from) {
        this.addr_from = addr_from;
    }

    public String getAddr_to() {
        return addr_to;
    }

    public void setAddr_to(String addr_to) {
        this.addr_to = addr_to;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public String getPackages_type() {
        return packages_type;
    }

    public void setPackages_type(String packages_type) {
        this.packages_type = packages_type;
    }

    public String getPackage_time() {
        return package_time;
    }

    public void setPackage_time(String package_time) {
        this.package_time = package_time;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getReceive_phone() {
        return receive_phone;
    }

    public void setReceive_phone(String receive_phone) {
        this.receive_phone = receive_phone;
    }

    public String getReceive_addr() {
        return receive_addr;
    }

    public void setReceive_addr(String receive_addr) {
        this.receive_addr = receive_addr;
    }

    public String getPackage_addr() {
        return package_addr;
    }

    public void setPackage_addr(String package_addr) {
        this.package_addr = package_addr;
    }

    public String getCars_type() {
        return cars_type;
    }

    public void setCars_type(String cars_type) {
        this.cars_type = cars_type;
    }

    public String getGoods_phone() {
        return goods_phone;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSingle_long() {
        return single_long;
    }

    public void setSingle_long(String single_long) {
        this.single_long = single_long;
    }

    public String getSingle_width() {
        return single_width;
    }

    public void setSingle_width(String single_width) {
        this.single_width = single_width;
    }

    public String getSingle_height() {
        return single_height;
    }

    public void setSingle_height(String single_height) {
        this.single_height = single_height;
    }

    public String getSingle_volume_num() {
        return single_volume_num;
    }

    public void setSingle_volume_num(String single_volume_num) {
        this.single_volume_num = single_volume_num;
    }

    public String getSingle_weight() {
        return single_weight;
    }

    public void setSingle_weight(String single_weight) {
        this.single_weight = single_weight;
    }

    public String getSingle_weight_num() {
        return single_weight_num;
    }

    public void setSingle_weight_num(String single_weight_num) {
        this.single_weight_num = single_weight_num;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getStation_accept_id() {
        return station_accept_id;
    }

    public void setStation_accept_id(String station_accept_id) {
        this.station_accept_id = station_accept_id;
    }

    public String getSpike_time() {
        return spike_time;
    }

    public void setSpike_time(String spike_time) {
        this.spike_time = spike_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getRefuse_content() {
        return refuse_content;
    }

    public void setRefuse_content(String refuse_content) {
        this.refuse_content = refuse_content;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTotal_mileage() {
        return total_mileage;
    }

    public void setTotal_mileage(String total_mileage) {
        this.total_mileage = total_mileage;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getEstimate_arrive_time() {
        return estimate_arrive_time;
    }

    public void setEstimate_arrive_time(String estimate_arrive_time) {
        this.estimate_arrive_time = estimate_arrive_time;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }


    /**
     * Builds a readable dump of a fixed subset of fields in a fixed order. station, orderSelfCar,
     * selected, payment_type and several price and photo fields are not printed, so a new field
     * appears only if it is appended here. The call is not read-only: getShipper and getDriver
     * create empty LoginBean objects when those fields are null, and the objects stay on the bean.
     * The nested parts show whatever LoginBean.toString returns.
     */
    @Override
    public String toString() {
        // Null String fields print as the text null. For example, a fresh bean with only id "7"
        // set starts its output OrderBean{id='7', order_type='null', finish_photo='null'.
        return "OrderBean{" +
                "id='" + id + '\'' +
                ", order_type='" + order_type + '\'' +
                ", finish_photo='" + finish_photo + '\'' +
                ", finish_comment='" + finish_comment + '\'' +
                ", finish_content='" + finish_content + '\'' +
                ", evaluate_send=" + evaluate_send +
                ", evaluate_accept=" + evaluate_accept +
                ", finish_time='" + finish_time + '\'' +
                ", refuse_time='" + refuse_time + '\'' +
                ", confirm_comment='" + confirm_comment + '\'' +
                ", goods_confirm='" + goods_confirm + '\'' +
                ", goods_true='" + goods_true + '\'' +
                ", add_price='" + add_price + '\'' +
                ", true_mileage='" + true_mileage + '\'' +
                ", true_comment='" + true_comment + '\'' +
                ", true_photo='" + true_photo + '\'' +
                ", insure_number='" + insure_number + '\'' +
                ", deliver_time='" + deliver_time + '\'' +
                ", shipper=" + getShipper().toString() +
                ", driver=" + getDriver().toString() +
                ", shipper_id='" + shipper_id + '\'' +
                ", trans_no='" + trans_no + '\'' +
                ", name='" + name + '\'' +
                ", addr_from='" + addr_from + '\'' +
                ", addr_to='" + addr_to + '\'' +
                ", volume='" + volume + '\'' +
                ", goods_type='" + goods_type + '\'' +
                ", weight='" + weight + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", packages_type='" + packages_type + '\'' +
                ", package_time='" + package_time + '\'' +
                ", arrive_time='" + arrive_time + '\'' +
                ", receive_name='" + receive_name + '\'' +
                ", receive_phone='" + receive_phone + '\'' +
                ", receive_addr='" + receive_addr + '\'' +
                ", package_addr='" + package_addr + '\'' +
                ", cars_type='" + cars_type + '\'' +
                ", goods_phone='" + goods_phone + '\'' +
                ", comment='" + comment + '\'' +
                ", type='" + type + '\'' +
                ", single_long='" + single_long + '\'' +
                ", single_width='" + single_width + '\'' +
                ", single_height='" + single_height + '\'' +
                ", single_volume_num='" + single_volume_num + '\'' +
                ", single_weight='" + single_weight + '\'' +
                ", single_weight_num='" + single_weight_num + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", station_accept_id='" + station_accept_id + '\'' +
                ", spike_time='" + spike_time + '\'' +
                ", phone='" + phone + '\'' +
                ", refuse_content='" + refuse_content + '\'' +
                ", freight='" + freight + '\'' +
                ", insurance='" + insurance + '\'' +
                ", mileage='" + mileage + '\'' +
                ", total_mileage='" + total_mileage + '\'' +
                ", delivery_type='" + delivery_type + '\'' +
                ", estimate_arrive_time='" + estimate_arrive_time + '\'' +
                ", station_id='" + station_id + '\'' +
                ", offer_refuse='" + offer_refuse + '\'' +
                ", offer_platform='" + offer_platform + '\'' +
                ", appoint_time='" + appoint_time + '\'' +
                '}';
    }
}
