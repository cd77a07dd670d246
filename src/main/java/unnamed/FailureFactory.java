package unnamed;

import java.util.List;

public class FailureFactory {
    public static String category(int p0) { return null; }
    public static Object createFailure(Throwable p0) { return null; }
    public static List listOf(SuspendBlock p0) { return null; }
    public static String sceneName(int p0) { return null; }
    public static int sizeClass(int p0, int p1, float p2) { return 0; }
}
