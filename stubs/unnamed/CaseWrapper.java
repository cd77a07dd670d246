// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import android.content.Context;

public class CaseWrapper implements ValueProvider {
    public CaseWrapper(int p0, Context p1) {}
    public CaseWrapper(int p0, CaseWrapper p1) {}
    public CaseWrapper(int p0, StoreLambda p1) {}
    public CaseWrapper(int p0, ValueProvider p1) {}
    public Object get() { return null; }
}
