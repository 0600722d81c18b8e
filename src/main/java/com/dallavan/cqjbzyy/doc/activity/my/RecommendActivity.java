/*
 * Shares a bundled QR code image through the Umeng share board. Tapping the QR image builds the
 * image, configures the board and opens it with three WEIXIN targets. A listener reports each
 * outcome with a log line or a toast. The activity forwards onActivityResult to UMShareAPI and
 * releases it in onDestroy, so the share SDK gets results back from the target app and frees what
 * it holds for this screen.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.cqjbzyy.doc.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

@Route(path = "/app/RecommendActivity")
public class RecommendActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_recommend);
        initToolbar("推荐");
        initView();
    }

    private void initView() {
        findViewById(R.id.qr_code_iv).setOnClickListener(this::onQrCodeClick);
    }

    private void onQrCodeClick(View view) {
        shareQrCode();
    }

    /**
     * 分享二维码
     */
    private void shareQrCode() {
        // The same image serves as its own thumbnail.
        UMImage image = new UMImage(context, R.mipmap.app_qr_code);
        image.setThumb(image);

        // The board shows a title, no page indicator and circular item backgrounds.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("请选择分享平台")
                .setIndicatorVisibility(false)
                .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);

        new ShareAction(this)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE
                )
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.log("TAG","分享开始的回调");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.showShortToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.showShortToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtil.showShortToast("分享取消");
                    }
                })
                .open(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the share SDK deliver the target app's outcome to the
        // callback above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * On API 23 and above this only requests the listed runtime permissions with request code 123
     * and does not share. Below 23, permissions are granted at install, so it shares right away.
     */
    private void requestPermissionsThenShare() {
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_CODE_CONTACT = 123;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS,
            };

            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        } else {
            shareQrCode();
        }
    }
}
