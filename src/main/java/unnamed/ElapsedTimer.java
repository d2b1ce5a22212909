/*
 * Tracks elapsed milliseconds under the object's lock, with -1 meaning stopped. syncWith starts
 * the count at 0 when the KeyState is idle and resets it when it is not. advance adds time only
 * while running.
 */
package unnamed;

public final class ElapsedTimer {
   private long elapsedMillis;

   // Starts stopped (-1); the no-argument constructor starts at 0 instead.
   public ElapsedTimer(byte flag) {
      this.reset();
   }

   public final synchronized boolean isRunning() {
      return this.elapsedMillis > -1L;
   }

   public final synchronized long getElapsed() {
      return this.elapsedMillis;
   }

   public final synchronized void reset() {
      this.elapsedMillis = -1L;
   }

   public final synchronized void syncWith(KeyState state) {
      if (!state.isIdle() && this.elapsedMillis > -1L) {
         this.reset();
      } else {
         if (state.isIdle() && this.elapsedMillis == -1L) {
            this.elapsedMillis = 0L;
         }

      }
   }

   public final synchronized void advance(long delta) {
      // Zero or negative deltas are ignored, so a running count never decreases.
      if (this.elapsedMillis > -1L && delta > 0L) {
         this.elapsedMillis += delta;
      }
   }

   public ElapsedTimer() {
   }
}
