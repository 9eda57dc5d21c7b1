/*
 * Keeps MainActivity running in Robolectric for a set time against a live box, so the app can be
 * watched rather than checked. A loop runs the main looper about every 100 ms, prints the latest
 * toast whenever the toast count grows, and every 3 s prints the grid, both gates, and the setup
 * popup while it shows. Host, port and duration come from system properties, with the defaults
 * given in the class comment.
 */
package ca.mirafen.app.robotticketing.activity;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import ca.mirafen.app.robotticketing.R;
import ca.mirafen.app.robotticketing.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs MainActivity in its host, Robolectric, against the box at
 * -Dbox.host (127.0.0.1) and -Dbox.port (8090) for -Drun.seconds (20), and prints what the screen
 * shows every 3 s and each toast. mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The user's earlier setup
        application.getSharedPreferences("appSetting", Context.MODE_PRIVATE).edit()
                .putString(Constant.Storage_Server_URL, System.getProperty("box.host", "127.0.0.1"))
                .putString(Constant.Storage_Server_Port, System.getProperty("box.port", "8090")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // run.seconds is whole seconds; a value that is not a number makes parseLong throw before
        // the loop starts.
        long end = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("run.seconds", "20"));
        // Zero makes the first pass print at once.
        long nextPrint = 0;
        int toasts = 0;
        while (System.currentTimeMillis() < end) {
            // Runs what is due on the main looper, so posted UI work and toasts happen between the
            // sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            // If several toasts appear within one pass, only the text of the last is printed,
            // though the count covers them all.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (System.currentTimeMillis() >= nextPrint) {
                nextPrint = System.currentTimeMillis() + 3000;
                print(activity);
            }
            Thread.sleep(100);
        }
    }

    private static void print(MainActivity activity) {
        StringBuilder screen = new StringBuilder("---- screen\nPreparing:");
        ViewGroup grid = activity.findViewById(R.id.orderRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell whose more view is visible stands for the overflow and prints as [more]
            // instead of its text.
            screen.append(cell.findViewById(R.id.orderItemMoreView).getVisibility() == View.VISIBLE ? " | [more]"
                    : " | " + text(cell, R.id.orderItemTextView));
        }
        View root = activity.getWindow().getDecorView();
        screen.append("\nGate 1: ").append(text(root, R.id.gate1))
                .append("\n  ").append(text(root, R.id.gate1_detail).replace("\n", "\n  "))
                .append("\nGate 2: ").append(text(root, R.id.gate2))
                .append("\n  ").append(text(root, R.id.gate2_detail).replace("\n", "\n  "));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup may already be dismissed, so it is printed only while it is showing.
        if (popup != null && popup.isShowing()) {
            View view = popup.getContentView();
            screen.append("\nSetup popup: device ").append(text(view, R.id.setupDeviceValueTextView))
                    .append(", server ").append(text(view, R.id.setupServerIPTextInputEditText))
                    .append(", version ").append(text(view, R.id.setupVersionValueTextView));
        }
        System.out.println(screen);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
