/*
 * Static entry point of the login SDK. initSdk configures SdkConfig and runs LoginController's
 * init; on init success it records the channel id and tries a silent login from the cached user,
 * while login starts the interactive flow instead. After a login succeeds, startAntiAddict starts
 * the anti-addiction session and bindKickOut attaches the kick-out watcher, and both report exits
 * and errors to the stored callbacks. Listeners live in static fields, so each initSdk or login
 * call replaces the previous one. A silent login that fails or finds no valid cache still calls
 * onSuccess, with a null user.
 */
package sdk.login;

import app.zenvario.ZenvaRioView;
import app.zenvario.callback.SessionCallback;
import app.core.SdkConfig;
import app.core.result.BaseResult;
import app.core.result.LoginResult;
import app.core.util.LogUtils;
import app.core.util.UserManager;
import sdk.kickout.KickOutManager;
import sdk.kickout.dialog.KickDialogCallback;
import sdk.login.callback.AntiAddictListener;
import sdk.login.callback.ApiLoginListener;
import sdk.login.callback.LoginResultListener;
import sdk.login.callback.PayListener;
import sdk.login.model.LoginUser;

import android.app.Activity;
import android.text.TextUtils;

public class LoginSdk {
    private static String platformName = "HykbPlatform";
    private static LoginResultListener loginCallback;
    private static ApiLoginListener apiLoginCallback;
    private static AntiAddictListener antiAddictCallback;
    private static PayListener payCallback;

    public static String getPlatformName() {
        return platformName;
    }


    public static void startLogin(Activity activity, InitData initData) {
        performLogin(activity, initData);
    }

    private static void performLogin(Activity activity, InitData initData) {
        try {
            // isLoginValid uses initData.validity, the cache lifetime in days, to choose between a
            // token login and reporting no user.
            boolean isLogin = isLoginValid(initData.validity);
            if (isLogin) {
                // getCachedUser returns null when the SDK is not initialized or the cache is
                // empty or short. A null here throws, and the catch block below reports a null
                // user.
                LoginUser loginInfo = getCachedUser();
                LoginActivityPresenter.SingletonHolder.instance.loginWithToken(activity, loginInfo.getUserId(), loginInfo.getNick(), loginInfo.getType(), loginInfo.getToken(), new LoginResultCallback() {
                    @Override
                    public void onFailure(LoginResult result) {
                        LogUtils.info(getPlatformName(), "onLoginFailureListener code:" + result.getCode() + ",msg:" + result.getMsg());
                        // On token-login failure, the cache is cleared and the game gets onSuccess
                        // with null instead of onError.
                        UserManager.clear();
                        if (getLoginCallback() != null) {
                            getLoginCallback().onSuccess(null);
                        }
                    }

                    @Override
                    public void onLoginSuccess(int code, String msg) {
                        LogUtils.info(getPlatformName(), "onLoginSuccessListener code:" + code + ",msg:" + msg + ",name:" + Thread.currentThread().getName());
                        // Anti-addiction and kick-out start before the game hears of the success.
                        startAntiAddict(activity);
                        bindKickOut(activity);
                        if (getLoginCallback() != null) {
                            getLoginCallback().onSuccess(getCurrentUser());
                        }
                    }
                });
            } else {
                UserManager.clear();
                if (LoginSdk.loginCallback != null) {
                    LoginSdk.loginCallback.onSuccess(null);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null cached user, is reported like an invalid cache, but
            // without clearing the cache.
            if (LoginSdk.loginCallback != null) {
                LoginSdk.loginCallback.onSuccess(null);
            }
        }
    }

    public static LoginResultListener getCurrentLoginCallback() {
        return loginCallback;
    }

    // 从缓存的 "uid|type|token" 中恢复登录用户
    private static LoginUser getCachedUser() {
        LoginUser loginInfo = null;
        boolean init = SdkConfig.getInstance().isInitialized();
        if (init) {
            String authCache = UserManager.getUserCache();
            if (!TextUtils.isEmpty(authCache)) {
                // The -1 limit keeps trailing empty fields, so "u|t|" splits into three parts with
                // an empty token; fewer than three parts leaves the result null.
                String[] info = authCache.split("\\|", -1);
                if (info != null && info.length > 2) {
                    String userId = info[0];
                    // Parts 0, 1 and 2 are uid, type and token; the nick is stored separately in
                    // UserManager.
                    loginInfo = new LoginUser(userId, UserManager.getNick(), info[1], info[2]);

                    LoginListenerBase loginHandler = LoginActivityPresenter.SingletonHolder.instance.presenter;
                    // Uses the accessToken from this process's most recent grant reply, or null if
                    // no presenter exists yet.
                    loginInfo.setServerUserId(loginHandler != null ? ((LoginHandler) loginHandler).userId : null);
                }
            }
        }
        return loginInfo;
    }

    public static LoginUser getCurrentUser() {
        return LoginActivityPresenter.SingletonHolder.instance.session;
    }

    public static LoginResultListener getLoginCallback() {
        return loginCallback;
    }

    @Deprecated
    public static void initSdk(Activity activity, String appId, int log, LoginResultListener listener) {
        SdkConfig.getInstance().init(activity.getApplicationContext());
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setLogLevel(log);
        // Stored before initLogin so that init results, even ones delivered synchronously, find
        // the listener.
        loginCallback = listener;
        LogUtils.init();
        LogUtils.info(platformName, "initSdk");
        LoginController.SingletonHolder.instance.initLogin(activity, new LoginCallback() {
            @Override
            public void onInited(InitData initData) {
                // Already initialized: the current session user is reported directly, with no
                // silent login attempt.
                LogUtils.info(getPlatformName(), "onInitedListener");
                if (getLoginCallback() != null) {
                    getLoginCallback().onSuccess(getCurrentUser());
                }
            }

            @Override
            public void onInitSuccess(InitData initData) {
                LogUtils.info(getPlatformName(), "onInitSuccessListener doInitSuccess");
                // The channel id must be set before login. bindKickOut skips the kick-out
                // binding while it is 0.
                SdkConfig.getInstance().setChannelId(initData.channelId);
                startLogin(activity, initData);
            }

            @Override
            public void onFailure(LoginResult result) {
                LogUtils.info(getPlatformName(), "onInitFailureListener");
                if (getLoginCallback() != null) {
                    getLoginCallback().onError(result.getCode(), result.getMsg());
                }
            }
        });
    }

    // validity 为有效天数，时间以秒为单位保存
    private static boolean isLoginValid(int validity) {
        // Permanent logins skip the time window and only need a non-null cache.
        if (UserManager.isPermanent()) {
            return UserManager.getUserCache() != null;
        } else {
            if (TextUtils.isEmpty(UserManager.getUserCache())) {
                return false;
            }
            // Example: validity 7 and firstTime 1,700,000,000 seconds give expireTime
            // 1,700,604,800. The cache stays valid while the current time in milliseconds lies
            // strictly between firstTime*1000 and expireTime*1000. A validity of 0 or less, or a
            // firstTime of 0, makes it invalid.
            if (validity > 0) {
                long firstTime = UserManager.getFirstTime();
                // The long cast matters: in int arithmetic, validity*86400 would overflow for more
                // than 24855 days.
                long expireTime = firstTime + (long)validity * 24 * 60 * 60;
                long currentTime = System.currentTimeMillis();
                LogUtils.info(platformName, "validity:" + validity + ",firstTime:" + firstTime + ",expireTime:" + expireTime + ",currentTime:" + currentTime);
                if (firstTime > 0 && expireTime * 1000 > currentTime && firstTime * 1000 < currentTime) {
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    public static void login(Activity activity, ApiLoginListener listener) {
        SdkConfig.getInstance().init(activity.getApplicationContext());
        apiLoginCallback = listener;
        // Unlike the silent path, the game's callback fires before anti-addiction and kick-out are
        // started.
        LoginActivityPresenter.SingletonHolder.instance.startLogin(activity, new LoginResultCallback() {
            @Override
            public void onFailure(LoginResult result) {
                if (getApiLoginCallback() != null) {
                    // Failure passes false, the result code and no user.
                    getApiLoginCallback().onResult(false, result.getCode(), null);
                }
            }

            @Override
            public void onLoginSuccess(int code, String msg) {
                if (getApiLoginCallback() != null) {
                    getApiLoginCallback().onResult(true, code, getCurrentUser());
                }
                startAntiAddict(activity);
                bindKickOut(activity);
            }
        });
    }

    public static void logout(Activity activity) {
        // The anti-addiction session is stopped before the presenter's login state is reset.
        ZenvaRioView.getInstance().stop();
        LoginActivityPresenter.SingletonHolder.instance.resetLoginState(activity);
    }

    public static void bindKickOut(Activity activity) {
        if(SdkConfig.getInstance().getChannelId() == 0){
            return;
        }

        KickOutManager.getInstance().bind(activity, new KickDialogCallback() {
            @Override
            public void onKick() {
                // A kick reports exitResult to the login and anti-addiction listeners but does not
                // log out by itself; logging out happens only through onLogout.
                BaseResult result = LoginResult.exitResult();
                if (getLoginCallback() != null) {
                    getLoginCallback().onError(result.getCode(), result.getMsg());
                }
                if (getAntiAddictCallback() != null) {
                    getAntiAddictCallback().onFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onLogout() {
                logout(activity);
            }
        });
    }

    public static void startAntiAddict(Activity activity) {
        LogUtils.info("", "anti start");
        // Any running session is stopped first, so repeated calls never leave two sessions
        // running.
        ZenvaRioView.getInstance().stop();
        UserManager.prepare();
        ZenvaRioView.getInstance().start(activity, new SessionCallback() {

            @Override
            public void onExit() {
                // Clearing the session makes getCurrentUser return null after an exit.
                LoginActivityPresenter.SingletonHolder.instance.session = null;
                if (getLoginCallback() != null) {
                    BaseResult result = LoginResult.exitResult();
                    getLoginCallback().onError(result.getCode(), result.getMsg());
                }
                if (getPayCallback() != null) {
                    BaseResult result = LoginResult.exitResult();
                    getPayCallback().onFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onRelogin() {
                LoginActivityPresenter presenter = LoginActivityPresenter.SingletonHolder.instance;
                // Re-login reuses the current login callback through LoginCallbackAdapter, so the
                // game hears the outcome through the same listener.
                presenter.startLogin(activity, new LoginCallbackAdapter(presenter, getCurrentLoginCallback(), activity));
            }

            @Override
            public void onError() {
                if (getLoginCallback() != null) {
                    // Anti-addiction errors reach the game as antiFailResult through onError and
                    // onFailure.
                    BaseResult result = LoginResult.antiFailResult();
                    getLoginCallback().onError(result.getCode(), result.getMsg());
                }
                if (getPayCallback() != null) {
                    BaseResult result = LoginResult.antiFailResult();
                    getPayCallback().onFailure(result.getCode(), result.getMsg());
                }
            }
        });
    }

    public static AntiAddictListener getAntiAddictCallback() {
        return antiAddictCallback;
    }

    public static ApiLoginListener getApiLoginCallback() {
        return apiLoginCallback;
    }

    public static PayListener getPayCallback() {
        return payCallback;
    }
}
