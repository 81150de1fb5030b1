/*
 * Driver-side message detail screen; all its behaviour is inherited from AMessageDetailActivity.
 */
package com.fenvilin.delivery.driver.ui.mine.message;

import com.fenvilin.strong.library.ui.mine.AMessageDetailActivity;

public class MessageDetailActivity extends AMessageDetailActivity {
}
