package unnamed;

import android.widget.RadioGroup;
import de.dratavio.app.WidgetSettingsActivity;

public class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    public RadioChangeListener(WidgetSettingsActivity p0) {}
    public void onCheckedChanged(RadioGroup group, int checkedId) { }
}
