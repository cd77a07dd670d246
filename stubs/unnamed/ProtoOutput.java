// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class ProtoOutput {
    public TaskRouter writer;
    public void writeTag(int fieldNumber, int wireType) { }
}
