package unnamed;

import android.view.View;

public class ClickRunnable implements View.OnClickListener {
    public ClickRunnable(Runnable p0, int p1) {}
    public void onClick(View v) { }
}
