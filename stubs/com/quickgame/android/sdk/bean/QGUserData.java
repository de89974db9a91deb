// Stand-in for the QuickGame SDK's signed-in user, which is not here.
package com.quickgame.android.sdk.bean;

public class QGUserData {
    private final String uid;
    private final String openType;

    public QGUserData(String uid, String openType) {
        this.uid = uid;
        this.openType = openType;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenType() {
        return openType;
    }

    // a guest has no linked Facebook or Google account
    public String getFBUid() {
        return "";
    }

    public String getGoogleUid() {
        return "";
    }
}
