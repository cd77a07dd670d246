// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TaskCompletion {
    public TaskCompletion.Task task;
    public void setException(Exception p0) { }
    public void setException(RuntimeException p0) { }
    public void setException(ApiFailure p0) { }
    public static class Task {
        public Object addOnCompleteListener(ForecastFormatter l) { return null; }
    }
}
