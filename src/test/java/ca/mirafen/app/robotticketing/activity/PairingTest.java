/*
 * Launches the main activity with a preset device ID against a box that pairs, returns settings
 * with colours and the language Chinese, and answers data polls. Once a poll has arrived, it
 * checks that the ID was kept and that the token was stored and sent with every later request. It
 * also checks that the panel and title colours were applied and that the locale and note switched
 * to Chinese. Title colours are checked by drawing the backgrounds, which needs native graphics
 * mode.
 */
package ca.mirafen.app.robotticketing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import ca.mirafen.app.robotticketing.R;
import ca.mirafen.app.robotticketing.db.BoxSettings;
import ca.mirafen.app.robotticketing.util.Constant;
import ca.mirafen.app.robotticketing.util.Storage;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pairing at the first launch, then the box's colours and the language "Chinese". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PairingTest {
    /**
     * Stored before launch and expected to survive it unchanged.
     */
    private static final String DEVICE_ID = "kept-device-id-0001";

    @Test
    public void pairsThenAppliesBoxSettings() throws Exception {
        TestBox box = new TestBox();
        box.replies.put("api/pair", "{\"status\":0,\"token\":\"token-1\"}");
        box.replies.put("api/robot/ticketing/setting", TestBox.settings("Chinese"));
        box.replies.put("api/robot/ticketing/data", "{\"status\":0,\"prepare_list\":[],\"gate1\":{},\"gate2\":{}}");
        RuntimeEnvironment.getApplication().getSharedPreferences("appSetting", 0).edit()
                .putString(Constant.Storage_Device_ID, DEVICE_ID).commit();
        TestBox.storeAddress(String.valueOf(box.port));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The trailing space matches the data path exactly, since recorded requests hold the path,
        // a space, then the body.
        TestBox.await(() -> box.requests.stream().anyMatch(r -> r.startsWith("api/robot/ticketing/data ")));
        assertEquals(DEVICE_ID, Storage.readStorage(Constant.Storage_Device_ID));
        assertEquals("token-1", Storage.readStorage(Constant.Storage_BoxToken));
        for (String request : box.requests) {
            if (!request.startsWith("api/pair ")) {
                // Every request other than pairing must carry the device ID followed directly by
                // the token in its JSON body.
                assertTrue(request, request.contains("\"device_id\":\"" + DEVICE_ID + "\",\"token\":\"token-1\""));
            }
        }
        assertEquals(Color.parseColor("#445566"), ((ColorDrawable) activity.findViewById(R.id.prepareBack).getBackground()).getColor());
        assertEquals(Color.parseColor("#AABBCC"), ((ColorDrawable) activity.findViewById(R.id.gate1Back).getBackground()).getColor());
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) activity.findViewById(R.id.gate2Back).getBackground()).getColor());
        // Title backgrounds are not read as ColorDrawable, so their colour is sampled by tint.
        assertEquals(Color.parseColor("#112233"), tint(activity.findViewById(R.id.prepareTitle).getBackground()));
        assertEquals(Color.parseColor("#778899"), tint(activity.findViewById(R.id.gate1Title).getBackground()));
        assertEquals(Color.parseColor("#DDEEFF"), tint(activity.findViewById(R.id.gate2Title).getBackground()));
        assertEquals("zh", Locale.getDefault().getLanguage());
        assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("在此取餐", BoxSettings.note);
    }

    /** The colour that the drawable paints in its middle. */
    private static int tint(Drawable background) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // setBounds gives the drawable the bitmap's full 20 by 20 area before it draws; the
        // class's native graphics mode makes the pixel read back real.
        background.setBounds(0, 0, 20, 20);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }
}
