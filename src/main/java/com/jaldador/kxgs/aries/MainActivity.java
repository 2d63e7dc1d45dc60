/*
 * On creation, stores this activity in JSBridge's static _instance field, then starts an
 * UpdateManager update check.
 */
package com.jaldador.kxgs.aries;

import android.app.Activity;
import android.os.Bundle;

import com.jaldador.kxgs.aries.ads.JSBridge;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge._instance = this;
        new UpdateManager(this).checkUpdate();
    }
}
