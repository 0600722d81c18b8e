/*
 * Stand-in for the Umeng share platforms (com.umeng.socialize), written for this project because the
 * Umeng SDK is not served by any reachable registry. It is NOT the Umeng SDK; only the platforms the app
 * offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    WEIXIN_FAVORITE("微信收藏");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The name shown for the platform on the share board. */
    public String getShowWord() {
        return showWord;
    }
}
