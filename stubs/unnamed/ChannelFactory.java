// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public interface ChannelFactory {
    StorageChannel openChannel(String name);
}
