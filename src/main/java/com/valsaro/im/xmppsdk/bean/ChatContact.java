/*
 * Holds one chat user's profile in mutable fields, with two nested holders: Verbose for one extra
 * integer flag, and Verification, a fixed pair of an integer type and a text.
 * ConversationDao.replaceContact writes these fields to the contact table, and getContact rebuilds
 * a ChatContact from a row, always giving it both a Verbose and a Verification.
 */
package com.valsaro.im.xmppsdk.bean;

/**
 * A user one chats with, as the profile request gave them.
 */
public class ChatContact {

    private String mUid;
    private String mNick;
    private String mAvatar;
    private boolean isOfficial;
    private int sType;
    private String signature;
    /**
     * Null until set; isOpenChildAccout treats a null Verbose as not open.
     */
    private Verbose mVerbose;
    /**
     * Replaced as a whole by setmVerification, since Verification has no setters.
     */
    private Verification mVerification;

    public static class Verbose {
        private int mOpenChildAccount;

        public int getmOpenChildAccount() {
            return mOpenChildAccount;
        }

        public void setmOpenChildAccount(int openChildAccount) {
            mOpenChildAccount = openChildAccount;
        }
    }

    public static class Verification {
        private final int vType;
        private final String vText;

        public Verification(int vType, String vText) {
            this.vType = vType;
            this.vText = vText;
        }

        public int getvType() {
            return vType;
        }

        public String getvText() {
            return vText;
        }
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String uid) {
        mUid = uid;
    }

    public String getmNick() {
        return mNick;
    }

    public void setmNick(String nick) {
        mNick = nick;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String avatar) {
        mAvatar = avatar;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(boolean official) {
        isOfficial = official;
    }

    public int getsType() {
        return sType;
    }

    public void setsType(int type) {
        sType = type;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Verbose getmVerbose() {
        return mVerbose;
    }

    public void setmVerbose(Verbose verbose) {
        mVerbose = verbose;
    }

    /**
     * True only when mVerbose is set and its mOpenChildAccount is exactly 1; 0, 2 or any other
     * value gives false. The nested private field is read directly, which Java allows inside the
     * outer class.
     */
    public boolean isOpenChildAccout() {
        return mVerbose != null && mVerbose.mOpenChildAccount == 1;
    }

    public Verification getmVerification() {
        return mVerification;
    }

    /**
     * Builds a new Verification on each call, so one handed out earlier by getmVerification keeps
     * its old values.
     */
    public void setmVerification(int type, String text) {
        mVerification = new Verification(type, text);
    }
}
