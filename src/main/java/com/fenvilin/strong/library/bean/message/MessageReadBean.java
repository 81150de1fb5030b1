/*
 * Holds one serializable int, read, which is 0 until setRead changes it.
 */
package com.fenvilin.strong.library.bean.message;

import java.io.Serializable;

public class MessageReadBean implements Serializable {

    private int read;

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
