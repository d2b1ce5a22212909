package unnamed;

final class HoldAction extends AnimatedTask {
   private final Scroller owner;

   HoldAction(Scroller owner, int from, int to) {
      super(from, to, 300, 1);
      this.owner = owner;
   }

   public final void fire() {
      this.owner.moveTo(this.offset[0], this.owner.speed);
   }

   /**
    * Stops looping and holds the scroller at its current position before the animation starts.
    */
   public final void onStart() {
      this.owner.setLooping(false);
      this.owner.moveTo(this.owner.position, this.owner.speed);
      if (this.owner.looping) {
         this.owner.stop();
      }
   }
}
