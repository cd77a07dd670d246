// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.UUID;

public class JobBuilder {
    public JobBuilder(Class jobClass) {}
    public boolean backoffSet;
    public Class jobClass;
    public UUID jobId;
    public WorkSpecRecord jobInfo;
    public JobBuilder asBuilder() { return null; }
    public Job build() { return null; }
}
