package unnamed;

final class HomeEnterTask extends AnimatedTask {
   private final HomeActor owner;

   HomeEnterTask(HomeActor owner, int from, int to) {
      super(from, to, 300, 1);
      this.owner = owner;
   }

   /**
    * Each step moves the actor to the current animated offset, keeping its y.
    */
   public final void fire() {
      this.owner.setPosition(this.values[0], this.owner.y);
   }
}
