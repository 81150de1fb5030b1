package com.fenvilin.strong.library.event;

/**
 * A login (true) or a logout (false).
 */
public class LoginEvent {

    private final boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
