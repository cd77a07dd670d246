package unnamed;

import android.content.Context;
import de.dratavio.app.WidgetSettingsActivity;

public class PlaceStore {
    public double latitude;
    public double longitude;
    public String name;
    public boolean usesAppLocation;
    public static PlaceStore forWidget(Context p0, int p1) { return null; }
    public String prefKey() { return null; }
    public static void prune(Context p0) { }
    public static PlaceStore resolve(WidgetSettingsActivity p0, String p1) { return null; }
}
