/*
 * One Retrofit instance, tied to the base url it was built with, turns each Service method into a
 * cold Observable. call subscribes to it, so the request runs on an io thread and the reply
 * reaches the observer on the main thread. Each public method only picks the endpoint and passes
 * on the map, which is already signed.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.CustomerConfig;

import java.util.Map;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The SDK's server calls. Each one posts a signed form (see LoginParamsBuilder), runs on the io
 * scheduler and hands the raw reply to the observer on the main thread.
 */
public class RetrofitUtils {

    /**
     * The paths are relative, so Retrofit resolves them against the base url; "user/login/{type}"
     * puts the login type into the path, so type "x" posts to user/login/x.
     */
    interface Service {
        /**
         * FormUrlEncoded with FieldMap sends each map entry as a form field; Retrofit rejects a
         * null key or value in the map, and put in LoginParamsBuilder avoids null values.
         */
        @FormUrlEncoded
        @POST("sdk/init")
        Observable<ResponseBody> initConfig(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/login/{type}")
        Observable<ResponseBody> login(@Path("type") String loginType, @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/sms")
        Observable<ResponseBody> getVerificationCode(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/recover_pwd")
        Observable<ResponseBody> recoverPwd(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/change_pwd")
        Observable<ResponseBody> changePwd(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/bind_phone")
        Observable<ResponseBody> bindPhone(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("user/real_name")
        Observable<ResponseBody> realName(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/create")
        Observable<ResponseBody> createOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/extra")
        Observable<ResponseBody> orderExtra(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("order/status")
        Observable<ResponseBody> orderStatus(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("role/report")
        Observable<ResponseBody> sendRoleInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("sdk/boost")
        Observable<ResponseBody> report(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> testReport(@Url String url, @FieldMap Map<String, String> params);
    }

    private static RetrofitUtils sInstance;

    /**
     * Each task is posted to the main looper, so the observers run on the UI thread in the order
     * the tasks were posted.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    });

    private final String baseUrl;
    private final Service service;

    private RetrofitUtils(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit requires the base url to end in "/" and throws IllegalArgumentException
        // otherwise. No converter factory is added, so the Service can return only ResponseBody,
        // which Retrofit handles by itself; parsing the reply is left to the observer.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * Built again whenever CustomerConfig.baseUrl has changed since the last build.
     */
    public static synchronized RetrofitUtils getInstance() {
        // Example: after a build for base A, CustomerConfig.baseUrl is set to B; the next call
        // builds a new instance for B, while calls already in flight keep using A. synchronized
        // keeps two threads from building at the same time.
        if (sInstance == null || !sInstance.baseUrl.equals(CustomerConfig.baseUrl)) {
            sInstance = new RetrofitUtils(CustomerConfig.baseUrl);
        }
        return sInstance;
    }

    private static void call(Observable<ResponseBody> request, Observer<ResponseBody> observer) {
        // Nothing is sent until subscribe; subscribeOn moves the network call to an io thread, and
        // observeOn routes onNext, onError and onComplete through MAIN.
        request.subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(observer);
    }

    public void initConfig(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.initConfig(params), observer);
    }

    public void login(Map<String, String> params, String loginType, Observer<ResponseBody> observer) {
        // The Service takes the type first, so the arguments are swapped here.
        call(service.login(loginType, params), observer);
    }

    public void getVerificationCode(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.getVerificationCode(params), observer);
    }

    public void recoverPwd(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.recoverPwd(params), observer);
    }

    public void changePwd(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.changePwd(params), observer);
    }

    public void bindPhone(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.bindPhone(params), observer);
    }

    public void realName(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.realName(params), observer);
    }

    public void createOrder(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.createOrder(params), observer);
    }

    public void orderExtra(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.orderExtra(params), observer);
    }

    public void orderStatus(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.orderStatus(params), observer);
    }

    public void sendRoleInfo(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.sendRoleInfo(params), observer);
    }

    public void report(Map<String, String> params, Observer<ResponseBody> observer) {
        call(service.report(params), observer);
    }

    /**
     * Goes to the test-report server: the configured url, else the one kept in preferences.
     */
    public void testReport(Map<String, String> params, Observer<ResponseBody> observer) {
        // A null or empty configured url falls back to the stored "BaseUrlTestReport" value, which
        // reads as "" if it was never saved.
        String url = TextUtils.isEmpty(CustomerConfig.testReportUrl)
                ? PrefUtil.getInstance().getString("BaseUrlTestReport") : CustomerConfig.testReportUrl;
        call(service.testReport(url, params), observer);
    }
}
