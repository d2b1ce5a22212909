package unnamed;

final class HomeExitTask extends AnimatedTask {
   private final HomeActor owner;

   HomeExitTask(HomeActor owner, int from, int to) {
      super(from, to, 300, 1);
      this.owner = owner;
   }

   public final void fire() {
      this.owner.setPosition(this.values[0], this.owner.y);
   }

   /**
    * Disables the actor and puts it back at its rest x once the slide has ended, then stops it if paused.
    */
   public final void onEnd() {
      this.owner.setEnabled(false);
      this.owner.setPosition(this.owner.targetX, this.owner.y);
      if (this.owner.paused) {
         this.owner.stop();
      }
   }
}
