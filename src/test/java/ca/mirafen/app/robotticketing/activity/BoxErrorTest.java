/*
 * Launches the main activity against a local test box whose pairing reply lacks a token and whose
 * settings reply carries an error status, with a short device ID stored beforehand. It then checks
 * that the ID is replaced, that both failures surface as toasts and that no token is saved.
 */
package ca.mirafen.app.robotticketing.activity;

import ca.mirafen.app.robotticketing.util.Constant;
import ca.mirafen.app.robotticketing.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The first launch: a short device ID is replaced, pairing and settings fail. */
@RunWith(RobolectricTestRunner.class)
public class BoxErrorTest {
    @Test
    public void pairWithoutTokenAndSettingsErrorShowToasts() throws Exception {
        TestBox box = new TestBox();
        box.replies.put("api/pair", "{\"status\":0}");
        box.replies.put("api/robot/ticketing/setting", "{\"status\":1,\"message\":\"Settings locked\"}");
        // commit() writes synchronously, so the preset ID is already stored when the activity
        // reads it on launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("appSetting", 0).edit()
                .putString(Constant.Storage_Device_ID, "short-id").commit();
        TestBox.storeAddress(String.valueOf(box.port));
        Robolectric.buildActivity(MainActivity.class).setup();

        String deviceId = Storage.readStorage(Constant.Storage_Device_ID);
        // The 8-character preset ID is swapped for a new 36-character one.
        assertEquals(36, deviceId.length());
        assertNotEquals("short-id", deviceId);
        TestBox.await(() -> ShadowToast.showedToast("Can't connect to BoxApp"));
        TestBox.await(() -> ShadowToast.showedToast("Settings locked"));
        assertEquals("", Storage.readStorage(Constant.Storage_BoxToken));
    }
}
