/*
 * Empty Serializable base type for the app's data beans.
 */
package com.fenvilin.strong.library.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
