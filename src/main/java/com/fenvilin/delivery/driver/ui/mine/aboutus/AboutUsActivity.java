/*
 * Sets up the shared about-us screen by reporting the app type driver.
 */
package com.fenvilin.delivery.driver.ui.mine.aboutus;

import com.fenvilin.strong.library.ui.mine.AAboutUsActivity;

public class AboutUsActivity extends AAboutUsActivity {
    @Override
    protected String getType() {
        return "driver";
    }
}
