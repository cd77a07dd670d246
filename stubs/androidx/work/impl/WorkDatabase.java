// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work.impl;

import unnamed.ProgressDao;
import unnamed.SpecDao;
import unnamed.TagDao;

public class WorkDatabase {
    public ProgressDao workProgressDao() { return null; }
    public SpecDao workSpecDao() { return null; }
    public TagDao workTagDao() { return null; }
}
