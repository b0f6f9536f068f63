package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's start activity; building Addiction starts the SDK login.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept, and a new one is built on every onCreate, including after
        // recreation.
        new Addiction(this);
    }
}
