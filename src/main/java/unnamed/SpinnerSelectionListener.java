package unnamed;

import android.view.View;
import android.widget.AdapterView;
import de.dratavio.app.WidgetSettingsActivity;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public SpinnerSelectionListener(WidgetSettingsActivity p0, int p1) {}
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { }
    public void onNothingSelected(AdapterView<?> parent) { }
}
