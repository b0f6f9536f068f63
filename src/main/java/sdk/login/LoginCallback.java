package sdk.login;

import com.game.sdk.core.result.ResultImpl;

/**
 * onInited is for an SDK that was already initialized; onInitSuccess is for a fresh init that
 * returned data.
 */
public interface LoginCallback {
    void onInited(InitData initData);

    void onInitSuccess(InitData initData);

    void onFailure(ResultImpl result);
}
