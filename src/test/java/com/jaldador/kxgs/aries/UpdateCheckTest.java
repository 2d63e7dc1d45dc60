package com.jaldador.kxgs.aries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

/** The update job from a launched MainActivity, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * A new folder per test, so one test's config and apk files are never served to another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = UpdateServer.start(0, data.getRoot());
        // The port is read back from the bound server because port 0 had it pick any free one.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any launch, since the update check starts inside MainActivity.onCreate.
        System.setProperty("update.config.url", base + "/basic/config?app=cygy_mj");
    }

    @After
    public void stopServer() {
        // Cleared and stopped after each test so the next one starts with its own server and URL.
        System.clearProperty("update.config.url");
        server.stop(0);
    }

    private void serve(int version, String apk, boolean forceUpdate) throws Exception {
        String json = "{\"version\":" + version + ",\"apkUrl\":\"" + base + "/apk/" + apk
                + "\",\"updateDescription\":\"修复了一些问题\",\"forceUpdate\":" + forceUpdate + "}";
        // Named cygy_mj.json because the server answers app=cygy_mj with the folder's NAME.json
        // file.
        Files.write(new File(data.getRoot(), "cygy_mj.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog awaitDialog() throws Exception {
        // A dialog that has not appeared within 10 s fails the test here.
        assertTrue(MainLooper.idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // the package that aapt built for this app
        byte[] apk = Files.readAllBytes(new File("target/resources.apk").toPath());
        Files.write(new File(data.getRoot(), "app.apk").toPath(), apk);
        serve(2, "app.apk", true);

        MainActivity activity = launch();
        AlertDialog notice = awaitDialog();
        // Version 2 from the config is shown as v2.0 in the title.
        assertEquals("发现新版本 ：v2.0", shadowOf(notice).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(notice).getMessage().toString());
        // With forceUpdate true the later button is hidden;
        // laterButtonOnlyWhenTheUpdateIsNotForced checks the opposite case.
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("现在更新", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The progress dialog is recognised only by being a newer dialog than the notice.
        assertTrue(MainLooper.idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != notice));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在更新", shadowOf(progress).getTitle().toString());
        assertTrue(progress.findViewById(R.id.update_progress) instanceof ProgressBar);

        assertTrue(MainLooper.idleUntil(10000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file", install.getData().getScheme());
        // UpdateManager keeps the external-storage path of the first test that loaded it
        File saved = new File(install.getData().getPath());
        // The saved name is fixed and does not follow the served file name app.apk.
        assertEquals("cysj-cygy-aries.apk", saved.getName());
        // Byte-for-byte equal to what the server sent, so the download was written whole.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadThatIsNotThisAppsPackageIsNotInstalled() throws Exception {
        // An HTML body served under an .apk name, so the download completes but is not a package.
        Files.write(new File(data.getRoot(), "page.apk").toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        serve(2, "page.apk", true);
        MainActivity activity = launch();
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 2 is the download that ended
        assertTrue(MainLooper.idleUntil(10000, () -> ShadowLog.getLogsForTag("====>").stream().anyMatch(l -> "2".equals(l.msg))));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverVersionNotAboveTheVersionCodeShowsNoDialog() throws Exception {
        serve(1, "app.apk", false);
        launch();
        // UpdateManager's handler logs each message it takes; 4 is the config that was read
        assertTrue(MainLooper.idleUntil(10000, () -> ShadowLog.getLogsForTag("====>").stream().anyMatch(l -> "4".equals(l.msg))));
        // Checked only once message 4 has been logged, so no dialog means none was offered rather
        // than not shown yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterButtonOnlyWhenTheUpdateIsNotForced() throws Exception {
        serve(2, "app.apk", false);
        launch();
        AlertDialog notice = awaitDialog();
        assertEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("待会更新", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void failedDownloadShowsTheNetworkToast() throws Exception {
        // There is no missing.apk in the folder, so the server answers 404 and the download fails.
        serve(2, "missing.apk", true);
        launch();
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(MainLooper.idleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("网络异常，请稍候再试", ShadowToast.getTextOfLatestToast());
    }
}
