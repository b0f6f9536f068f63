/*
 * Hands authorization to an external app. onCreate calls startAuthorize at once, which launches
 * that app's authorize activity with the app id, platform id, SDK key and a value derived from
 * this app's signing signature. The reply comes back to onActivityResult, which forwards request
 * 1001 to the LoginHandler reached through listener.
 */
package sdk.login;

import app.core.CodecUtils;
import app.core.SdkConfig;
import app.core.util.ActivityUtils;
import app.core.util.LogUtils;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

public class LoginFragment extends Fragment {
    public LoginFragmentListener listener;

    public LoginFragment() {
    }

    public void startAuthorize() {
        String appId = SdkConfig.getInstance().getAppId();
        // Without an app id, no intent is started and no activity result will ever arrive, so
        // nothing downstream is notified.
        if (TextUtils.isEmpty(appId)) {
            LogUtils.error("login", "SDK未进行初始化或者SDK初始化配置信息获取失败！");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"));
        intent.putExtra("app_id", appId);
        // app_name carries the platform id and app_icon carries the SDK key, as the receiving
        // activity reads them.
        intent.putExtra("app_name", SdkConfig.getInstance().getPlatformId());
        intent.putExtra("app_icon", SdkConfig.getInstance().getSdkKey());
        String signStr = ActivityUtils.getSignature(this.getActivity());
        LogUtils.info("mgamehost", signStr);
        String encoded = "U0ZsTFFpdE1UMGRKVGcK";
        String prefix = CodecUtils.encodeBase64(encoded);
        // sign_info is CodecUtils.decryptValue applied to the fixed encoded prefix joined with
        // this app's signature string.
        intent.putExtra("sign_info", CodecUtils.decryptValue(prefix + signStr));
        intent.putExtra("user_info_sdk_quest", "login_from_purchasesdk");
        // Request code 1001 must match the check in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes stop after super; none reach the handler.
        if (requestCode == 1001) {
            if (this.listener != null) {
                // Assumes the listener is a FragmentLoginListener whose presenter holds a
                // LoginHandler; otherwise the cast throws.
                LoginHandler handler = (LoginHandler) ((FragmentLoginListener) this.listener).presenter.presenter;
                handler.onLoginActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAuthorize();
    }

    public interface LoginFragmentListener {

    }
}
