package unnamed;

import android.widget.FrameLayout;
import de.dratavio.app.WidgetSettingsActivity;

public class PreviewView extends FrameLayout {
    public PreviewView(WidgetSettingsActivity p0, WidgetSettingsActivity p1) { super(p0); }
}
