// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class CaseWrapper implements ValueProvider {
    public CaseWrapper(int kind, Context context) {}
    public CaseWrapper(int kind, CaseWrapper wrapper) {}
    public CaseWrapper(int kind, StoreLambda lambda) {}
    public CaseWrapper(int kind, ValueProvider provider) {}
    public Object get() { return null; }
}
