/*
 * Splash screen that stores first-run preference defaults, fetches remote settings through
 * SettingsLoader while a progress indicator is shown, and then opens MainActivity. The loader
 * reports back through the two callback methods. On success the main screen follows after a short
 * delay. On failure it follows only if the loader already has settings; otherwise a dialog that
 * cannot be cancelled offers a retry that starts loading again. Loading begins in onStart, and
 * onStop cancels a running load, the dialog and any pending delayed start, so coming back to the
 * screen begins a fresh load.
 */
package com.calletro.customerservice.ui.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calletro.customerservice.R;
import com.calletro.customerservice.data.SettingsLoader;
import com.calletro.customerservice.data.SettingsLoaderCallback;
import com.calletro.customerservice.ui.main.MainActivity;

public class StartActivity extends AppCompatActivity implements SettingsLoaderCallback {

    /**
     * Pause in milliseconds between the indicator fading out and MainActivity opening.
     */
    private static final int START_DELAY = 500; // ms

    /**
     * Bound by ButterKnife.bind in onCreate, which must run before loadSettings animates it in
     * onStart.
     */
    @BindView(R.id.load_indicator) ProgressBar loadIndicator;

    private SettingsLoader settingsLoader;
    /**
     * Only the most recent dialog is held; onStop dismisses it if it is still showing.
     */
    private MaterialDialog errorDialog;
    /**
     * Created together with the activity, so its delayed runnables run on the looper of the thread
     * that constructed it.
     */
    private Handler startDelayHandler = new Handler();

    /**
     * The INIT flag records that defaults were written, so NOTIFICATION is set to true only on the
     * first launch and a later change to it is not overwritten.
     */
    private void initPrefs() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("INIT", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("INIT", true);
            editor.putBoolean("NOTIFICATION", true);
            editor.apply();
        }
    }

    /**
     * Start remote config loader.
     */
    private void loadSettings() {
        // On a retry the indicator was faded to 0 by the failure callback, so this brings it back.
        loadIndicator.animate().alpha(1f);
        // The result arrives through settingsLoaderDidFinish or settingsLoaderDidFail on this
        // activity.
        settingsLoader.loadRemoteSettings(this);
    }

    /**
     * Show an error dialog.
     */
    private void showError() {
        // Because the dialog is not cancelable, Retry is its only exit; each failure builds a new
        // dialog and replaces the stored reference.
        errorDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .content(R.string.start_settings_load_error)
                .positiveText(R.string.btn_retry)
                .onPositive((dialog, which) -> loadSettings())
                .build();
        errorDialog.show();
    }

    /**
     * Start MainActivity and finish this Activity.
     */
    private void startMain() {
        Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(startIntent);
        // finish removes the splash screen, so Back from MainActivity does not return here.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    private void startMainDelay() {
        // onStop removes this runnable if it has not run yet, so leaving the screen during the
        // delay does not launch MainActivity.
        startDelayHandler.postDelayed(() -> {
            startMain();
        }, START_DELAY);
    }

    //--------------------------------
    // Lifecycle
    //--------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ButterKnife.bind(this);
        initPrefs();
        settingsLoader = new SettingsLoader(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading starts here rather than in onCreate, so it restarts each time the activity
        // becomes visible again after onStop cancelled it.
        loadSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (settingsLoader.isLoading()) {
            settingsLoader.cancel();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        // A null token removes every callback posted to this handler, which here is the pending
        // delayed start.
        startDelayHandler.removeCallbacksAndMessages(null);
    }

    //--------------------------------
    // Callbacks
    //--------------------------------

    @Override
    public void settingsLoaderDidFail() {
        loadIndicator.animate().alpha(0f);
        // A failed fetch is tolerated when the loader still holds settings, and the app continues
        // with those.
        if (settingsLoader.hasSettings()) {
            startMainDelay();
        } else {
            showError();
        }
    }

    @Override
    public void settingsLoaderDidFinish() {
        loadIndicator.animate().alpha(0f);
        startMainDelay();
    }
}
