// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TransformStep implements DataTransform {
    public TransformStep(DataTransform transform, Object p1, int kind) {}
}
