package unnamed;

import android.content.Context;
import java.util.List;
import androidx.work.impl.WorkDatabase;

public class WorkScheduler {
    public Object configuration;
    public Context context;
    public List schedulers;
    public WorkDatabase workDatabase;
    public void cancel(String p0) { }
    public static WorkScheduler getInstance(Context p0) { return null; }
}
