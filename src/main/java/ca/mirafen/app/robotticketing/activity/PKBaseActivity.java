package ca.mirafen.app.robotticketing.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's activities. MainActivity needs getSupportActionBar from it.
 */
public class PKBaseActivity extends AppCompatActivity {
}
