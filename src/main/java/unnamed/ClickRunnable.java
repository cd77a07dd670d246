package unnamed;

import android.view.View;

/** Runs the given action on click. */
public class ClickRunnable implements View.OnClickListener {
    public final Runnable action;
    public final int kind;

    public ClickRunnable(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    public void onClick(View v) {
        action.run();
    }
}
