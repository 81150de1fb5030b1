package com.fenvilin.strong.library.bean;

/**
 * A contract (contract/show); image is a file path relative to the file URL.
 */
public class ContractBean {

    private String image;

    public String getImage() {
        return image;
    }
}
