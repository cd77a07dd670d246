package unnamed;

import java.util.ArrayList;

public class WindowPlan {
    public WindowPlan(boolean p0, ArrayList p1) {}
    public boolean available;
    public Object windows;
}
