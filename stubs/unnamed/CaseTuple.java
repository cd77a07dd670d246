// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

import java.util.HashMap;

public class CaseTuple {
    public CaseTuple(HashMap encoders, HashMap p1, TypeResolver resolver, int kind) {}
    public CaseTuple(SchedulerParts schedulerParts, UploaderParts uploaderParts, RainForecast p2, int kind) {}
    public CaseTuple(ValueProvider contextProvider, ValueProvider storeProvider, CaseFactory schedulerConfig, int kind) {}
    public Object context;
    public Object uptimeClock;
    public Object wallClock;
}
