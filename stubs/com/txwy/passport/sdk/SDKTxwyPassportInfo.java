package com.txwy.passport.sdk;

/**
 * Stand-in for the Txwy passport SDK's signed-in account, which can't be had here.
 */
public class SDKTxwyPassportInfo {
    public final long uid;
    public final String sid;
    public final boolean isGuest;
    public final boolean isBindPhoneNum;

    public SDKTxwyPassportInfo(long uid, String sid, boolean isGuest, boolean isBindPhoneNum) {
        this.uid = uid;
        this.sid = sid;
        this.isGuest = isGuest;
        this.isBindPhoneNum = isBindPhoneNum;
    }
}
