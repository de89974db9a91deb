// Stand-in for the Egret Native runtime, the engine that runs the HTML5 game, which is not here:
// it keeps the interfaces the app registers and writes what the app hands to the game to the log.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    public static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }

    public final Config config = new Config();
    private final Context context;
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    public EgretNativeAndroid(Context context) {
        this.context = context;
        this.rootLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public boolean initialize(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void callExternalInterface(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    // the game's side: the game calls the interface that the app registered under this name
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }
}
