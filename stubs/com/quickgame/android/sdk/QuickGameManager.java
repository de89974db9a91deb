// Stand-in for the QuickGame SDK's sign-in and billing service, which is not here:
// it signs the player in as a guest and answers every payment unpaid.
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.UUID;

public class QuickGameManager {

    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onLoginFinished(QGUserData info, QGUserHolder userInfo);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String purchaseData, String billingJson);

        void onPayFailed(String orderId, String purchaseData, String errorMessage);

        void onPayCancel(String orderId, String purchaseData, String billingJson);
    }

    private static final QuickGameManager instance = new QuickGameManager();
    private SDKCallback callback;
    private QGUserData user;

    public static QuickGameManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        this.callback = callback;
        callback.onInitFinished(productCode != null && !productCode.isEmpty());
    }

    public void login(Activity activity) {
        if (user == null) {
            user = new QGUserData("guest-" + UUID.randomUUID(), "guest");
        }
        callback.onLoginFinished(user, new QGUserHolder(QGUserHolder.LOGIN_SUCCESS));
    }

    public QGUserData getUser() {
        return user;
    }

    public String getChannelId() {
        return "0";
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback paymentCallback) {
        paymentCallback.onPayFailed(orderInfo.getProductOrderId(), null, String.format(
                "unpaid: order %s, goods %s, amount %d", orderInfo.getProductOrderId(), orderInfo.getGoodsId(), orderInfo.getAmount()));
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
