/*
 * Extends FNWXHandlerActivity and adds no members, so it inherits all behaviour.
 */
package com.sy4399.ddxq.wxapi;

import com.lanvelor.fnsdk.share.wechat.FNWXHandlerActivity;

public class WXEntryActivity extends FNWXHandlerActivity {
}
