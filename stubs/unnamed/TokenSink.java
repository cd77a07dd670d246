// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TokenSink {
    public void accept(TextToken token) { }
    public void reportError(Exception exception) { }
}
