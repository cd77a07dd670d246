// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TextToken {
    public TextToken(String text, long start, long end) {}
}
