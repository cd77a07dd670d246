package unnamed;

import android.content.SharedPreferences;

public class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public PrefsChangeListener(PushDiagnosticView p0) {}
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) { }
}
