/*
 * Adds nothing of its own; every behavior comes from the inherited WXEventHandlerActivity.
 */
package com.brarorex.tgzg.wxapi;

import com.ssjjsy.sdk.wxapi.WXEventHandlerActivity;

public class WXEntryActivity extends WXEventHandlerActivity {
}
