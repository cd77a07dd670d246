// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.Set;

public class FileStorage {
    public FileStorage(PreferencesFileTask producer) {}
    public static Set activeFiles;
    public static Object activeFilesLock;
}
