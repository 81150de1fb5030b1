package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.delivery.driver.ui.mine.MineFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Helpers for the screens reached from the 我的 tab. */
public abstract class MineCase extends AppTestCase {

    /** The app started with this driver's saved login, on its 我的 tab. */
    protected static Fragment mine(String phone) {
        loggedIn(phone);
        FragmentActivity main = (FragmentActivity) startApp();
        click(main, R.id.rl_fifth);
        return fragment(main, MineFragment.class);
    }

    /** Taps a row of the 我的 tab and builds the screen it opens. */
    protected static <T extends Activity> T openRow(Fragment mine, int id, Class<T> screen) {
        click(mine.getView(), id);
        return next(screen);
    }

    /** Comes back to a screen once the one opened over it has closed. */
    protected static void back(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
    }

    /** The list of a list screen, once it holds this many rows. */
    protected static RecyclerView rows(Activity activity, final int count) {
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tall enough to hold every row
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 20000);
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a route picker, chooses there by position (province, city, district) and confirms;
     * returns the number of provinces it offered.
     */
    protected static int choose(View picker, int... positions) {
        picker.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup columns = (ViewGroup) root.getChildAt(1);
        int provinces = ((ListView) columns.getChildAt(0)).getAdapter().getCount();
        for (int i = 0; i < positions.length; i++) {
            ((ListView) columns.getChildAt(i)).performItemClick(null, positions[i], positions[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        idle();
        return provinces;
    }

    protected static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
