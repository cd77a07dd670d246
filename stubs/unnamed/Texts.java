// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class Texts {
    public static String withNumber(int number, String prefix) { return null; }
}
