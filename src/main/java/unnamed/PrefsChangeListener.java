package unnamed;

import android.content.SharedPreferences;

/** Keeps the push diagnostic card current while its preferences change. */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final PushDiagnosticView view;

    public PrefsChangeListener(PushDiagnosticView view) {
        this.view = view;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        view.refreshStatus();
    }
}
