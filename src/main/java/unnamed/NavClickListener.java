package unnamed;

import android.view.View;
import de.dratavio.app.MainActivity;

public class NavClickListener implements View.OnClickListener {
    public NavClickListener(MainActivity p0, int p1) {}
    public void onClick(View v) { }
}
