/*
 * Continuation frame with an empty context whose resume step rethrows a failed result and
 * otherwise returns it unchanged.
 */
package unnamed;

public final class CompletedPassthrough extends RestrictedFrame {
   public CompletedPassthrough(ContinuationLink completion) {
      super(completion);
   }

   @Override
   public final FrameContext getContext() {
      return FrameContexts.EMPTY;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ThrowableHandlerUtil.throwOnFailure(result);
      return result;
   }
}
