/*
 * Declares no members; an empty interface in the api package.
 */
package com.fenvilin.strong.library.api;

public interface WxService {
}
