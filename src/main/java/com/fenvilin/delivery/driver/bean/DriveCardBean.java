/*
 * Wraps the single overall_dimension string that ocrDriverTravelLicenseAuth2 in ApiService returns
 * as its reply data.
 */
package com.fenvilin.delivery.driver.bean;

import java.io.Serializable;

public class DriveCardBean  implements Serializable{

    private String overall_dimension;

    public String getOverall_dimension() {
        return overall_dimension;
    }

    public void setOverall_dimension(String overall_dimension) {
        this.overall_dimension = overall_dimension;
    }
}
