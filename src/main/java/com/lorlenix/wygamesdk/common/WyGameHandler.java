/*
 * Static hub that tracks SDK initialization, login, logout and payment through shared flags, and
 * owns the overlay views: float ball, marquee, popups, test frame, pay and login dialogs. Entry
 * points such as init, login, pay and logout check these flags first. They then either drive the
 * SDK's own dialogs or, when FusionUtil's channel number is empty or "3", hand the work to
 * FusionUtil. Results return through the InitCallback, LoginCallback and PayCallback instances
 * held in static fields, and those callbacks update the same flags that later calls read.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtil;
import com.lorlenix.wygamesdk.view.CommonDialog;

public final class WyGameHandler {
   /**
    * Created by addFloatBall and nulled by removeFloatBall. Show, hide and notify calls do nothing
    * while it is null.
    */
   private static FloatingView floatBall;
   /**
    * 0 before init or after a failed init, 1 while init runs, 2 after success. The login path and
    * BoostDataTask branch on this value.
    */
   public static int initState;
   public static ICallBack<String> initCallback;
   public static ICallBack<LoginInfo> loginCallback;
   public static ICallBack<String> payCallback;
   /**
    * Set when login is called before init has succeeded. InitCallback clears it and replays the
    * saved login.
    */
   static boolean initPending;
   public static Activity currentActivity;
   private static boolean loadingShown;
   /**
    * Remembered from init so that a login arriving at state 0 restarts init with the same UI flag.
    */
   private static boolean showInitUi;
   /**
    * Set by LoginCallback and cleared by logout paths. Pay, ads, role reporting and extra-data
    * submission are gated on it.
    */
   static boolean isLoggedIn;
   /**
    * Set by requestLogout. The next login or logout call consumes it and opens a login screen
    * instead of logging out again.
    */
   private static boolean isLoggingOut;
   public static boolean isPaying;
   /**
    * Passed to the pay dialog. While isPaying is set, a non-empty value makes openDelayed replay
    * the payment.
    */
   public static String payExtra;
   /**
    * When true, login type "0" skips fast login and shows the login dialog even if a key is
    * configured.
    */
   public static boolean fastLoginDisabled;
   /**
    * Copied from login's switchAccount argument. While true, onLoginResult withholds the result
    * from loginCallback.
    */
   public static boolean fromLogout;
   public static boolean isFirstLaunch;
   private static LoginViewDialogFrame loginDialog;
   /**
    * Shared with FastLoginCallback, which increments it on each failure and resets it after three
    * retries or on success.
    */
   static int fastLoginRetryCount;
   private static PayDialogFrame payDialog;
   private static PopupDialogFrame popupDialog;
   /**
    * Last type given to login, reused when InitCallback replays a deferred login.
    */
   static String loginType;
   private static MarqueeFrameView marqueeFrame;
   private static PopupFrameView popupFrame;
   private static TestFrameView testFrame;

   static {
      initState = 0;
      // The three callbacks are created once here and reused for every init, login and payment in
      // the process.
      initCallback = new InitCallback();
      loginCallback = new LoginCallback();
      payCallback = new PayCallback();
      initPending = false;
      loadingShown = false;
      showInitUi = true;
      isLoggedIn = false;
      isLoggingOut = false;
      isPaying = false;
      payExtra = "";
      fastLoginDisabled = false;
      fromLogout = false;
      isFirstLaunch = false;
      fastLoginRetryCount = 0;
      loginType = "0";
   }

   /**
    * Also restores the float ball that startPay hid. With no dialog open, only the float ball is
    * restored.
    */
   public static void dismissPayDialog() {
      if (payDialog != null) {
         payDialog.dismissDialog();
         payDialog = null;
      }

      InitUtil.isShowFloatBall = true;
      showFloatBall();
   }

   /**
    * An empty url is ignored. The first call creates the shared PopupFrameView and later calls add
    * to that same instance.
    */
   public static void showPopup(int width, int height, String url, boolean outsideCloseable, boolean semiTransparentBg, boolean showCloseBtn, String direction, boolean addBall) {
      if (!TextUtils.isEmpty(url)) {
         if(popupFrame == null) {
            popupFrame = PopupFrameView.get().add(width, height, url, outsideCloseable, semiTransparentBg, showCloseBtn, direction, addBall);
         } else {
            popupFrame.add(width, height, url, outsideCloseable, semiTransparentBg, showCloseBtn, direction, addBall);
         }
      }
   }

   /**
    * For channels other than "3", this shows the SDK's confirm dialog, which calls the game's exit
    * listener and then finishes the activity. Otherwise FusionUtil handles the exit.
    */
   protected static void showExitDialog(final Activity activity) {
      if(!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
         new CommonDialog(activity, true, ResourceUtils.getResId("wy_my_dialog", "style"), ResourceUtils.getString(ResourceUtils.getResId("wy_are_you_sure_quit_game", "string")), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
               dialog.dismiss();
               // Cancel only dismisses the dialog; the activity keeps running.
               if (confirm) {
                  if (WyGame.sExitListener != null) {
                     WyGame.sExitListener.onExit();
                  }
                  activity.finish();
               }
            }
         }).setPositiveButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_confirm", "string"))).setNegativeButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_cancel", "string"))).setTitle(ResourceUtils.getString(ResourceUtils.getResId("wy_warm_prompt", "string"))).show();
      } else {
         FusionUtil.getInstance().exitGame(activity);
      }

   }

   /**
    * Each call creates a new PopupDialogFrame and stores it for dismissPopupDialog. The float ball
    * stays hidden until that method runs.
    */
   public static void showPopupDialog2(Activity activity, int width, int height, String url, boolean outsideCloseable, boolean semiTransparentBg, boolean showCloseBtn, String direction, String iconPosition, IResult<String> callback) {
      popupDialog = new PopupDialogFrame();
      popupDialog.showPopupDialog(activity, width, height, url, outsideCloseable, semiTransparentBg, showCloseBtn, direction, false, iconPosition, callback);
      InitUtil.isShowFloatBall = false;
      hideFloatBall();
   }

   /**
    * Checks run in order. A non-numeric amount fails through payCallback; otherwise payment needs
    * a login and no payment already in progress. Otherwise a toast names the blocking condition,
    * for example isLoggedIn true with isPaying true shows the "paying, retry" message.
    */
   protected static void pay(Activity activity, PaymentInfo paymentInfo, boolean agreePolicy) {
      if(!ResourceUtils.isNumber(paymentInfo.getOrderAmount())) {
         if(payCallback != null) {
            payCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
            ToastUtils.logInfo("pay fail:The amount is not a number");
         }

      } else if(isLoggedIn && !isPaying) {
         // Channels other than "3" use the SDK's pay dialog. An empty channel or "3" uses
         // FusionUtil's payment.
         if(!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
            startPay(activity, paymentInfo, agreePolicy);
         } else {
            FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
         }
      } else {
         ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId(isPaying?"wy_paying_please_retry":"wy_please_login_first", "string")));
      }

   }

   /**
    * When the user is not logged in, only the game's ads listener is told; no toast is shown.
    */
   public static void showAds(Activity activity, String rewardType, String scene) {
      if(isLoggedIn) {
         FusionUtil.getInstance().fusionShowAds(activity, rewardType, scene);
      } else if(WyGame.sShowAdsListener != null) {
         WyGame.sShowAdsListener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_please_login_first", "string")));
      }

   }

   /**
    * Replays a pending payment 700 ms later through DelayedPayTask. new Handler() binds to the
    * calling thread's Looper, so that thread needs one.
    */
   public static void openDelayed(Activity activity, boolean agreePolicy) {
      if(isPaying && !TextUtils.isEmpty(payExtra)) {
         (new Handler()).postDelayed(new DelayedPayTask(activity, agreePolicy), 700L);
      }
   }

   /**
    * type must be non-null. switchAccount is saved as fromLogout, which suppresses the login
    * callback in onLoginResult.
    */
   protected static void login(Activity activity, boolean switchAccount, String type) {
      // These values are saved before the init check so that InitCallback can replay the same
      // request once init reaches state 2.
      currentActivity = activity;
      fromLogout = switchAccount;
      loginType = type;
      if(initState == 2) {
         // A logout started by requestLogout is completed here instead of a new login. logout
         // clears the flag itself and opens the login dialog or fusion login.
         if(isLoggingOut) {
            logout();
            isLoggingOut = false;
         } else {
            // Type "0" uses fast login when a key is configured and fast login is not disabled,
            // else the login dialog. Type "1" is visitor login through Api. Any other type fails
            // through the game's login listener.
            switch(type) {
            case "0":
               if(!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
                  if(!TextUtils.isEmpty(CustomerConfig.fastLoginKey) && !fastLoginDisabled) {
                     FastLoginManager.getInstance().start(new FastLoginFlowCallback());
                  } else {
                     showLoginDialog("0");
                  }
               } else {
                  FusionUtil.getInstance().fusionLogin(activity);
               }
               break;
            case "1":
               Api.getInstance().visitorLogin(activity);
               break;
            default:
               if(WyGame.sIResultLoginInfo != null) {
                  WyGame.sIResultLoginInfo.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
               }
            }
         }
      } else if(initState == 1) {
         initPending = true;
         ToastUtils.logInfo("wait for initialization to complete");
      } else if(initState == 0) {
         initPending = true;
         InitUtil.getsInstance().onCreate(activity, showInitUi);
      } else {
         // Any other initState value reports the SDK as uninitialised.
         ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_un_init", "string")));
      }

   }

   /**
    * Like showPopup, the first call creates the shared marquee view and later calls feed the same
    * instance.
    */
   public static void showMarquee(Context context, String text, String speed, String str3, String textColor, String model, String str5, String str6, String str7, boolean visible, String intervalType, String clickUrl) {
      if(marqueeFrame == null) {
         marqueeFrame = MarqueeFrameView.get().add(context, text, speed, str3, textColor, model, str5, str6, str7, visible, intervalType, clickUrl);
      } else {
         marqueeFrame.add(context, text, speed, str3, textColor, model, str5, str6, str7, visible, intervalType, clickUrl);
      }

   }

   /**
    * Builds the LoginInfo from the account's uid and token for loginCallback. A null account or
    * null callback drops the notification.
    */
   private static void notifyLoginSuccess(AccountInfo accountInfo) {
      if(loginCallback != null && accountInfo != null) {
         LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
         loginCallback.onSuccess(loginInfo);
      }

   }

   /**
    * The parameter check only logs. Example: roleLev "0" logs the warning, yet the role info is
    * still sent when the user is logged in.
    */
   protected static void reportRoleInfo(RoleInfo roleInfo) {
      if(TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getRoleLev()) || TextUtils.isEmpty(roleInfo.getRoleName()) || TextUtils.isEmpty(roleInfo.getUid()) || TextUtils.isEmpty(roleInfo.getRoleId()) || roleInfo.getGameServerId().equals("0") || roleInfo.getRoleLev().equals("0") || roleInfo.getUid().equals("0") || roleInfo.getRoleId().equals("0")) {
         ToastUtils.logInfo("角色上报接口参数异常");
      }

      if(roleInfo.getIsCreateRole() != null && roleInfo.getIsCreateRole().equals("1")) {
         ToastUtils.logInfo("创角");
      }

      if(isLoggedIn) {
         RetrofitUtils.getInstance().sendRoleInfo(LoginParamsBuilder.getInstance().build(roleInfo), new RoleInfoCallback(roleInfo));
      } else {
         ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_please_login_first", "string")));
      }
   }

   /**
    * Reads popup settings from URI query parameters. Action "close" hides the popup but keeps the
    * frame for reuse. Width and height are dp values converted to pixels, and 0 means not given.
    */
   public static void openPopupFromUri(String uri) {
      Uri actionUri = Uri.parse(uri);
      String popUrl = UriUtil.getParam(actionUri, "url");
      String action = UriUtil.getParam(actionUri, "action");
      String dir = UriUtil.getParam(actionUri, "landscape");
      // is_alpha and close_button are true only for the exact value "1".
      boolean semiTransparentBg = UriUtil.getParam(actionUri, "is_alpha").equals("1");
      boolean showCloseBtn = UriUtil.getParam(actionUri, "close_button").equals("1");
      if(action.equals("close")) {
         removePopupFrame(false);
      } else {
         int popupWidth = 0;
         int popupHeight;
         boolean outsideCloseable = false;

         try {
            if(!TextUtils.isEmpty(UriUtil.getParam(actionUri, "width"))) {
               popupWidth = AppInfo.dpToPx(Integer.parseInt(UriUtil.getParam(actionUri, "width")));
            } else {
               popupWidth = 0;
            }

            if(!TextUtils.isEmpty(UriUtil.getParam(actionUri, "height"))) {
               popupHeight = AppInfo.dpToPx(Integer.parseInt(UriUtil.getParam(actionUri, "height")));
            } else {
               popupHeight = 0;
            }
         } catch (Exception exception) {
            ToastUtils.logError("popup宽度异常，重置为0");
            popupHeight = 0;
         }

         if(!TextUtils.isEmpty(UriUtil.getParam(actionUri, "shade_close"))) {
            outsideCloseable = UriUtil.getParam(actionUri, "shade_close").equals("1");
         }

         boolean addBall = false;
         if(!TextUtils.isEmpty(UriUtil.getParam(actionUri, "close_docker"))) {
            addBall = UriUtil.getParam(actionUri, "close_docker").equals("1");
         }

         if(!TextUtils.isEmpty(popUrl)) {
            // An empty url skips display. Otherwise the url passes through ResourceUtils.formatUrl
            // before showPopup.
            showPopup(popupWidth, popupHeight, ResourceUtils.formatUrl(popUrl), outsideCloseable, semiTransparentBg, showCloseBtn, dir, addBall);
         }
      }

   }

   protected static void payWithFusion(String onlyId, PaymentInfo paymentInfo) {
      Api.getInstance().fusionPay(onlyId, paymentInfo);
   }

   public static void notifyFloatBall(String title, String text) {
      if(floatBall != null) {
         floatBall.floatBallNotification(title, text);
      }

   }

   /**
    * The activity and UI flag are recorded on every call, even when init is skipped.
    */
   protected static void init(String appId, String appSecret, Activity activity, boolean showUi) {
      currentActivity = activity;
      showInitUi = showUi;
      // A second call while state is 1 only logs. From state 0 or 2, valid credentials restart
      // init, store appId and appSecret in both CustomerConfig and preferences, and hand off to
      // InitUtil.
      if(initState != 1) {
         if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            initState = 1;
            CustomerConfig.appId = appId;
            PrefUtil.getInstance().putString("WY_APP_ID", appId);
            CustomerConfig.appSecret = appSecret;
            PrefUtil.getInstance().putString("WY_APP_SECRET", appSecret);
            InitUtil.getsInstance().onCreate(activity, showUi);
            ToastUtils.logWithTag("WyGameHandler", "init: startActivity");
         } else {
            // The message shows only whether each value was present (true or false), never the
            // values themselves.
            ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_init_parameter_error", "string")) + ":" + (!TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret)));
            ToastUtils.logError("Failed init, passed parameter exception:appId is " + (!TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appSecret)));
         }
      } else {
         ToastUtils.logInfo("init loading");
      }

   }

   protected static void loginWithFusion(String onlyUid, String appId, String realOnlyId, String userToken) {
      Api.getInstance().fusionLogin(onlyUid, appId, realOnlyId, userToken);
   }

   /**
    * The call is ignored silently when the user is not logged in.
    */
   protected static void submitExtraData(String roleType, String serverId, String serverName, String roleId, String roleName) {
      if(isLoggedIn) {
         AppInfo.submitRoleData(roleType, serverId, serverName, roleId, roleName);
      }

   }

   /**
    * isCLose true also drops the reference so the next showMarquee builds a new view. False keeps
    * the view for reuse.
    */
   public static void removeMarquee(boolean isCLose) {
      if(marqueeFrame != null) {
         marqueeFrame.remove();
         if(isCLose) {
            marqueeFrame = null;
         }
      }

   }

   /**
    * Called when a login attempt ends. It closes the login dialog and restores the float ball. It
    * reports the result only for a dialog login (isLogging) with notifyEnabled set and fromLogout
    * false: success, or failure with a non-empty message.
    */
   public static void onLoginResult(boolean success, AccountInfo accountInfo, String errorMsg) {
      if(loginDialog != null) {
         loginDialog.dismiss();
         loginDialog = null;
      }

      InitUtil.isShowFloatBall = true;
      showFloatBall();
      if(LoginViewDialogFrame.notifyEnabled && !fromLogout) {
         if(LoginViewDialogFrame.isLogging) {
            if(success) {
               notifyLoginSuccess(accountInfo);
            } else if(!TextUtils.isEmpty(errorMsg) && loginCallback != null) {
               loginCallback.onFail(errorMsg);
            }
         }
      } else {
         // A withheld result re-enables notifyEnabled, so the next result is reported.
         LoginViewDialogFrame.notifyEnabled = true;
      }

      // Clearing isLogging lets showLoginDialog open a dialog again.
      LoginViewDialogFrame.isLogging = false;
   }

   public static void dismissPopupDialog() {
      if(popupDialog != null) {
         popupDialog.onRemove();
         popupDialog = null;
      }

      InitUtil.isShowFloatBall = true;
      showFloatBall();
   }

   /**
    * With isClose true the reference is dropped, so the next showPopup creates a fresh
    * PopupFrameView.
    */
   public static void removePopupFrame(boolean isClose) {
      if(popupFrame != null) {
         popupFrame.remove(isClose);
         if(isClose) {
            popupFrame = null;
         }
      }

   }

   /**
    * There are two paths. After requestLogout the session is already cleared, so this only
    * disconnects MQTT and reopens login. Otherwise it requires a login, clears it, then does the
    * same. Either path ends with a fast-login logout, but only when a fast-login key is
    * configured.
    */
   protected static void logout() {
      CustomerConfig.loginActive = false;
      if(isLoggingOut) {
         isLoggingOut = false;
         WyMqttService.getInstance().disconnect();
         if(!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
            showLoginType1();
         } else {
            FusionUtil.getInstance().fusionLogin(currentActivity);
         }

         if(TextUtils.isEmpty(CustomerConfig.fastLoginKey)) {
            return;
         }
      } else {
         if(!isLoggedIn) {
            ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_please_login_first", "string")));
            return;
         }

         isLoggedIn = false;
         clearLoginInfo();
         WyMqttService.getInstance().disconnect();
         if(!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
            showLoginType1();
         } else {
            FusionUtil.getInstance().fusionLogin(currentActivity);
         }

         if(TextUtils.isEmpty(CustomerConfig.fastLoginKey)) {
            return;
         }
      }

      FastLoginManager.getInstance().logout();
   }

   /**
    * An open pay dialog is dismissed first, which shows the float ball briefly before it is hidden
    * again below.
    */
   static void startPay(Activity activity, PaymentInfo paymentInfo, boolean agreePolicy) {
      if(payDialog != null) {
         dismissPayDialog();
         payDialog = null;
      }

      payDialog = PayDialogFrame.getInstance();
      payDialog.show2(activity, paymentInfo, payExtra, agreePolicy);
      InitUtil.isShowFloatBall = false;
      hideFloatBall();
   }

   /**
    * isLogging is the guard: it is set here and cleared in onLoginResult. A second request while
    * it is set only shows a toast.
    */
   static void showLoginDialog(String loginTpe) {
      if(!LoginViewDialogFrame.isLogging) {
         LoginViewDialogFrame.isLogging = true;
         if(loginDialog != null) {
            loginDialog = null;
         }

         loginDialog = LoginViewDialogFrame.getInstance();
         loginDialog.show(currentActivity, loginTpe);
         InitUtil.isShowFloatBall = false;
         hideFloatBall();
      } else {
         ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_logging_please_retry", "string")));
      }

   }

   /**
    * Clears the session and sets isLoggingOut, so the next login or logout call finishes by
    * showing a login screen. The toast resource name tells which case occurred.
    */
   protected static void requestLogout() {
      String tips;
      if(isLoggedIn) {
         isLoggedIn = false;
         isLoggingOut = true;
         clearLoginInfo();
         WyMqttService.getInstance().disconnect();
         hideFloatBall();
         FusionUtil.getInstance().fusionLogout();
         tips = "wy_please_login_exit";
      } else {
         tips = "wy_please_login_first";
      }

      ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId(tips, "string")));
   }

   /**
    * Types "2" to "4" go straight to the dialog, without the init and fast-login checks that login
    * applies.
    */
   public static void showLoginType2() {
      showLoginDialog("2");
   }

   public static void showLoginType3() {
      showLoginDialog("3");
   }

   public static void showLoginType4() {
      showLoginDialog("4");
   }

   /**
    * Respects CustomerConfig.floatBallHidden. hideFloatBall hides without checking that flag.
    */
   public static void showFloatBall() {
      if(!CustomerConfig.floatBallHidden && floatBall != null) {
         floatBall.setVisibility(true);
      }

   }

   public static void hideFloatBall() {
      if(floatBall != null) {
         floatBall.setVisibility(false);
      }

   }

   public static void removeFloatBall() {
      if(floatBall != null) {
         floatBall.remove();
         floatBall = null;
      }

   }

   public static void showTestFrame() {
      if(testFrame == null) {
         testFrame = TestFrameView.get().add();
      } else {
         testFrame.add();
      }

   }

   public static void removeTestFrame() {
      if(testFrame != null) {
         testFrame.remove();
         testFrame = null;
      }

   }

   /**
    * Removes every overlay and drops its reference, then disconnects MQTT. The marquee and popup
    * are removed in discard mode.
    */
   public static void releaseOnExit() {
      removeFloatBall();
      removeMarquee(true);
      removePopupFrame(true);
      removeTestFrame();
      WyMqttService.getInstance().disconnect();
   }

   /**
    * Falls back to the wxAppId preference and caches it in CustomerConfig. Returns null when
    * neither is set, so callers must check the result.
    */
   public static IWXAPI createWxApi() {
      if(TextUtils.isEmpty(CustomerConfig.wxAppId)) {
         if(TextUtils.isEmpty(PrefUtil.getInstance().getString("wxAppId"))) {
            return null;
         }

         CustomerConfig.wxAppId = PrefUtil.getInstance().getString("wxAppId");
      }

      IWXAPI api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), CustomerConfig.wxAppId, false);
      api.registerApp(CustomerConfig.wxAppId);
      return api;
   }

   /**
    * Each call passes a new FastLoginCallback. Its onFail posts a FastLoginRetryTask, which calls
    * back into this method.
    */
   static void fastLogin() {
      FastLoginManager.getInstance().start(new FastLoginCallback());
   }

   private static void clearLoginInfo() {
      CustomerConfig.token = "";
      CustomerConfig.account = "";
      CustomerConfig.uid = "";
   }

   private static void showLoginType1() {
      showLoginDialog("1");
   }

   /**
    * Does nothing when floatBallHidden is set. Otherwise it creates the view once and re-adds the
    * same instance on later calls.
    */
   static void addFloatBall() {
      if(!CustomerConfig.floatBallHidden) {
         if(floatBall == null) {
            floatBall = FloatingView.get().add();
         } else {
            floatBall.add();
         }
      }

   }
}
