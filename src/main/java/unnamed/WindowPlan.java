package unnamed;

import java.util.ArrayList;

/** The chosen outdoor windows; available tells whether any window had complete data. */
public class WindowPlan {
    public final boolean available;
    public final Object windows;

    public WindowPlan(boolean available, ArrayList windows) {
        this.available = available;
        this.windows = windows;
    }
}
