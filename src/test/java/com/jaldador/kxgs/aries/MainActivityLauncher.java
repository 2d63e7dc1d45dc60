/*
 * Every wait has a limit: up to 15 s for the update dialog, then up to 60 s for either an
 * installer start or a toast. Each wait idles the main looper through MainLooper so that work the
 * app's threads post gets run, and the run then prints which of the two came.
 */
package com.jaldador.kxgs.aries;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: launches MainActivity under Robolectric, the app's host here, presses
 * 现在更新 when an update is offered, and prints what a person would see. README.md says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncher {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started; update config from " + System.getProperty("update.config.url"));
        // If no dialog has appeared after 15 s, the run reports it and ends without failing.
        if (!MainLooper.idleUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null)) {
            System.out.println("No update offered.");
            return;
        }
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(notice).getTitle() + " / " + shadowOf(notice).getMessage());
        System.out.println("Pressing " + notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainLooper.idleUntil(60000, () -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        // getNextStartedActivity takes the intent the wait only peeked at; null means the toast
        // ended the wait or the time ran out.
        Intent install = shadowOf(activity).getNextStartedActivity();
        System.out.println(install != null
                ? "Installer started: " + install.getAction() + " " + install.getData() + " (" + install.getType() + ")"
                : "Not handed to the installer; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
