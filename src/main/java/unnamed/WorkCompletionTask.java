/*
 * Writes a new version of a stored work spec. It takes the updated spec and carries over state,
 * attempt count, enqueue time, period count and override fields from the current spec, with the
 * generation raised by one. The result goes through Registry.resolveSpec with the scheduler list
 * before it is saved. Next come a tag-table operation keyed by the id and a fresh insert of the
 * tags. Only when enqueued is false does it also reset the schedule time and run a progress-table
 * operation for the id.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.Set;

public final class WorkCompletionTask implements Runnable {
    public final WorkDatabase database;
    public final WorkSpecRecord currentSpec;
    public final WorkSpecRecord updatedSpec;
    public final List schedulers;
    public final String workSpecId;
    public final Set tags;
    public final boolean enqueued;

    public WorkCompletionTask(WorkDatabase workDatabase, WorkSpecRecord currentSpec, WorkSpecRecord updatedSpec, List schedulers, String workSpecId, Set tags, boolean enqueued) {
        this.database = workDatabase;
        this.workSpecId = workSpecId;
        this.currentSpec = currentSpec;
        this.updatedSpec = updatedSpec;
        this.schedulers = schedulers;
        this.tags = tags;
        this.enqueued = enqueued;
    }

    @Override
    public final void run() {
        WorkDatabase workDatabase = this.database;
        SpecDao specDao = workDatabase.workSpecDao();
        TagDao tagDao = workDatabase.workTagDao();
        WorkSpecRecord spec = this.currentSpec;
        WorkState state = spec.state;
        int attemptCount = spec.attemptCount;
        long enqueueTime = spec.enqueueTime;
        // The written spec is one generation past the current one, for example 3 becomes 4.
        int generation = spec.generation + 1;
        int periodCount = spec.periodCount;
        long overrideTime = spec.overrideTime;
        int overrideGeneration = spec.overrideGeneration;
        WorkSpecRecord updated = this.updatedSpec;
        WorkSpecRecord copy = WorkSpecRecord.copy(updated, null, state, null, null, attemptCount, enqueueTime, periodCount, generation, overrideTime, overrideGeneration, 29613053);
        // When the updated spec has override generation 1, its override time replaces the current
        // one and the carried-over override generation is raised by one, for example 5 becomes 6.
        if (updated.overrideGeneration == 1) {
            copy.overrideTime = updated.overrideTime;
            copy.overrideGeneration++;
        }
        // The spec that gets written is the one resolveSpec returns, not copy itself.
        WorkSpecRecord resolved = Registry.resolveSpec(this.schedulers, copy);
        // getClass() throws NullPointerException on a null reference, so it acts as a null check
        // here and below.
        specDao.getClass();
        String workSpecId = this.workSpecId;
        workSpecId.getClass();
        Registry.perform(specDao.database, false, true, new SpecUpdate(specDao, resolved));
        tagDao.getClass();
        // This operation on the tag table for workSpecId runs before insertTags for the same id.
        Registry.perform(tagDao.database, false, true, new IdOperation(19, workSpecId));
        tagDao.insertTags(workSpecId, this.tags);
        // An enqueued spec returns here, so its schedule time and progress rows are left
        // untouched.
        if (this.enqueued) {
            return;
        }
        // -1 is written as the schedule time for this id.
        specDao.setScheduleTime(-1L, workSpecId);
        ProgressDao progressDao = workDatabase.workProgressDao();
        progressDao.getClass();
        Registry.perform(progressDao.database, false, true, new IdOperation(7, workSpecId));
    }
}
