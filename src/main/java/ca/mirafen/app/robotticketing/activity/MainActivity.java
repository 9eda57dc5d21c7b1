/*
 * Shows a ticket monitor screen with a horizontal grid of orders being prepared and two gate
 * panels, fed by a background poller. The first onCreate in the process sets up storage and makes
 * sure a device ID is stored. It then starts a thread that pairs with the box and fetches colors,
 * language and notes, and starts one RefreshThread; later instances reuse the static adapter and
 * thread. The static update methods let that poller post data onto the UI thread through the most
 * recently created instance. Each onStart builds a setup popup and shows it two seconds later,
 * where the server address can be edited and saved.
 */
package ca.mirafen.app.robotticketing.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.mirafen.app.robotticketing.R;
import ca.mirafen.app.robotticketing.db.BoxSettings;
import ca.mirafen.app.robotticketing.db.Order;
import ca.mirafen.app.robotticketing.util.API;
import ca.mirafen.app.robotticketing.util.Constant;
import ca.mirafen.app.robotticketing.util.Storage;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends PKBaseActivity implements View.OnClickListener {
    private final static String TAG = "MainActivity";
    /**
     * Set on every onCreate; the static update methods and getSettingFromBox route their UI work
     * through it, so they rely on at least one onCreate having run.
     */
    private static MainActivity activity = null;
    /**
     * Static, so once the first onCreate clears it, recreated instances in the same process skip
     * the one-time setup below.
     */
    private static boolean isFirstTime = true;
    /**
     * Shared across instances so data pushed by the refresh thread survives activity recreation;
     * each onCreate attaches it to the new RecyclerView.
     */
    private static OrderAdapter adapter;
    private static RefreshThread refreshThread;
    /**
     * Application context captured on first creation; showToast uses it, so toasts do not depend
     * on which instance is alive.
     */
    private static Context context;
    /**
     * Assigned in createSetupWin and focused by showSetupWin.
     */
    private Button okButton;

    private PopupWindow setupDialog;
    private LinearLayout prepareTitle;
    private LinearLayout prepareBack;
    private LinearLayout gate1Title;
    private LinearLayout gate1Back;
    private LinearLayout gate2Title;
    private LinearLayout gate2Back;

    /**
     * With a HORIZONTAL GridLayoutManager the span count is the number of rows, so orders fill ten
     * cells down a column before starting the next column.
     */
    public final static Integer ROW = 10;
    public final static Integer COL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar; the exception is
        // caught so onCreate continues.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        activity = this;
        prepareTitle = findViewById(R.id.prepareTitle);
        prepareBack = findViewById(R.id.prepareBack);
        gate1Title = findViewById(R.id.gate1Title);
        gate1Back = findViewById(R.id.gate1Back);
        gate2Title = findViewById(R.id.gate2Title);
        gate2Back = findViewById(R.id.gate2Back);
        // If no settings have been loaded yet (prepareForeColor null), setBackground returns at
        // once; getSettingFromBox calls it again after fetching them.
        setBackground();
        if (isFirstTime) {
            isFirstTime = false;
            // Init Storage
            context = getApplicationContext();
            Storage.init(context);
            // Read setup
            String uuid = Storage.readStorage(Constant.Storage_Device_ID, "");
            // A stored ID shorter than 16 characters is replaced by a new random UUID, whose text
            // form is 36 characters, so that ID is then reused on later launches.
            if (uuid.isEmpty() || uuid.length() < 16) {
                UUID serialUUID = UUID.randomUUID();
                uuid = serialUUID.toString();
                Storage.saveStorage(Constant.Storage_Device_ID, uuid);
            }
            // Pair with box, then get settings from box
            Thread connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    connectToBox();
                    getSettingFromBox();
                }
            });
            connectThread.start();
            // Init adapter
            adapter = new OrderAdapter(context, new ArrayList<Order>());
            // Init refresh Thread
            refreshThread = new RefreshThread();
            refreshThread.start();
        }
        RecyclerView itemListView = findViewById(R.id.orderRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, ROW, RecyclerView.HORIZONTAL, false);
        itemListView.setLayoutManager(gridLayoutManager);
        itemListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart: ");
        super.onStart();
        // Create setup window
        createSetupWin();
        // Delay to show setup win
        Thread delayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSetupWin();
                    }
                });
            }
        });
        delayThread.start();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop: ");
        super.onStop();
        // Closes a showing popup and makes a pending delayed show a no-op once the activity is
        // stopped. onStart creates and shows a new one.
        setupDialog.dismiss();
        setupDialog = null;
    }

    /**
     * Relies on the static context from the first onCreate and on being called from a thread with
     * a Looper; background callers go through showToastInMain.
     */
    public final static void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        Log.w(TAG, "message");
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final static void showToastInMain(String message) {
        // Posting to the main looper lets the connect thread and RefreshThread show toasts.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    /**
     * Called from RefreshThread; the view lookup and setText run on the UI thread of the latest
     * instance.
     */
    public static final void updateGate1(String no, String detail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView gate1 = activity.findViewById(R.id.gate1);
                gate1.setText(no);
                TextView gate1_detail = activity.findViewById(R.id.gate1_detail);
                gate1_detail.setText(detail);
            }
        });
    }

    public static final void updateGate2(String no, String detail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView gate2 = activity.findViewById(R.id.gate2);
                gate2.setText(no);
                TextView gate2_detail = activity.findViewById(R.id.gate2_detail);
                gate2_detail.setText(detail);
            }
        });
    }

    /**
     * The list is swapped in on the UI thread; RefreshThread builds a new list for each poll.
     */
    public static final void updatePrepare(@NonNull List<Order> orderList) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateData(orderList);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The popup is centered over the content view, and the OK button starts with focus.
     */
    private void showSetupWin() {
        if (setupDialog != null) {
            setupDialog.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            okButton.requestFocus();
        }
    }

    private void createSetupWin() {
        // Inflated without a parent; the popup wraps its content in both directions.
        View view = getLayoutInflater().inflate(R.layout.setup_layout, null);
        setupDialog = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the server text field inside the popup can take input.
        setupDialog.setFocusable(true);
        String uuid = Storage.readStorage(Constant.Storage_Device_ID, "");
        TextView setupDeviceTextView = view.findViewById(R.id.setupDeviceValueTextView);
        setupDeviceTextView.setText(uuid);
        // This address is shown when none is stored yet.
        String serverUrl = Storage.readStorage(Constant.Storage_Server_URL, "192.168.0.230");
        TextInputEditText setupServerIPTextInputEditText = view.findViewById(R.id.setupServerIPTextInputEditText);
        setupServerIPTextInputEditText.setText(serverUrl);
        TextView setupVersionValueTextView = view.findViewById(R.id.setupVersionValueTextView);
        setupVersionValueTextView.setText(Constant.Version);
        final LinearLayout setupItemsPanel = view.findViewById(R.id.setupItemsPanel);
        // The settings panel stays hidden until Setup is pressed, and OK saves the address only
        // when the panel is visible, so a plain OK just closes the popup.
        setupItemsPanel.setVisibility(View.INVISIBLE);
        final Button setupButton = view.findViewById(R.id.setupButton);
        okButton = view.findViewById(R.id.setupOKButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setupItemsPanel.getVisibility() == View.VISIBLE) {
                    Editable editable = setupServerIPTextInputEditText.getText();
                    // An empty field leaves the previously stored address in place.
                    if (editable != null && !editable.toString().isEmpty()) {
                        Storage.saveStorage(Constant.Storage_Server_URL, editable.toString());
                    }
                }
                setupDialog.dismiss();
            }
        });
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupItemsPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true only when the pair response has status 0, after storing its token under
     * Storage_BoxToken. The token is read before the status, so a response missing either key, or
     * one that isn't JSON, takes the exception path: it shows a toast and returns false. A
     * non-zero status returns false without a toast.
     */
    private boolean connectToBox() {
        // Check Device ID
        String uuid = Storage.readStorage(Constant.Storage_Device_ID, "");
        if (uuid.isEmpty()) {
            Log.d(TAG, "connectToBox Error => missing deviceID [" + uuid + "]");
            return false;
        }
        // Try to get token
        String result = API.pair();
        Log.d(TAG, "connectToBox Try to login pair");
        try {
            JSONObject json = new JSONObject(result);
            String token = json.getString("token");
            int status = json.getInt("status");
            if (status == 0) {
                Storage.saveStorage(Constant.Storage_BoxToken, token);
                Log.d(TAG, "connectToBox => get new token");
                return true;
            }
        } catch (JSONException e) {
            Log.d(TAG, "connectToBox => Can't get new token" + result);
            showToastInMain("Can't connect to BoxApp");
            return false;
        }
        return false;
    }

    /**
     * On status 0, the nine Monitor fields are copied into BoxSettings, then colors and language
     * are reapplied on the UI thread; any other status toasts the server's message. A missing key
     * raises JSONException partway through, so fields assigned before it keep their new values and
     * the UI update is skipped.
     */
    private void getSettingFromBox() {
        // Get settings
        try {
            String result = API.getSettings();
            JSONObject json = new JSONObject(result);
            int status = json.getInt("status");
            if (status == 0) {
                JSONObject monitor = json.getJSONObject("Monitor");
                BoxSettings.prepareForeColor = monitor.getString("PrepareForeColor");
                BoxSettings.prepareBackColor = monitor.getString("PrepareBackColor");
                BoxSettings.gate1ForeColor = monitor.getString("Gate1ForeColor");
                BoxSettings.gate1BackColor = monitor.getString("Gate1BackColor");
                BoxSettings.gate2ForeColor = monitor.getString("Gate2ForeColor");
                BoxSettings.gate2BackColor = monitor.getString("Gate2BackColor");
                BoxSettings.language = monitor.getString("language");
                BoxSettings.noteEnglish = monitor.getString("NoteEnglish");
                BoxSettings.noteChinese = monitor.getString("NoteChinese");
                // This runs on the connect thread, so view changes are posted through the static
                // activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setBackground();
                        activity.changeLanguage(BoxSettings.language);
                    }
                });
            } else {
                String errorMessage = json.getString("message");
                showToastInMain(errorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each title's background drawable is tinted with a fore color, and each back panel is filled
     * with a back color. Color.parseColor takes strings such as "#FF0000" and throws
     * IllegalArgumentException on text it can't parse.
     */
    private void setBackground() {
        if (BoxSettings.prepareForeColor == null) {
            return;
        }
        Drawable background = prepareTitle.getBackground();
        DrawableCompat.setTint(background, Color.parseColor(BoxSettings.prepareForeColor));
        background = gate1Title.getBackground();
        DrawableCompat.setTint(background, Color.parseColor(BoxSettings.gate1ForeColor));
        background = gate2Title.getBackground();
        DrawableCompat.setTint(background, Color.parseColor(BoxSettings.gate2ForeColor));
        prepareBack.setBackgroundColor(Color.parseColor(BoxSettings.prepareBackColor));
        gate1Back.setBackgroundColor(Color.parseColor(BoxSettings.gate1BackColor));
        gate2Back.setBackgroundColor(Color.parseColor(BoxSettings.gate2BackColor));
    }

    private void changeLanguage(String language) {
        Log.d(TAG, "Set language: " + language);
        String languageCode;
        // For example, "Chinese-English" selects locale "es" and sets note to noteChinese, three
        // spaces, then noteEnglish. Any value not listed, including "English", falls to the
        // default.
        switch (language) {
            case "Chinese":
                languageCode = "zh";
                BoxSettings.note = BoxSettings.noteChinese;
                break;
            case "English-Chinese":
                languageCode = "ru";
                BoxSettings.note = BoxSettings.noteEnglish + "   " + BoxSettings.noteChinese;
                break;
            case "Chinese-English":
                languageCode = "es";
                BoxSettings.note = BoxSettings.noteChinese + "   " + BoxSettings.noteEnglish;
                break;
            default:
                languageCode = "en";
                BoxSettings.note = BoxSettings.noteEnglish;
                break;
        }
        // Changes both the JVM default locale and this activity's resource configuration; only
        // strings looked up after this call use the new locale.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Log.d(TAG, "Original language: " + configuration.getLocales().toLanguageTags());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Log.d(TAG, "Cur language: " + configuration.getLocales().toLanguageTags());
    }
}
