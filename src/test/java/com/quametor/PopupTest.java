package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.galaxyparallax.conste.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private static HttpServer icons;
    private AppSetting screen;

    // icons come from a server on this machine; app.json's own server is pointed at a closed local port
    @BeforeClass
    public static void serveIcons() throws Exception {
        byte[] icon = Files.readAllBytes(Paths.get("src/main/assets/item/star.png"));
        icons = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        icons.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        icons.start();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @AfterClass
    public static void stopServing() {
        icons.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void noAdHelperYet() {
        AdMobActivity.instance = null;
    }

    static String app(String pkg, String countries) {
        return "{\"pkg\":\"" + pkg + "\",\"url\":\"http://127.0.0.1:" + icons.getAddress().getPort() + "/icon.png\""
                + (countries == null ? "" : ",\"country\":[" + countries + "]") + "}";
    }

    static File cacheJson(String... apps) throws Exception {
        File json = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.json");
        String text = "{\"market\":\"market://details?id=\",\"app\":[" + String.join(",", apps) + "]}";
        Files.write(json.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return json;
    }

    static void simCountry(String country) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(country);
    }

    // opens the popup from the settings screen; returns the app it shows, or "error"
    private String openPopup() throws InterruptedException {
        ShadowLog.clear();
        screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("more_apps"));
        for (int i = 0; i < 100; i++) {
            if (SettingsTest.logged("select_Button Bundle[{Button=more_apps_error}]")) {
                return "error";
            }
            for (String name : new String[]{"one", "two", "conste"}) {
                if (SettingsTest.logged("select_AppShow Bundle[{Show=" + name + "}]")
                        && SettingsTest.logged("select_Button Bundle[{Button=more_apps_shown}]")) {
                    return name;
                }
            }
            Thread.sleep(100);
        }
        return "nothing";
    }

    @Test
    public void showsAnotherAppWithItsIconAndInstallOpensItsPage() throws Exception {
        cacheJson(app("com.galaxyparallax.conste", null), app("com.example.one", null));
        assertEquals("one", openPopup());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "one").exists());

        popup.findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=com.example.one", SettingsTest.nextStarted(screen).getDataString());
        for (int i = 0; i < 50 && popup.isShowing(); i++) {
            Thread.sleep(20); // dismissed on the popup's own thread
        }
        assertFalse(popup.isShowing());
    }

    // kept: no country list, "" in it, or the SIM's country; when none is kept, every other app is
    @Test
    public void countryFilterAndItsFallback() throws Exception {
        simCountry("fr");
        cacheJson(app("com.example.one", "\"de\""), app("com.example.two", "\"fr\",\"it\""));
        assertEquals("two", openPopup());

        cacheJson(app("com.galaxyparallax.conste", "\"fr\""), app("com.example.one", "\"de\""));
        assertEquals("one", openPopup());
    }

    // a cache older than 12 hours is downloaded again; here the download fails
    @Test
    public void oldCacheIsNotUsedAndAFailedDownloadReportsAnError() throws Exception {
        File json = cacheJson(app("com.example.one", null));
        json.setLastModified(System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
        assertEquals("error", openPopup());
    }
}
