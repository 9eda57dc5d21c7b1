package ca.mirafen.app.robotticketing.activity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import ca.mirafen.app.robotticketing.R;
import ca.mirafen.app.robotticketing.util.Constant;
import ca.mirafen.app.robotticketing.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 7: launch, the setup popup and the stored port. No box answers here. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // A port shorter than 4 characters: the app replaces it by 8090
        TestBox.storeAddress("80");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View awaitPopup() throws Exception {
        TestBox.await(() -> popupWindow() != null);
        return popupWindow().getContentView();
    }

    @Test
    public void launchStoresDeviceIdAndShowsPanelsAndPopup() throws Exception {
        assertFalse(activity.getSupportActionBar().isShowing());
        for (int id : new int[]{R.id.prepareBack, R.id.gate1Back, R.id.gate2Back, R.id.orderRecyclerView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        String deviceId = Storage.readStorage(Constant.Storage_Device_ID);
        assertEquals(36, deviceId.length());
        View popup = awaitPopup();
        assertEquals(deviceId, ((TextView) popup.findViewById(R.id.setupDeviceValueTextView)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) popup.findViewById(R.id.setupServerIPTextInputEditText)).getText().toString());
        assertEquals("1.0.0", ((TextView) popup.findViewById(R.id.setupVersionValueTextView)).getText().toString());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.setupItemsPanel).getVisibility());
    }

    @Test
    public void okWithoutSetupSavesNothing() throws Exception {
        View popup = awaitPopup();
        ((TextView) popup.findViewById(R.id.setupServerIPTextInputEditText)).setText("127.0.0.2");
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
    public void shortStoredPortIsReplacedBy8090() throws Exception {
        TestBox.await(() -> "8090".equals(Storage.readStorage(Constant.Storage_Server_Port)));
    }
}
