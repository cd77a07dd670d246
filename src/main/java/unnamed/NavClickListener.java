package unnamed;

import android.view.View;

import de.dratavio.app.MainActivity;

/** Navigation from a panel to a page of MainActivity; code 16 opens the warnings page. */
public final class NavClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int code;

    public NavClickListener(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        if (code == 16) activity.showWarnings();
    }
}
