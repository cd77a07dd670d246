// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.HashMap;

public class CaseTuple {
    public CaseTuple(HashMap p0, HashMap p1, TypeResolver p2, int p3) {}
    public CaseTuple(SchedulerParts p0, UploaderParts p1, RainForecast p2, int p3) {}
    public CaseTuple(ValueProvider p0, ValueProvider p1, CaseFactory p2, int p3) {}
    public Object context;
    public Object uptimeClock;
    public Object wallClock;
}
