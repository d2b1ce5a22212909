package unnamed;

/**
 * Fades the label panel's alpha from the given value down to 0.
 */
final class DelayedSend extends AnimatedTask {
   private final TextItem owner;

   DelayedSend(TextItem owner, int from) {
      super(from, 0, 130, 0);
      this.owner = owner;
   }

   public final void fire() {
      ((AlphaImage)this.owner.labelPanel.image).setAlpha(this.offset[0]);
   }

   /**
    * Redraws the panel and applies the owner's opacity first.
    */
   public final void onStart() {
      this.owner.labelPanel.refresh();
      ((AlphaImage)this.owner.labelPanel.image).setAlpha(this.owner.opacity);
   }
}
