// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

/**
 * A copy of a chat user's info; changes are kept only through JMessageClient.updateMyInfo.
 */
public class UserInfo {

    public enum Field {
        nickname
    }

    private final String userName;
    private String nickname;

    public UserInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The nickname, or the user name while there is none.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }
}
