package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * Mode 0 drops a file from the active set. Any other mode resolves the preferences file and
 * validates it.
 */
public final class PreferencesFileTask extends LambdaBase implements Producer {
    public final int mode;
    public final Serializable source;
    public PreferencesFileTask(int i, Serializable value) {
        super(0);
        this.mode = i;
        this.source = value;
    }

    @Override
    public final Object compute() {
        switch (this.mode) {
            case 0:
                Object obj = FileStorage.activeFilesLock;
                File file = (File) this.source;
                synchronized (obj) {
                    // Removal is keyed by absolute path and happens under activeFilesLock, the
                    // lock that guards activeFiles.
                    FileStorage.activeFiles.remove(file.getAbsolutePath());
                }
                return UnitValue.INSTANCE;
            default:
                File file2 = (File) ((FileProducer) this.source).compute();
                String name = file2.getName();
                name.getClass();
                String str = "";
                // 46 is '.', and only the text after the last dot counts. For example,
                // "a.preferences_pb" gives "preferences_pb". A name with no dot gives "" and is
                // rejected.
                int lastIndexOf = name.lastIndexOf(46, name.length() - 1);
                if (lastIndexOf != -1) {
                    str = name.substring(lastIndexOf + 1, name.length());
                }
                if (!str.equals("preferences_pb")) {
                    throw new IllegalStateException("File extension for file: " + file2 + " does not match required extension for Preferences file: preferences_pb");
                }
                File absoluteFile = file2.getAbsoluteFile();
                absoluteFile.getClass();
                return absoluteFile;
        }
    }
}
