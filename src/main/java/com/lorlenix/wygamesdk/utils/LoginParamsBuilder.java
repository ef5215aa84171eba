/*
 * Each public builder starts from a sorted base form, adds its own fields through put, and ends in
 * sign, which adds the signature to the same map and returns it. Forms for a signed-in player
 * start from userParams, which adds the session uid and token; init, recovery and boost start from
 * params alone, and so does login, which sets uid and token itself. Because the map is a TreeMap,
 * a later put of a key replaces the earlier value, and this is how some builders override the
 * session uid.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.config.CustomerConfig;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the form of each server call. Every form carries app_id and timestamp and is signed:
 * sign = MD5 hex of "k1=v1&k2=v2..." (keys sorted, sign left out) followed by the app secret.
 * Passwords arrive already hashed by PasswordHasher.
 */
public class LoginParamsBuilder {
    /**
     * One shared instance holds no state, so every form reads CustomerConfig at the moment it is
     * built.
     */
    private static final LoginParamsBuilder sInstance = new LoginParamsBuilder();

    public static LoginParamsBuilder getInstance() {
        return sInstance;
    }

    private Map<String, String> params() {
        // TreeMap keeps the keys in String order, so the signed text has the same order whatever
        // the insertion order was.
        Map<String, String> map = new TreeMap<>();
        put(map, "app_id", CustomerConfig.appId);
        // Seconds, not milliseconds: 123456 ms becomes "123", because the integer division
        // truncates.
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private Map<String, String> userParams() {
        Map<String, String> map = params();
        put(map, "uid", CustomerConfig.uid);
        put(map, "token", CustomerConfig.token);
        return map;
    }

    // A form cannot carry null, so a missing value goes as "".
    private static void put(Map<String, String> map, String key, String value) {
        map.put(key, value == null ? "" : value);
    }

    /**
     * Example: app_id "7" and timestamp "100" give the text "app_id=7&timestamp=100"; appSecret is
     * appended with no separator, and the MD5 hex of the whole string becomes sign.
     */
    private static Map<String, String> sign(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The ampersand goes only between pairs, never before the first pair.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // sign is added after the text is built, so it is never part of its own input; the values
        // go into the text raw, without URL encoding.
        map.put("sign", PasswordHasher.hash(text + CustomerConfig.appSecret));
        return map;
    }

    /**
     * Login form. Which fields count depends on loginType; an empty token falls back to the
     * session token (a stored account's token is put there before its check).
     */
    public Map<String, String> build(String uid, String token, String account, String password, String loginType,
                                     String wxCode, String phone, String smsCode, String fastKey, ReqLoginOauth oauth) {
        Map<String, String> map = params();
        put(map, "uid", uid);
        // The login form does not start from userParams, so the caller's uid replaces the
        // session's, even when that uid is null and goes as "".
        put(map, "token", TextUtils.isEmpty(token) ? CustomerConfig.token : token);
        put(map, "account", account);
        put(map, "password", password);
        put(map, "login_type", loginType);
        put(map, "code", wxCode);
        put(map, "phone", phone);
        put(map, "sms_code", smsCode);
        put(map, "fast_key", fastKey);
        if (oauth != null) {
            // oauth is added only when it is given, as Gson JSON; other login types send no oauth
            // field, and so none is signed.
            map.put("oauth", new Gson().toJson(oauth));
        }
        return sign(map);
    }

    /**
     * Order form; onlyId is the fusion channel's id for the order ("" for the SDK's own pay).
     */
    public Map<String, String> build(String onlyId, PaymentInfo paymentInfo) {
        Map<String, String> map = userParams();
        // Replaces the session uid from userParams with the payment's uid.
        put(map, "uid", paymentInfo.getUid());
        put(map, "only_id", onlyId);
        put(map, "cp_bill_no", paymentInfo.getCpBillNo());
        put(map, "order_amount", paymentInfo.getOrderAmount());
        put(map, "product_name", paymentInfo.getProductName());
        return sign(map);
    }

    public Map<String, String> build(RoleInfo roleInfo) {
        Map<String, String> map = userParams();
        // The same override as the order form: the role's uid wins over the session's.
        put(map, "uid", roleInfo.getUid());
        put(map, "server_id", roleInfo.getGameServerId());
        put(map, "server_name", roleInfo.getGameServerName());
        put(map, "role_id", roleInfo.getRoleId());
        put(map, "role_name", roleInfo.getRoleName());
        put(map, "role_level", roleInfo.getRoleLev());
        put(map, "is_create_role", roleInfo.getIsCreateRole());
        return sign(map);
    }

    public Map<String, String> buildChangePwdParams(String oldPassword, String newPassword) {
        Map<String, String> map = userParams();
        put(map, "old_password", oldPassword);
        put(map, "new_password", newPassword);
        return sign(map);
    }

    public Map<String, String> buildRecoverPwdParams(String phone, String smsCode, String password) {
        // Recovery runs without a session, so the form sends no uid or token.
        Map<String, String> map = params();
        put(map, "phone", phone);
        put(map, "sms_code", smsCode);
        put(map, "password", password);
        return sign(map);
    }

    public Map<String, String> buildSmsParams(String phone, String smsType) {
        Map<String, String> map = userParams();
        put(map, "phone", phone);
        put(map, "sms_type", smsType);
        return sign(map);
    }

    public Map<String, String> buildTestReport(String errorMessage, String errorData) {
        Map<String, String> map = userParams();
        put(map, "error_message", errorMessage);
        put(map, "error_data", errorData);
        return sign(map);
    }

    public Map<String, String> orderExtraParams(String orderId, String payType) {
        Map<String, String> map = userParams();
        put(map, "order_id", orderId);
        put(map, "pay_type", payType);
        return sign(map);
    }

    public Map<String, String> buildInitParams() {
        // The init form carries only app_id, timestamp and sign.
        return sign(params());
    }

    public Map<String, String> buildBindPhoneParams(String phone, String smsCode) {
        Map<String, String> map = userParams();
        put(map, "phone", phone);
        put(map, "sms_code", smsCode);
        return sign(map);
    }

    public Map<String, String> buildRealNameParams(String name, String idNumber) {
        Map<String, String> map = userParams();
        put(map, "real_name", name);
        put(map, "id_number", idNumber);
        return sign(map);
    }

    public Map<String, String> buildOrderStatusParams(String orderId) {
        Map<String, String> map = userParams();
        put(map, "order_id", orderId);
        return sign(map);
    }

    public Map<String, String> buildBoostParams(String data) {
        Map<String, String> map = params();
        put(map, "data", data);
        return sign(map);
    }
}
