// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * The chat client, kept in this process: the users and their passwords, the logged-in user, the
 * single conversations of each user, and the event receivers. init starts it afresh, as a new
 * process would. There is no server: a message from another user comes in through
 * {@link #deliverTextMessage(String, String)}.
 * <p>
 * Callbacks run on the main thread. Events go by reflection to the receivers' public one-argument
 * methods named onEvent (called on the thread that raises the event) or onEventMainThread (called
 * on the main thread) whose parameter takes the event.
 */
public class JMessageClient {
    private static final String TAG = "JMessageClient";

    private static final int CODE_USER_EXISTS = 898001;
    private static final int CODE_USER_NOT_EXISTS = 898002;
    private static final int CODE_WRONG_PASSWORD = 898003;
    private static final int CODE_NOT_LOGGED_IN = 898004;
    private static final int CODE_NO_FILE = 898005;

    private static final String EXTRA_TARGET = "target";
    private static final String EXTRA_MESSAGE_ID = "message_id";
    private static final String CHANNEL_ID = "chat";
    private static final int NOTIFICATION_ID = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();

    /** user name -> {password, nickname, avatar path} */
    private static final Map<String, String[]> users = new HashMap<>();
    /** user name -> (target user name -> conversation) */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();

    private static Context sContext;
    private static boolean sDebug;
    private static int sNotificationFlag;
    private static String sMyName;

    private static final BroadcastReceiver CLICK_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String target = intent.getStringExtra(EXTRA_TARGET);
            int id = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
            notificationManager().cancel(target, NOTIFICATION_ID);
            Conversation conv = getSingleConversation(target, null);
            if (conv == null) {
                return;
            }
            for (Message message : conv.getAllMessage()) {
                if (message.getId() == id) {
                    raise(new NotificationClickEvent(message));
                    return;
                }
            }
        }
    };

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Starts the client afresh for this application and listens for notification clicks.
     */
    public static synchronized void init(Context context, boolean msgRoaming) {
        sContext = context.getApplicationContext();
        users.clear();
        conversations.clear();
        receivers.clear();
        sMyName = null;
        IntentFilter filter = new IntentFilter(clickAction());
        if (Build.VERSION.SDK_INT >= 33) {
            sContext.registerReceiver(CLICK_RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(CLICK_RECEIVER, filter);
        }
        log("init");
    }

    /**
     * The defaults (Notification.DEFAULT_SOUND, DEFAULT_VIBRATE, DEFAULT_LIGHTS bits) of the
     * notifications of received messages; 0 shows them silently.
     */
    public static void setNotificationFlag(int flag) {
        sNotificationFlag = flag;
    }

    /**
     * Refuses a name already taken, with code 898001.
     */
    public static void register(String userName, String password, BasicCallback callback) {
        int code;
        synchronized (JMessageClient.class) {
            if (users.containsKey(userName)) {
                code = CODE_USER_EXISTS;
            } else {
                users.put(userName, new String[]{password, null, null});
                code = 0;
            }
        }
        log("register " + userName + " -> " + code);
        reply(callback, code);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        int code;
        synchronized (JMessageClient.class) {
            String[] user = users.get(userName);
            if (user == null) {
                code = CODE_USER_NOT_EXISTS;
            } else if (!user[0].equals(password)) {
                code = CODE_WRONG_PASSWORD;
            } else {
                sMyName = userName;
                code = 0;
            }
        }
        log("login " + userName + " -> " + code);
        reply(callback, code);
    }

    public static synchronized void logout() {
        log("logout " + sMyName);
        sMyName = null;
    }

    /**
     * A copy of the logged-in user's info, or null when no one is logged in.
     */
    public static synchronized UserInfo getMyInfo() {
        if (sMyName == null) {
            return null;
        }
        return new UserInfo(sMyName, users.get(sMyName)[1]);
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        int code;
        synchronized (JMessageClient.class) {
            if (sMyName == null) {
                code = CODE_NOT_LOGGED_IN;
            } else {
                if (field == UserInfo.Field.nickname) {
                    users.get(sMyName)[1] = info.getNickname();
                }
                code = 0;
            }
        }
        reply(callback, code);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        int code;
        synchronized (JMessageClient.class) {
            if (sMyName == null) {
                code = CODE_NOT_LOGGED_IN;
            } else if (avatar == null || !avatar.isFile()) {
                code = CODE_NO_FILE;
            } else {
                users.get(sMyName)[2] = avatar.getAbsolutePath();
                code = 0;
            }
        }
        reply(callback, code);
    }

    /**
     * The logged-in user's conversations that hold a message, the latest first; empty when no one
     * is logged in.
     */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (sMyName == null || !conversations.containsKey(sMyName)) {
            return list;
        }
        for (Conversation conv : conversations.get(sMyName).values()) {
            if (conv.getLatestMessage() != null) {
                list.add(conv);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = a.getLatestMessage().getCreateTime();
                long tb = b.getLatestMessage().getCreateTime();
                if (ta != tb) {
                    return ta > tb ? -1 : 1;
                }
                return b.getLatestMessage().getId() - a.getLatestMessage().getId();
            }
        });
        return list;
    }

    /**
     * The logged-in user's conversation with userName, made on first use (titled with that user's
     * nickname, or the name); null when no one is logged in. There is one app key here, so appKey
     * is not used.
     */
    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        if (sMyName == null || userName == null) {
            return null;
        }
        Map<String, Conversation> mine = conversations.get(sMyName);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(sMyName, mine);
        }
        Conversation conv = mine.get(userName);
        if (conv == null) {
            String[] user = users.get(userName);
            String title = user != null && user[1] != null && user[1].length() > 0 ? user[1] : userName;
            conv = new Conversation(userName, appKey(), title);
            mine.put(userName, conv);
        }
        return conv;
    }

    /**
     * There are no groups here: always null.
     */
    public static Conversation getGroupConversation(long groupId) {
        return null;
    }

    /**
     * Keeps a message made by Conversation.createSendTextMessage in its conversation.
     */
    public static void sendMessage(Message message) {
        Conversation conv = getSingleConversation(message.getTargetID(), message.getFromAppKey());
        if (conv != null) {
            conv.addMessage(message);
            log("send to " + message.getTargetID() + ": " + message.getContent().getText());
        }
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Delivers a text to the logged-in user as if fromUserName sent it: the conversation with that
     * user gets the message and one more unread, the receivers get a MessageEvent, and a
     * notification is posted (tag fromUserName, id 1) whose content intent raises a
     * NotificationClickEvent with this message when it is sent.
     *
     * @return the received message
     * @throws IllegalStateException when no one is logged in
     */
    public static Message deliverTextMessage(String fromUserName, String text) {
        Conversation conv = getSingleConversation(fromUserName, null);
        if (conv == null) {
            throw new IllegalStateException("no chat user is logged in");
        }
        Message message = new Message(fromUserName, appKey(), MessageDirect.receive, text);
        conv.addMessage(message);
        log("received from " + fromUserName + ": " + text);
        raise(new MessageEvent(message));
        notifyMessage(conv, message);
        return message;
    }

    private static void notifyMessage(Conversation conv, Message message) {
        if (sContext == null) {
            return;
        }
        NotificationManager manager = notificationManager();
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(clickAction())
                .setPackage(sContext.getPackageName())
                .putExtra(EXTRA_TARGET, conv.getTargetId())
                .putExtra(EXTRA_MESSAGE_ID, message.getId());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getBroadcast(sContext, conv.getTargetId().hashCode(), click, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(sContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(conv.getTitle())
                .setContentText(message.getContent().getText())
                .setNumber(conv.getUnReadMsgCnt())
                .setDefaults(sNotificationFlag)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(conv.getTargetId(), NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String clickAction() {
        return sContext.getPackageName() + ".chat.NOTIFICATION_CLICK";
    }

    private static String appKey() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    private static void raise(final Object event) {
        for (final Object receiver : receivers) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName())) {
                    invoke(method, receiver, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invoke(method, receiver, event);
                    } else {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                invoke(method, receiver, event);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static void reply(final BasicCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        final String text = code == 0 ? "Success" : "Failed (" + code + ")";
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, text);
            }
        });
    }

    private static void log(String text) {
        if (sDebug) {
            Log.d(TAG, text);
        }
    }
}
