/*
 * Launches the main activity with settings naming two languages, then checks the resulting locale
 * and pickup note.
 */
package ca.mirafen.app.robotticketing.activity;

import ca.mirafen.app.robotticketing.db.BoxSettings;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Box settings at the first launch: a two-language setting joins both notes. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void twoLanguageSettingJoinsNotes() throws Exception {
        TestBox box = new TestBox();
        box.replies.put("api/pair", "{\"status\":0,\"token\":\"t\"}");
        box.replies.put("api/robot/ticketing/setting", TestBox.settings("English-Chinese"));
        TestBox.storeAddress(String.valueOf(box.port));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The locale only changes after the settings reply arrives, so the test polls for it
        // before reading the activity configuration.
        TestBox.await(() -> "ru".equals(Locale.getDefault().getLanguage()));
        assertEquals("ru", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The joined note is the English text, three spaces, then the Chinese text.
        assertEquals("Pick up here   在此取餐", BoxSettings.note);
    }
}
