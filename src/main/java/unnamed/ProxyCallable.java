/*
 * Callable that holds three untyped arguments and does one of two jobs, chosen by kind. Kind 0
 * submits a CaseTask to a CallableExecutor's executor and returns what submit returns, without
 * waiting. Any other kind loads the tags of a work spec into a list the caller supplies and
 * returns that spec.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProxyCallable implements Callable {
    public final int kind;
    public final Object primary,secondary,tertiary;

    public ProxyCallable(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                CallableExecutor callableExecutor = (CallableExecutor) this.primary;
                Callable callable = (Callable) this.secondary;
                TaskRouter taskRouter = (TaskRouter) this.tertiary;
                return callableExecutor.executor.submit(new CaseTask(5, callable, taskRouter));
            default:
                WorkProcessor processor = (WorkProcessor) this.primary;
                ArrayList tags = (ArrayList) this.secondary;
                String workSpecId = (String) this.tertiary;
                WorkDatabase workDatabase = processor.workDatabase;
                WorkTagStore tagStore = workDatabase.workTagDao();
                tagStore.getClass();
                workSpecId.getClass();
                // Tags come from Registry.performBlocking on the tag store's database. They are
                // appended to the caller's list, so that list is modified; the spec is then looked
                // up by the same id.
                tags.addAll((List) Registry.performBlocking(tagStore.database, true, false, new CaseBlock(18, workSpecId)));
                return workDatabase.workSpecDao().getById(workSpecId);
        }
    }
}
