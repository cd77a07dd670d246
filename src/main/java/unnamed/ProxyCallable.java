package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * kind decides how the three untyped fields are cast in call(). Passing the wrong types fails with
 * ClassCastException only when call() runs.
 */
public final class ProxyCallable implements Callable {
    public final int kind;
    public final Object primary,secondary,tertiary;

    public ProxyCallable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                CallableExecutor callableExecutor = (CallableExecutor) this.primary;
                Callable callable = (Callable) this.secondary;
                TaskRouter taskRouter = (TaskRouter) this.tertiary;
                // Returns the future from submit, not the result; the callable runs later on the
                // executor.
                return callableExecutor.executor.submit(new CaseTask(5, callable, taskRouter));
            default:
                WorkProcessor processor = (WorkProcessor) this.primary;
                ArrayList arrayList = (ArrayList) this.secondary;
                String str = (String) this.tertiary;
                WorkDatabase workDatabase = processor.workDatabase;
                WorkTagStore tagStore = workDatabase.x();
                tagStore.getClass();
                // A null id throws NullPointerException here, before any database work.
                str.getClass();
                // Fills the caller's list as a side effect, then returns the separate lookup by
                // id.
                arrayList.addAll((List) Registry.performBlocking(tagStore.database, true, false, new CaseBlock(18, str)));
                return workDatabase.w().getById(str);
        }
    }
}
