/*
 * Builds the API, upload and file base addresses by appending fixed paths to the server_url
 * resource, which is read again from the application context on each call.
 */
package com.fenvilin.strong.library.constants;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.App;

/**
 * Server addresses, all built from the string resource server_url.
 */
public class UrlConstants {

    private static String getServerUrl() {
        return App.getAppContext().getString(R.string.server_url);
    }

    public static String getBaseUrl() {
        // server_url needs a trailing slash, since every path is appended without one.
        return getServerUrl() + "api/";
    }

    public static String getBaseUploadUrl() {
        return getServerUrl() + "api/upload";
    }

    public static String getBaseFileUrl() {
        return getServerUrl() + "files/";
    }
}
