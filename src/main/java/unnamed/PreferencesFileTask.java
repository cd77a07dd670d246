/*
 * Producer whose compute does one of two jobs, chosen by mode. Mode 0 treats the source as a File
 * and removes its absolute path from FileStorage.activeFiles under activeFilesLock. Any other mode
 * asks the source FileProducer for a file, requires the preferences_pb extension and returns the
 * file's absolute form.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

public final class PreferencesFileTask extends LambdaBase implements Producer {
    public final int mode;
    public final Serializable source;
    public PreferencesFileTask(int mode, Serializable source) {
        super(0);
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object compute() {
        switch (this.mode) {
            case 0:
                Object lock = FileStorage.activeFilesLock;
                File file = (File) this.source;
                // Holding activeFilesLock keeps this removal from interleaving with other code
                // that takes the same lock.
                synchronized (lock) {
                    FileStorage.activeFiles.remove(file.getAbsolutePath());
                }
                return UnitValue.INSTANCE;
            default:
                File preferencesFile = (File) ((FileProducer) this.source).compute();
                String name = preferencesFile.getName();
                name.getClass();
                String extension = "";
                // Only the text after the last dot counts. For example, "a.preferences_pb" gives
                // "preferences_pb". A name with no dot gives "" and is rejected.
                int dotIndex = name.lastIndexOf('.', name.length() - 1);
                if (dotIndex != -1) {
                    extension = name.substring(dotIndex + 1, name.length());
                }
                // The comparison is case-sensitive, so "a.PREFERENCES_PB" is rejected too.
                if (!extension.equals("preferences_pb")) {
                    throw new IllegalStateException("File extension for file: " + preferencesFile + " does not match required extension for Preferences file: preferences_pb");
                }
                File absoluteFile = preferencesFile.getAbsoluteFile();
                absoluteFile.getClass();
                return absoluteFile;
        }
    }
}
