/*
 * Declares the driver app's HTTP endpoints as a Retrofit interface. Each method binds one relative
 * path to a GET or POST and returns a Flowable whose single item is the server reply wrapped in
 * BaseModel. Callers build a parameter map: form-encoded POSTs send it as the request body, and
 * GETs append it to the URL as a query string. Nothing is stored here. Retrofit supplies the
 * implementation, and with its RxJava adapter a request only goes out when the returned Flowable
 * is subscribed.
 */
package com.fenvilin.delivery.driver.api;

import com.fenvilin.delivery.driver.bean.AuthBean;
import com.fenvilin.delivery.driver.bean.DriveCardBean;
import com.fenvilin.delivery.driver.bean.StockType;
import com.fenvilin.delivery.driver.bean.cartype.CarTypeBean;
import com.fenvilin.delivery.driver.bean.cityprice.CityPriceBean;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.base.BaseListBean;
import com.fenvilin.strong.library.bean.BankBean;
import com.fenvilin.strong.library.bean.CashHistoryBean;
import com.fenvilin.strong.library.bean.ContractBean;
import com.fenvilin.strong.library.bean.DelegateBean;
import com.fenvilin.strong.library.bean.DownloadBean;
import com.fenvilin.strong.library.bean.ValidBankBean;
import com.fenvilin.strong.library.bean.auth.IdCardFaceBean;
import com.fenvilin.strong.library.bean.cash.CashBean;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.bean.message.MessageListBean;
import com.fenvilin.strong.library.bean.order.OrderBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Paths have no leading slash, so they resolve against the Retrofit base URL, and changing that
 * URL moves every endpoint at once. Most paths carry a common/, driver/, order/, cash/, message/,
 * invoice/ or contract/ prefix, while the ocr* paths sit directly under the base. A null params
 * map, or a null key or value inside one, makes Retrofit throw when the call is built, and no
 * request is sent.
 */
public interface ApiService {

    @POST("common/code")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> code(@FieldMap Map<String, Object> params);

    @POST("common/feedback")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> feedback(@FieldMap Map<String, Object> params);

    @POST("common/postMoment")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> postMoment(@FieldMap Map<String, Object> params);

    @POST("common/stocksType")
    Flowable<BaseModel<List<StockType>>> stocksType();

    @POST("driver/register")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> register(@FieldMap Map<String,Object> params);

    @POST("ocrLicenseAuth")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> ocrLicenseAuth(@FieldMap Map<String,Object> params);

    @POST("ocrDriverLicenseAuth")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> ocrDriverLicenseAuth(@FieldMap Map<String,Object> params);

    @POST("ocrHoldPersonAuth")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> ocrHoldPersonAuth(@FieldMap Map<String,Object> params);

    @GET("common/qrCode")
    Flowable<BaseModel<DownloadBean>> qrCode(@QueryMap Map<String,Object> params);

    /**
     * Parameterless GET; the reply data is converted straight into a list of CarTypeBean.
     */
    @GET("common/carsType")
    Flowable<BaseModel<List<CarTypeBean>>> carsType();

    @POST("driver/auth")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> auth(@FieldMap Map<String,Object> params);

    /**
     * This path is shared with ocrDriverTravelLicenseAuth2. This variant types the reply data as
     * Object, so any recognised content is not exposed to the caller.
     */
    @POST("ocrDriverTravelLicenseAuth")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> ocrDriverTravelLicenseAuth(@FieldMap Map<String,Object> params);

    /**
     * Returns ValidBankBean, the same reply type as cashDraw, so changes to that bean affect both
     * calls.
     */
    @POST("driver/bankAuth")
    @FormUrlEncoded
    Flowable<BaseModel<ValidBankBean>> bankAuth(@FieldMap Map<String,Object> params);

    @POST("driver/login")
    @FormUrlEncoded
    Flowable<BaseModel<LoginBean>> login(@FieldMap Map<String,Object> params);

    @POST("common/avatar")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> avatar(@FieldMap Map<String,Object> params);

    @POST("driver/bankList")
    @FormUrlEncoded
    Flowable<BaseModel<List<BankBean>>> bankList(@FieldMap Map<String,Object> params);

    @POST("driver/pool")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> pool(@FieldMap  Map<String,Object> params);

    /**
     * The reply is wrapped in BaseListBean, unlike receiptOrder and orderEnd, which return a plain
     * List of OrderBean; callers must unwrap the two shapes differently.
     */
    @POST("driver/poolList")
    @FormUrlEncoded
    Flowable<BaseModel<BaseListBean<OrderBean>>> poolList(@FieldMap Map<String,Object> params);

    @POST("order/list")
    @FormUrlEncoded
    Flowable<BaseModel<BaseListBean<OrderBean>>> orderList(@FieldMap Map<String,Object> params);

    /**
     * This GET sends its parameters in the URL, while orderList, which also returns orders, posts
     * a form body.
     */
    @GET("order/receiptOrder")
    Flowable<BaseModel<List<OrderBean>>> receiptOrder(@QueryMap Map<String,Object> params);

    @GET("order/detail")
    Flowable<BaseModel<OrderBean>> orderDetail(@QueryMap Map<String,Object> params);

    @POST("order/cancel")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> orderCancel(@FieldMap Map<String,Object> params);

    /**
     * This is one of three separate accept endpoints, along with zeroLoadDriverAcceptOrder and
     * shortDriverAcceptOrder. All three return the updated OrderBean, and the caller chooses which
     * path to hit.
     */
    @POST("order/acceptOrder")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> acceptOrder(@FieldMap Map<String,Object> params);

    @POST("order/deliver")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> deliver(@FieldMap Map<String,Object> params);

    @POST("common/certified")
    @FormUrlEncoded
    Flowable<BaseModel<AuthBean>> certified(@FieldMap Map<String,Object> params);

    @POST("order/driverArrivePickAddress")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> driverArrivePickAddress(@FieldMap Map<String,Object> params);

    @POST("order/driverArriveAddress")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> driverArriveAddress(@FieldMap Map<String,Object> params);

    @POST("order/operateOrder")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> operateOrder(@FieldMap Map<String,Object> params);

    @POST("driver/roleChange")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> roleChange(@FieldMap Map<String,Object> params);

    /**
     * This hits the same endpoint as ocrDriverTravelLicenseAuth, but converts the reply data into
     * DriveCardBean so overall_dimension can be read. Use this variant when the result is needed.
     */
    @POST("ocrDriverTravelLicenseAuth")
    @FormUrlEncoded
    Flowable<BaseModel<DriveCardBean>> ocrDriverTravelLicenseAuth2(@FieldMap Map<String,Object> params);

    /**
     * LoginBean is reused as the reply type here and by login, workStatus and offerStatus, so a
     * field added to it is filled by any of these calls that return it.
     */
    @GET("common/personInfo")
    Flowable<BaseModel<LoginBean>> personInfo(@QueryMap Map<String, Object> params);

    @POST("order/end")
    @FormUrlEncoded
    Flowable<BaseModel<List<OrderBean>>> orderEnd(@FieldMap Map<String,Object> params);

    /**
     * Unlike the other driver/ calls this is a GET, so its parameters travel in the URL rather
     * than a form body.
     */
    @GET("driver/loginOut")
    Flowable<BaseModel<Object>> logout(@QueryMap Map<String,Object> params);

    @POST("cash/record")
    @FormUrlEncoded
    Flowable<BaseModel<List<CashHistoryBean>>> cashRecord(@FieldMap Map<String,Object> params);

    @POST("order/auditOffer")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> auditOffer(@FieldMap Map<String,Object> params);

    @POST("driver/offer")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> driverOffer(@FieldMap Map<String,Object> params);

    @POST("common/workStatus")
    @FormUrlEncoded
    Flowable<BaseModel<LoginBean>> workStatus(@FieldMap Map<String,Object> params);

    @POST("driver/getOffer")
    @FormUrlEncoded
    Flowable<BaseModel<List<CityPriceBean>>> getOffer(@FieldMap Map<String,Object> params);

    /**
     * This and the next three calls form accept/refuse pairs on order/ paths, and each returns the
     * resulting OrderBean.
     */
    @POST("order/agreePlatformPrice")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> agreePlatformPrice(@FieldMap Map<String,Object> params);

    @POST("order/refusePlatformPrice")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> refusePlatformPrice(@FieldMap Map<String,Object> params);

    @POST("order/agreePlatformAddPrice")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> agreePlatformAddPrice(@FieldMap Map<String,Object> params);

    @POST("order/refusePlatformAddPrice")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> refusePlatformAddPrice(@FieldMap Map<String,Object> params);

    @POST("cash/canDraw")
    @FormUrlEncoded
    Flowable<BaseModel<CashBean>> cashCanDraw(@FieldMap Map<String,Object> params);

    @POST("cash/draw")
    @FormUrlEncoded
    Flowable<BaseModel<ValidBankBean>> cashDraw(@FieldMap Map<String,Object> params);

    @POST("message/show")
    @FormUrlEncoded
    Flowable<BaseModel<MessageListBean>> messageShow(@FieldMap Map<String,Object> params);

    @POST("message/read")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> messageRead(@FieldMap Map<String,Object> params);

    @POST("driver/resetPassword")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> resetPassword(@FieldMap Map<String,Object> params);

    @POST("common/inviteBind")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> inviteBind(@FieldMap Map<String,Object> params);

    @POST("common/agree")
    @FormUrlEncoded
    Flowable<BaseModel<DelegateBean>> agree(@FieldMap Map<String, Object> params);

    @POST("driver/editOffer")
    @FormUrlEncoded
    Flowable<BaseModel<Object>> editOffer(@FieldMap Map<String,Object> params);

    @POST("driver/offerStatus")
    @FormUrlEncoded
    Flowable<BaseModel<LoginBean>> offerStatus(@FieldMap Map<String,Object> params);

    @POST("order/zeroLoadDriverAcceptOrder")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> zeroLoadDriverAcceptOrder(@FieldMap Map<String,Object> params);

    /**
     * This returns a single CityPriceBean, whereas getOffer returns a list of them.
     */
    @POST("order/shortDriverHistoryOrderOffer")
    @FormUrlEncoded
    Flowable<BaseModel<CityPriceBean>> shortDriverHistoryOrderOffer(@FieldMap Map<String,Object> params);

    @POST("order/shortDriverAcceptOrder")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> shortDriverAcceptOrder(@FieldMap Map<String,Object> params);

    /**
     * The reply data is typed as IdCardFaceBean, unlike the other ocr* calls, which return Object
     * or DriveCardBean.
     */
    @POST("ocrAuth")
    @FormUrlEncoded
    Flowable<BaseModel<IdCardFaceBean>> ocrAuth(@FieldMap Map<String,Object> params);

    @POST("invoice/list")
    @FormUrlEncoded
    Flowable<BaseModel<List<OrderBean>>> invoiceList(@FieldMap Map<String,Object> params);

    @POST("contract/list")
    @FormUrlEncoded
    Flowable<BaseModel<List<OrderBean>>> contractList(@FieldMap Map<String,Object> params);

    @POST("contract/show")
    @FormUrlEncoded
    Flowable<BaseModel<ContractBean>> contractShow(@FieldMap Map<String,Object> params);

    /**
     * A form-encoded POST whose reply is the affected OrderBean, like the other order-changing
     * calls above.
     */
    @POST("order/appoint")
    @FormUrlEncoded
    Flowable<BaseModel<OrderBean>> appoint(@FieldMap Map<String,Object> params);
}
