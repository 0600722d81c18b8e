/*
 * Stand-in for the Umeng share board settings (com.umeng.socialize), written for this project because
 * the Umeng SDK is not served by any reachable registry. It is NOT the Umeng SDK.
 */
package com.umeng.socialize.shareboard;

/**
 * Settings of the share board. The stand-in board is a plain list dialog: it shows the title; the
 * indicator and the item background shape belong to Umeng's own board and are taken, not used.
 */
public class ShareBoardConfig {
    public static final int BG_SHAPE_CIRCULAR = 1;

    private String titleText;

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }

    public String getTitleText() {
        return titleText;
    }
}
