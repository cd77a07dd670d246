package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import de.dratavio.app.WidgetSettingsActivity;

/** Holds the widget preview of the settings screen. */
public final class PreviewView extends FrameLayout {
    public PreviewView(Context context, WidgetSettingsActivity activity) {
        super(context);
    }
}
