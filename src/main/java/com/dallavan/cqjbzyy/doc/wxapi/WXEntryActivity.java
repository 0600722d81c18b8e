/*
 * Adds nothing of its own; all behavior comes from the Umeng social library's WXCallbackActivity.
 */
package com.dallavan.cqjbzyy.doc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
