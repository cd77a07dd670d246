package unnamed;

import android.widget.RadioGroup;

import de.dratavio.app.WidgetSettingsActivity;

/** The mode radio buttons of the widget settings carry the ids 200 + mode. */
public final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final WidgetSettingsActivity activity;

    public RadioChangeListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.viewMode = checkedId - 200;
        activity.updatePreview();
    }
}
