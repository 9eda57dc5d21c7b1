/*
 * Drives the main activity against one local test box shared by the whole class. It checks the
 * launch layout, the setup popup and when it saves the server address, and the popup across stop
 * and restart. It also covers the stored port, the polled order grid and gate panels, and how box
 * errors and a silent server become toasts or status 99. Each test relaunches the activity in
 * launch() and stops it in stop(), and results that arrive later are waited for with
 * TestBox.await.
 */
package ca.mirafen.app.robotticketing.activity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.mirafen.app.robotticketing.R;
import ca.mirafen.app.robotticketing.util.API;
import ca.mirafen.app.robotticketing.util.Constant;
import ca.mirafen.app.robotticketing.util.Storage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Launch, the setup popup, the polled orders and gates, errors, the port. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static, so the box server is started once for the class; replies a test registers stay in
     * place for the tests that run after it.
     */
    private static TestBox box;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        if (box == null) {
            box = new TestBox();
            box.replies.put("api/pair", "{\"status\":0,\"token\":\"t\"}");
            box.replies.put("api/robot/ticketing/setting", TestBox.settings("English"));
        }
        // The box's port is stored again before every launch, because some tests overwrite the
        // stored port.
        TestBox.storeAddress(String.valueOf(box.port));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** A stopped activity leaves no delayed popup show to run in the next test. */
    @After
    public void stop() {
        controller.pause().stop();
    }

    /**
     * Latest popup the application has shown, read from Robolectric's shadow; null until the first
     * one appears.
     */
    private static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The setup popup does not appear at once, so this waits until one exists before returning its
     * content view.
     */
    private View awaitPopup() throws Exception {
        TestBox.await(() -> popupWindow() != null);
        return popupWindow().getContentView();
    }

    @Test
    public void launchStoresDeviceIdAndShowsPanelsAndPopup() throws Exception {
        assertFalse(activity.getSupportActionBar().isShowing());
        // All three panel backgrounds and the order grid must be visible on launch.
        for (int id : new int[]{R.id.prepareBack, R.id.gate1Back, R.id.gate2Back, R.id.orderRecyclerView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        String deviceId = Storage.readStorage(Constant.Storage_Device_ID);
        assertEquals(36, deviceId.length());
        View popup = awaitPopup();
        assertEquals(deviceId, text(popup, R.id.setupDeviceValueTextView));
        assertEquals("127.0.0.1", text(popup, R.id.setupServerIPTextInputEditText));
        assertEquals("1.0.0", text(popup, R.id.setupVersionValueTextView));
        // The settings items stay hidden until the setup button is pressed.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.setupItemsPanel).getVisibility());
    }

    @Test
    public void okWithoutSetupSavesNothing() throws Exception {
        View popup = awaitPopup();
        ((TextView) popup.findViewById(R.id.setupServerIPTextInputEditText)).setText("127.0.0.2");
        // Without the setup button pressed first, OK only closes the popup and the typed address
        // is dropped.
        popup.findViewById(R.id.setupOKButton).performClick();
        assertEquals("127.0.0.1", Storage.readStorage(Constant.Storage_Server_URL));
        assertFalse(popupWindow().isShowing());
    }

    @Test
    public void setupThenOkSavesTypedAddress() throws Exception {
        View popup = awaitPopup();
        popup.findViewById(R.id.setupButton).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.setupItemsPanel).getVisibility());
        ((TextView) popup.findViewById(R.id.setupServerIPTextInputEditText)).setText("127.0.0.2");
        popup.findViewById(R.id.setupOKButton).performClick();
        assertEquals("127.0.0.2", Storage.readStorage(Constant.Storage_Server_URL));
    }

    @Test
    public void emptiedFieldKeepsStoredAddress() throws Exception {
        View popup = awaitPopup();
        popup.findViewById(R.id.setupButton).performClick();
        ((TextView) popup.findViewById(R.id.setupServerIPTextInputEditText)).setText("");
        popup.findViewById(R.id.setupOKButton).performClick();
        assertEquals("127.0.0.1", Storage.readStorage(Constant.Storage_Server_URL));
        assertFalse(popupWindow().isShowing());
    }

    @Test
    public void stopDismissesPopupAndRestartShowsItAgain() throws Exception {
        awaitPopup();
        PopupWindow first = popupWindow();
        controller.pause().stop();
        assertFalse(first.isShowing());
        controller.restart().resume();
        // A new popup, not the dismissed one, must be showing after restart and resume.
        TestBox.await(() -> popupWindow() != first && popupWindow().isShowing());
    }

    @Test
    public void shortStoredPortIsReplacedBy8090() throws Exception {
        // A two-digit port saved while the activity runs is later rewritten to 8090, so the test
        // waits for that value.
        Storage.saveStorage(Constant.Storage_Server_Port, "80");
        TestBox.await(() -> "8090".equals(Storage.readStorage(Constant.Storage_Server_Port)));
    }

    @Test
    public void pollFillsGridWithTenCellsAndGatesWithDetail() throws Exception {
        StringBuilder names = new StringBuilder();
        // Builds the JSON list "Order 1" to "Order 12"; only the first name has no leading comma,
        // giving 12 comma-separated strings.
        for (int i = 1; i <= 12; i++) names.append(i == 1 ? "" : ",").append("\"Order ").append(i).append('"');
        box.replies.put("api/robot/ticketing/data", "{\"status\":0,\"prepare_list\":[" + names + "],"
                + "\"gate1\":{\"no\":\"A1\",\"name\":\"Soup\",\"modifier\":[\"Hot\",\"Large\"]},"
                + "\"gate2\":{\"no\":\"A2\",\"modifier\":[]}}");
        View screen = activity.getWindow().getDecorView();
        TestBox.await(() -> "A1".equals(text(screen, R.id.gate1)));
        // Gate detail is the name, then each modifier on its own line behind a dash; gate2 has
        // neither name nor modifiers, so its detail is empty.
        assertEquals("Soup\n-Hot\n-Large", text(screen, R.id.gate1_detail));
        assertEquals("A2", text(screen, R.id.gate2));
        assertEquals("", text(screen, R.id.gate2_detail));
        RecyclerView grid = activity.findViewById(R.id.orderRecyclerView);
        // Twelve names give only ten cells: the tenth, at position 9, shows the more view in place
        // of an order card.
        TestBox.await(() -> grid.getChildCount() == 10);
        assertEquals(10, grid.getAdapter().getItemCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Order 1", text(first, R.id.orderItemTextView));
        View last = grid.findViewHolderForAdapterPosition(9).itemView;
        assertEquals(View.VISIBLE, last.findViewById(R.id.orderItemMoreView).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.orderItemCardView).getVisibility());
    }

    @Test
    public void pollShowsMessageOfErrorStatus() throws Exception {
        box.replies.put("api/robot/ticketing/data", "{\"status\":3,\"message\":\"Box busy\"}");
        TestBox.await(() -> ShadowToast.showedToast("Box busy"));
    }

    @Test
    public void serverErrorBecomesStatus99Toast() throws Exception {
        // With no data reply registered, the box answers with response code 500, and the
        // IOException text reaches the toast.
        box.replies.remove("api/robot/ticketing/data");
        TestBox.await(() -> ShadowToast.showedToast("java.io.IOException: POST request failed with response code: 500"));
    }

    @Test
    public void silentServerTimesOutAsStatus99() throws Exception {
        // Backlog 1 on loopback and accept is never called, so the POST connects but gets no reply
        // and its read times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Storage.saveStorage(Constant.Storage_Server_Port, String.valueOf(silent.getLocalPort()));
            // API.call runs on its own thread so get can cap the wait at 15 seconds if the timeout
            // never fires.
            Future<String> reply = Executors.newSingleThreadExecutor().submit(() -> API.call("api/robot/ticketing/data", "{}"));
            JSONObject json = new JSONObject(reply.get(15, TimeUnit.SECONDS));
            assertEquals(99, json.getInt("status"));
            assertEquals("java.io.IOException: POST request failed with SocketTimeoutException", json.getString("message"));
        }
    }

    /**
     * Reads the text of the TextView with this id under parent; fails if the id is missing or is
     * not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
