// Stand-in for AndroidX WorkManager (androidx.work), which no registry here serves.
package androidx.work.impl;

import unnamed.ProgressDao;
import unnamed.SpecDao;
import unnamed.TagDao;

public class WorkDatabase {
    public ProgressDao v() { return null; }
    public SpecDao w() { return null; }
    public TagDao x() { return null; }
}
