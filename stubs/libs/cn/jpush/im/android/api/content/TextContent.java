// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.content;

public class TextContent {
    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
