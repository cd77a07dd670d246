// Stand-in for a renamed library class that only the first commit's library pieces use.
package unnamed;

public class TaskCompletion {
    public TaskCompletion.Task task;
    public void setException(Exception exception) { }
    public void setException(RuntimeException exception) { }
    public void setException(ApiFailure exception) { }
    public static class Task {
        public Object addOnCompleteListener(ForecastFormatter l) { return null; }
    }
}
