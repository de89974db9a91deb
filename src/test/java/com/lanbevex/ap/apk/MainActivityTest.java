/*
 * Tests MainActivity under Robolectric against stub SDK and engine classes, with a local HTTP
 * server standing in for the update server. Each test starts the server before launch, builds the
 * activity through Start.launch, then checks toasts, dialogs, started intents and the engine log.
 * The engine stub logs every value the app passes to the game, so that log records the app-to-game
 * traffic in order.
 */
package com.lanbevex.ap.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.quickgame.android.sdk.QuickGameManager;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Android packs the GL ES version as major in the upper 16 bits, so 0x20000 is 2.0, which is
     * exactly the stub engine's minimum.
     */
    private static final int GL_ES_2 = 0x20000;

    private HttpServer updateServer;
    /**
     * The handler reads this field on every request, so a test must change it before launch for
     * the update check to see the new value.
     */
    private String servedVersion = "1.0";

    @Before
    public void startUpdateServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs do not clash.
        updateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updateServer.createContext("/ver_apk.xml", exchange -> {
            // The default "1.0" matches the version shown as current in the update message, so
            // most tests expect no update dialog.
            byte[] body = ("<string name=\"version\">" + servedVersion + "</string>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updateServer.start();
        // The chosen port is only known after binding, so the base URL is published through the
        // update.server property after start.
        System.setProperty("update.server", "http://127.0.0.1:" + updateServer.getAddress().getPort());
    }

    @After
    public void stopUpdateServer() {
        updateServer.stop(0);
    }

    private static EgretNativeAndroid engine(MainActivity activity) {
        // Reads MainActivity's private nativeAndroid field by reflection, because the tests need
        // the engine instance the activity created.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    private static List<String> handedToGame() {
        // The stub engine logs each callExternalInterface call as "name: value" under its TAG, so
        // this returns the hand-offs in call order.
        return ShadowLog.getLogsForTag(EgretNativeAndroid.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String signedInUser() {
        // The stub creates the guest user on the first login and keeps it in the singleton, so
        // this uid matches what the app already sent.
        return "onLoginSuccess: " + QuickGameManager.getInstance().getUser().getUid();
    }

    @Test
    public void startShowsTheEngineAndSignsThePlayerIn() {
        MainActivity activity = Start.launch(GL_ES_2).get();

        assertEquals(60, engine(activity).config.fpsLogTime);
        assertSame(engine(activity).getRootFrameLayout(),
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Successful initialization", ShadowToast.getTextOfLatestToast());
        // Exactly one hand-off is expected, the sign-in that follows a successful init.
        assertEquals(List.of(signedInUser()), handedToGame());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startWithoutGlEs2StartsNothing() {
        Start.launch(0x10000);

        // The count of 1 shows that no initialization toast followed the GL refusal.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertTrue(handedToGame().isEmpty());
    }

    @Test
    public void gameAsksForLogin() {
        MainActivity activity = Start.launch(GL_ES_2).get();
        // Clears the start-up sign-in so only the reply to this request is counted.
        ShadowLog.clear();

        engine(activity).callFromGame("sdkLogin", "");

        assertEquals(List.of(signedInUser()), handedToGame());
    }

    @Test
    public void gameAsksForPaymentAndTheOrderIsUnpaid() {
        MainActivity activity = Start.launch(GL_ES_2).get();

        // With these fields the expected toast shows order-7 as order id, skzh_goods_1 as goods
        // and 600 as amount, which the stub reports as an unpaid failure.
        engine(activity).callFromGame("sdkPay", "order-7;600;role-1;Hero;2;30;S1;Gems;skzh_goods_1;user-1");

        assertEquals("Payment Failed:unpaid: order order-7, goods skzh_goods_1, amount 600",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = Start.launch(GL_ES_2).get();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm exit?", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the button click posted to the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerAsksForTheUpdate() {
        servedVersion = "1.1";
        // The served "1.1" differs from the current "1.0", so launch should bring up the update
        // dialog.
        MainActivity activity = Start.launch(GL_ES_2).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Game update", shadowOf(dialog).getTitle());
        assertEquals("New version found 1.1，The current version is 1.0，Please update！", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button should open the store listing through the Play Store package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.lanbevex.web.apk", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void unreachableUpdateServerAsksForNothing() {
        // Stopped before launch, the connection fails, and the app must show no dialog.
        updateServer.stop(0);
        Start.launch(GL_ES_2);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
