// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TokenSink {
    public void accept(TextToken p0) { }
    public void reportError(Exception p0) { }
}
