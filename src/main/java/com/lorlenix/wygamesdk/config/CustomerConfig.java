/*
 * Holds the SDK's settings as public static fields shared by every class in the process, so a
 * value written in one place is seen at once by the login screens, the float ball and the pay
 * flow. Writers include InitUtil.fill after the init request and WyGame.start for baseUrl and
 * autoVisitorLogin. Nothing here is synchronized or persisted: values last until the process ends
 * and start again from these defaults.
 */
package com.lorlenix.wygamesdk.config;

/**
 * Process-wide settings: the server's init config (filled by InitUtil), the session and the pay
 * methods of the last order.
 */
public class CustomerConfig {
    // Server address; WyGame.init sets it from the string resource wy_base_url unless already set.
    public static String baseUrl = "";
    public static String appId = "";
    public static String appSecret = "";

    // Session
    public static String uid = "";
    /**
     * Set from the server's user on a login; FastLoginManager writes it before it saves the
     * account row.
     */
    public static String token = "";
    public static String account = "";
    public static String userName = "";
    public static boolean hasSubscribe;
    public static boolean loginActive;
    /**
     * WyGame.init copies its autoLogin argument here on every init, so the shorter init overload
     * resets it to false.
     */
    public static boolean autoVisitorLogin;

    // Init config
    public static String environment = "";
    public static String mqttUrl = "";
    public static String testReportUrl = "";
    public static String wxAppId = "";
    public static String fastLoginKey = "";
    public static String servicePhone = "";
    public static String customerServicePhone = "";
    public static String agreementUrl = "";
    public static String privacyUrl = "";
    public static String switchAccountUrl = "";
    /**
     * The booleans in this group are true only for a JSON true or a string that parses as "true";
     * a missing key, null or a value such as 1 gives false.
     */
    public static boolean isSwitchAccountClosed;
    public static boolean floatBallHidden;
    public static String floatH5Url = "";
    public static String floatH5Width = "";
    public static String forceRealName = "";
    // Promotion data longer than this is dropped; the init config may change it.
    public static String boostMaxLength = "64";
    public static String logoImageUrl = "";
    public static boolean accountLoginEnabled;
    public static String accountLoginImageUrl = "";
    public static String accountLoginText = "";
    public static String accountLoginTextColor = "";
    public static boolean visitorLoginEnabled;
    public static String visitorLoginImageUrl = "";
    public static String visitorLoginText = "";
    public static String visitorLoginTextColor = "";
    public static boolean mobileLoginEnabled;
    public static String mobileLoginImageUrl = "";
    public static String mobileLoginText = "";
    public static String mobileLoginTextColor = "";
    public static boolean wxLoginEnabled;
    public static String wxLoginImageUrl = "";
    public static String wxLoginText = "";
    public static String wxLoginTextColor = "";
    public static boolean fastLoginEnabled;
    public static String fastLoginImageUrl = "";
    public static String fastLoginText = "";
    public static String fastLoginTextColor = "";

    // Pay methods of the last created order
    public static String firstPayLogo = "";
    public static String firstPayName = "";
    public static String firstPayType = "";
    public static String firstPayUrl = "";
    public static String firstPayPopup = "";
    public static String secondPayLogo = "";
    public static String secondPayName = "";
    public static String secondPayType = "";
    public static String secondPayUrl = "";
    public static String secondPayPopup = "";
    public static String platformCurrencyLogo = "";
    public static String platformCurrencyName = "";
    public static String platformCurrencyType = "";
    public static String platformCurrencyUrl = "";
    public static String platformCurrencyPopup = "";
    public static String otherPayLogo = "";
    public static String otherPayName = "";
    public static String otherPayType = "";
    public static String otherPayUrl = "";
    public static String otherPayPopup = "";
}
