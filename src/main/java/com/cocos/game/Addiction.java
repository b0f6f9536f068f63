package com.cocos.game;

import sdk.login2.AccountInfo;
import sdk.login2.AccountListener;
import sdk.login2.LoginEntry;
import sdk.login2.SdkConfig;

import android.util.Log;

public class Addiction {
    private final AppActivity context;

    /**
     * Constructing an instance starts the login right away, using the stored activity as context,
     * so each new instance begins a separate login attempt.
     */
    public  Addiction(AppActivity context){
        this.context=context;

        SdkConfig.SdkConfigBuilder builder = new SdkConfig.SdkConfigBuilder();
        builder.setAppId("YOUR_APP_ID");
        builder.setMode(0);
        // Both callbacks only write to the log; the result is neither stored nor passed back to
        // the activity.
        LoginEntry.login(this.context, builder.build(), new AccountListener() {
            @Override
            public void onFailure(int code, String message) {
                // The code and message are joined with no separator, so code 5 with message "x"
                // logs as "5x".
                Log.d("Addiction----------",code+""+message);

            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                Log.d("Addiction----------",accountInfo.getAccountName());

            }
        });

    }
}
