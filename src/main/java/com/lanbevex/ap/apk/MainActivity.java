/*
 * Hosts an Egret native game runtime inside an Android activity and connects it to the QuickGame
 * SDK for login and payment. onCreate first starts an asynchronous version check through
 * UpdateVer. It then creates and configures the Egret player, registers the sdkLogin and sdkPay
 * callbacks that the game script invokes, and loads the start page. Only after that does initSdk
 * start the SDK, whose init callback requests a login. A successful login is passed back to the
 * game through its onLoginSuccess interface with the user id. Lifecycle and result callbacks are
 * forwarded to the SDK, and pause and resume also go to the Egret player.
 */
package com.lanbevex.ap.apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Fetched here and again in initSdk; lifecycle forwarding, login and payment all go through
     * this field.
     */
    QuickGameManager sdkInstance = QuickGameManager.getInstance();
    /**
     * Created in onCreate before either early return, so onPause and onResume can call it even
     * when start-up stopped part way.
     */
    private EgretNativeAndroid nativeAndroid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The update host can be overridden with the update.server system property, and both the
        // package URL and the version XML URL are built from it.
        final String updateServer = System.getProperty("update.server", "http://203.0.113.10");
        final String apkUrl = updateServer + "/app-release.apk";
        final String versionUrl = updateServer + "/ver_apk.xml";
        UpdateVer updateVer = new UpdateVer(apkUrl,versionUrl,this);
        // Only starts a background fetch; the comparison and any update dialog come later on the
        // UI thread, so start-up does not wait for the network.
        updateVer.checkVer();

        super.onCreate(savedInstanceState);
        //Egret部分
        //创建一个`EgretNativeAndroid`实例。
        nativeAndroid = new EgretNativeAndroid(this);
        //检查运行环境是否支持OpenGL ES 2。这个检查是可选的，但是建议加上。
        //Check to see if the runtime environment supports OpenGL ES 2. This check is optional but recommended.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // Returning here skips the configuration, the page load and initSdk, so no content
            // view is set and the SDK is never initialized or asked to log in.
            return;
        }

        //这里可以针对`EgretNativeAndroid`进行一些自定义的配置，详细配置信息，请浏览Config类。
        //The following is a custom configuration for `EgretNativeAndroid`, please browse the details of Config class.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        //如果你的Egret项目有相关接口需要Native实现的，你需要在这里添加相关接口的具体实现。
        //If your egret project has the external interface needs to be implemented in native andoid, you need to add the specific implementation of the relevant interface here.
        setExternalInterfaces();

        //初始化引擎，指定启动的Url。
        //Initialization engine and start URL specified.
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            // Same early exit as the GL check: initSdk below runs only after the engine has
            // accepted the start URL.
            return;
        }
        //以上为Egret部分

        initSdk();
    }

    /**
     * Must run after nativeAndroid.initialize, because the content view set here is the Egret root
     * layout; the SDK's onCreate is forwarded here rather than directly in onCreate.
     */
    public void initSdk(){
        //第三方登录
        sdkInstance = QuickGameManager.getInstance();
        sdkInstance.onCreate(this);
        setContentView(nativeAndroid.getRootFrameLayout());

        //初始化聚合SDK
        sdkInstance.init(this, "YOUR_QUICKGAME_PRODUCT_CODE", new SampleSDKCallback() {
            // This anonymous subclass replaces SampleSDKCallback's onInitFinished, so its toasts
            // are the ones shown, while login results still reach
            // SampleSDKCallback.onLoginFinished.
            @Override
            public void onInitFinished(boolean success) {
                // Login is requested whether initialization succeeded or failed.
                if (success) {
                    Toast.makeText(MainActivity.this, "Successful initialization", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Initialization failure", Toast.LENGTH_LONG).show();
                }
                //初始化完毕,进入游戏登录界面
                sdkInstance.login(MainActivity.this);
            }
        });
    }
    //第三方登录
    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onResume() {
        Log.d("onResume", "-------the pay onResume -------");
        // The SDK is told of the resume before the activity's own super call, and the Egret player
        // resumes last.
        sdkInstance.onResume(this);
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("onStop", "-------the pay onStop -------");
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "-------the pay onDestroy -------");
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results of activities the SDK started reach the SDK.
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no handling of its own and defers entirely to the default Activity behaviour.
        return super.onKeyDown(keyCode, event);
    }
    //第三方登录
    @Override
    public void onBackPressed() {
        //按返回键时弹出退出确认对话框
        new AlertDialog.Builder(this)
                .setTitle("Confirm exit?")//设置对话框标题
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("confirm", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        // finish() closes only this activity; the cancel handler below does
                        // nothing, so the dialog just closes and the game keeps running.
                        finish();
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                    }
                }).show();//在按键响应事件中显示此对话框
    }
    //Egret部分
    private void setExternalInterfaces() {
        // The name must match the string the game script uses when calling native code; the
        // message argument is ignored for login.
        nativeAndroid.setExternalInterface("sdkLogin", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message) {
                login();
            }
        });

        nativeAndroid.setExternalInterface("sdkPay", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message) {
                // The raw message is passed through unchanged, and pay expects a
                // semicolon-separated order string.
                pay(message);
            }
        });
    }

    /**
     * Also reachable from the game through sdkLogin; the result arrives later in
     * SampleSDKCallback.onLoginFinished, not as a return value.
     */
    public void login() {
        Log.d("第三方SDK", "-------the login method -------");
        sdkInstance.login(this);
    }


    /**
     * Static, filled once when the class loads.
     */
    static private Map<Integer, String> goodsMap = new HashMap<Integer, String>();
    static {
        goodsMap.put(600, "skzh_goods_1");
        goodsMap.put(3000, "skzh_goods_2");
        goodsMap.put(6800, "skzh_goods_3");
        goodsMap.put(25600, "skzh_goods_4");
        goodsMap.put(19800, "skzh_goods_5");
        goodsMap.put(32800, "skzh_goods_6");
        goodsMap.put(4480, "skzh_goods_7");
        // 6800 is put twice, so this later entry replaces skzh_goods_3 and the map ends with seven
        // entries.
        goodsMap.put(6800, "skzh_goods_8");
    }

    /**
     * Needs at least ten semicolon-separated fields, indexed as follows: 0 order id, 1 amount, 2
     * role id, 3 role name, 4 VIP level, 5 role level, 6 server name, 7 subject, 8 goods id, 9
     * extras value. split drops trailing empty fields, so an empty field 9 also shortens the
     * array. Fewer fields throw ArrayIndexOutOfBoundsException before the SDK is called.
     */
    public void pay(String info){
        Log.d("第三方SDK", "-------the pay method -------"+info);
        String [] params = info.split(";");
        //创建QGOrderInfo
        QGOrderInfo orderInfo = new QGOrderInfo();
        //订单标题
        orderInfo.setOrderSubject(params[7]);

        //游戏订单ID
        orderInfo.setProductOrderId(params[0]);

        // For example, field 9 "u9" gives the extras string "com.lanbevex.ap.apk,u9".
        orderInfo.setExtrasParams("com.lanbevex.ap.apk,"+params[9]);//orderinfo传anapk和用户id标签
        //订单对应的充值项ID
        orderInfo.setGoodsId(params[8]);
        // Parsed as an int, so "600" becomes 600, while "6.00" or an empty field throws
        // NumberFormatException and no order is placed.
        orderInfo.setAmount(Integer.parseInt(params[1]));
        //回调函数URL
        orderInfo.setCallbackURL("http://203.0.113.10/sdk/quickGame/funpax.php");

        QGRoleInfo roleInfo = new QGRoleInfo();
        //角色信息
        roleInfo.setRoleId(params[2]);
        roleInfo.setRoleName(params[3]);

        //第三方日志游戏当前队伍等级
        roleInfo.setRoleLevel(params[5]);
        //第三方日志游戏区服
        roleInfo.setServerName(params[6]);
        //第三方日志游戏VIP等级
        roleInfo.setVipLevel(params[4]);
        for (int i=0;i<params.length;i++){
            Log.d("第三方SDK", "-------the pay method -------"+params[i]);
        }
        // The outcome is reported only through these callbacks: success and failure show toasts,
        // and cancel does nothing.
        sdkInstance.pay(this, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String orderId, String purchaseData, String billingJson) {
                //充值成功
                Toast.makeText(MainActivity.this, "payment success", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPayFailed(String orderId, String purchaseData, String errorMessage) {
                //充值失败
                Toast.makeText(MainActivity.this, "Payment Failed:" + errorMessage, Toast.LENGTH_LONG).show();
                Log.d("OnestorePayActivity", "MainActivity errorMessage:" + errorMessage);
            }

            @Override
            public void onPayCancel(String orderId, String purchaseData, String billingJson) {
                //充值中断
                //不做详细处理
            }
        });
    }
    //以上为Egret部分

    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        /**
         * The anonymous subclass in initSdk overrides this method, so that instance never runs
         * this body.
         */
        @Override
        public void onInitFinished(boolean success) {
            Log.i("---SDK----", "-----onInitFinished-----");
            if (success){
                Toast.makeText(MainActivity.this, "channelId:"+sdkInstance.getChannelId()+"初始化成功->", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(MainActivity.this, "Initialization failure->", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoginFinished(QGUserData info, QGUserHolder userInfo) {
            // State code 1 counts as success; any other value shows a failure toast and tells the
            // game nothing.
            if (userInfo.getStateCode() == 1) {
                //登录成功，将用户ID传给游戏
                Log.e("login", "login success");
                Log.e("userId", "" + sdkInstance.getUser().getUid());
                Log.e("aaaccc0","opentype="+info.getOpenType());
                Log.e("aaaccc0","fbuid="+info.getFBUid());
                Log.e("aaaccc0","googleuid="+info.getGoogleUid());
                // Hands the uid to the game script's onLoginSuccess handler, the only path by
                // which a login result reaches the game.
                nativeAndroid.callExternalInterface("onLoginSuccess", info.getUid());

            } else {
                //登录失败
                Toast.makeText(MainActivity.this, "Failed user login", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLogout() {
            // Posted with runOnUiThread because a Toast needs a looper thread, and this callback
            // is not assumed to arrive on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(MainActivity.this, "exit", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
