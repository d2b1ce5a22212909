package unnamed;

final class RepeatAction extends AnimatedTask {
   private final Scroller owner;

   RepeatAction(Scroller owner, int from, int to) {
      super(from, to, 300, 1);
      this.owner = owner;
   }

   /**
    * Each step moves the scroller to the current animated offset at its own speed.
    */
   public final void fire() {
      this.owner.moveTo(this.offset[0], this.owner.speed);
   }
}
