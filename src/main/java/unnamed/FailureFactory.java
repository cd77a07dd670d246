package unnamed;

import java.util.Collections;
import java.util.List;

public class FailureFactory {
    /** Groups a WMO weather code: sun, partly, cloud, fog, rain, snow, storm or unknown. */
    public static String category(int code) {
        if (code == 0 || code == 1) return "sun";
        if (code == 2) return "partly";
        if (code == 3) return "cloud";
        if (code == 45 || code == 48) return "fog";
        if (code >= 51 && code <= 67 || code >= 80 && code <= 82) return "rain";
        if (code >= 71 && code <= 77 || code == 85 || code == 86) return "snow";
        if (code >= 95 && code <= 99) return "storm";
        return "unknown";
    }

    public static String sceneName(int code) {
        return category(code);
    }

    /**
     * Widget size class from its size in dp: 0 compact, 1 medium, 2 tall. Large fonts count as a
     * smaller height.
     */
    public static int sizeClass(int widthDp, int heightDp, float fontScale) {
        float logicalHeight = heightDp / Math.max(1f, fontScale);
        if (widthDp < 200 || logicalHeight < 180) return 0;
        return logicalHeight >= 400 ? 2 : 1;
    }

    public static Object createFailure(Throwable cause) {
        Failure failure = new Failure();
        failure.cause = cause;
        return failure;
    }

    public static List listOf(SuspendBlock block) {
        return Collections.singletonList(block);
    }
}
