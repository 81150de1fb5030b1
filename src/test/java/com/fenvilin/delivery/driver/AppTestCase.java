package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.backend.Backend;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.splash.DriverSplashActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement runs on the address of the app's server_url
 * setting and is back at its seed before each test; each test starts like a new process (no
 * saved login, no event subscribers left from an earlier test), and its screens are destroyed
 * after it, so that no request or timer of theirs reaches a later test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static Backend backend;
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        if (backend == null) {
            backend = Backend.start(Uri.parse(app().getString(R.string.server_url)).getPort());
        }
        backend.reset();
        clearStatic(LoginManager.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { screens.add(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { screens.remove(activity); }
        });
    }

    @After
    public void endProcess() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screens.get(i));
        }
        idle();
    }

    /** Forgets a static instance, as a new process starts without it. */
    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the backend and keeps the login as LoginActivity does, as if on an earlier start. */
    protected static LoginBean loggedIn(String phone) {
        LoginBean bean = new com.google.gson.Gson().fromJson(
                post("driver/login", "phone", phone, "password", "123456").get("data"), LoginBean.class);
        LoginManager.getInstance().saveLoginInfo(bean);
        return bean;
    }

    /** Starts the app from its launcher and returns the screen it lands on. */
    protected static Activity startApp() {
        Robolectric.buildActivity(DriverSplashActivity.class).setup();
        return next();
    }

    /**
     * Builds the screen that is now on top: the next one started (startActivities records the top
     * one first); the others started with it are passed over.
     */
    protected static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        shadowOf(app()).clearNextStartedActivities();
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        Activity activity = next();
        assertEquals(expected, activity.getClass());
        return (T) activity;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app(), type));
    }

    /** Runs the main looper until the condition holds, while the IO threads answer. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a screen has been started (as the answer to a request opens the next one). */
    protected static void waitStarted() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
    }

    /** Waits for the answer that opens the next screen, and builds it (Activity.class: any screen). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T opened(Class<T> expected) {
        waitStarted();
        return expected == Activity.class ? (T) next() : next(expected);
    }

    /** Waits out the 500 ms in which a button ignores another tap. */
    protected static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on a button that lets one tap through every 500 ms. */
    protected static void tap(Activity activity, int id) {
        pause();
        click(activity, id);
    }

    /** Waits until the screen has finished. */
    protected static void waitFinished(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for a toast with this text. */
    protected static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** The text of the last toast (MToast's own view, or a plain toast). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(com.fenvilin.strong.library.R.id.tv_text);
            return tv == null ? null : tv.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The screen's fragment of this type (e.g. a tab of the main screen). */
    protected static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Chooses 相册 in the open choose-photo dialog and answers the gallery it starts with a new PNG
     * file, as a picked image comes back to the screen.
     */
    protected static void pickFromGallery(Activity host) {
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_gallery).performClick();
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app().getCacheDir(), "picked" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    protected static SmartRefreshLayout refreshLayout(RecyclerView list) {
        return (SmartRefreshLayout) list.getParent();
    }

    /** Pulls the list down and waits until the refresh has finished. */
    protected static void refresh(RecyclerView list) {
        final SmartRefreshLayout layout = refreshLayout(list);
        assertTrue(layout.autoRefresh());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getChildAt(0).getVisibility() == View.GONE;
            }
        });
    }

    /** Waits for the order list under root to hold count orders and gives their ids. */
    protected static List<String> ids(View root, final int count) {
        final RecyclerView rv = root.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == count;
            }
        });
        List<String> ids = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            ids.add(((OrderBean) o).getId());
        }
        return ids;
    }

    /** The backend object's fields, joined by "|". */
    protected static String fields(com.google.gson.JsonObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "|").append(o.get(key).getAsString());
        }
        return sb.toString();
    }

    /** A call to the backend as another party (or a check of what it holds): form fields in pairs. */
    protected static com.google.gson.JsonObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    app().getString(R.string.server_url) + "api/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
                return new com.google.gson.JsonParser().parse(in).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
