// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TokenFilter {
    public boolean matches(Token token) { return false; }
}
