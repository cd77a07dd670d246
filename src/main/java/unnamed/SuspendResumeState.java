package unnamed;

public final class SuspendResumeState extends ContinuationFrame {
   public SuspendTask pending;
   public final SuspendTask owner;
   public int resumeState;
   public Object result;
   public Object savedResult;

   public SuspendResumeState(SuspendTask owner, ContinuationLink completion) {
      super(completion);
      this.owner = owner;
   }

   // Stores the result, flags the frame as resumed and re-enters the owning task.
   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit marks the frame as resumed and leaves the lower bits of resumeState
      // unchanged.
      this.resumeState |= Integer.MIN_VALUE;
      return this.owner.invoke(null, this);
   }
}
