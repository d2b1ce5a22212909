/*
 * Runs release on the given ImageFetcher in a separate thread.
 */
package unnamed;

final class WorkerThread extends Thread {
   private final ImageFetcher target;

   WorkerThread(ImageFetcher target) {
      this.target = target;
   }

   public final void run() {
      this.target.release();
   }
}
