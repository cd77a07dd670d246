// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class CaseFactory {
    public CaseFactory(int kind) {}
}
