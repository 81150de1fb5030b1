/*
 * Checks that each agreement screen shows the backend's text for its aggre_type. The privacy
 * agreement is reached through the link on the start screen and the other five are opened
 * directly; shows computes the expected text from the same backend call and waits until the screen
 * matches it.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;

import com.fenvilin.delivery.driver.ui.delegate.CarDelegateActivity;
import com.fenvilin.delivery.driver.ui.delegate.GoodsDelegateActivity;
import com.fenvilin.delivery.driver.ui.delegate.InsuranceDelegateActivity;
import com.fenvilin.delivery.driver.ui.delegate.PrivacyDelegateActivity;
import com.fenvilin.delivery.driver.ui.delegate.UserDelegateActivity;
import com.fenvilin.delivery.driver.ui.delegate.UserPayDelegateActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DelegateTest extends AppTestCase {

    /** Waits for the agreement's text and checks it against the backend's for aggre_type. */
    private static void shows(Activity screen, String aggreType) {
        // The desc is HTML, so it is rendered with Html.fromHtml and turned into plain text before
        // comparing it with the TextView.
        String html = post("common/agree", "aggre_type", aggreType, "type", "driver")
                .getAsJsonObject("data").get("desc").getAsString();
        String expected = android.text.Html.fromHtml(html).toString();
        waitFor(() -> text(screen, R.id.tv).equals(expected));
    }

    @Test
    public void eachAgreementLoadsAndShowsItsText() {
        // The start screen's agreement link opens the privacy agreement, aggre_type 2.
        click(startApp(), R.id.tv_delegate);
        Activity privacy = next(PrivacyDelegateActivity.class);
        assertEquals("隐私协议", text(privacy, R.id.tv_title));
        shows(privacy, "2");

        // Type per screen: user 1, insurance 3, car 4, user pay 6, goods 7.
        shows(open(UserDelegateActivity.class), "1");
        shows(open(InsuranceDelegateActivity.class), "3");
        shows(open(CarDelegateActivity.class), "4");
        shows(open(UserPayDelegateActivity.class), "6");
        shows(open(GoodsDelegateActivity.class), "7");
    }
}
