package com.fenvilin.strong.library.api;

import com.fenvilin.strong.library.bean.aboutus.AboutUsBean;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 请求接口
 */
public interface AApiService {

    /**
     * 关于我们
     */
    @FormUrlEncoded
    @POST("common/aboutUs")
    Flowable<BaseModel<AboutUsBean>> aboutUs(@FieldMap Map<String, Object> map);
}
