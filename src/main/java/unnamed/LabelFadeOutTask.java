package unnamed;

/**
 * Fades the label panel's alpha from the given value down to 0.
 */
final class LabelFadeOutTask extends AnimatedTask {
   private final TextItem owner;

   LabelFadeOutTask(TextItem owner, int from) {
      super(from, 0, 130, 0);
      this.owner = owner;
   }

   public final void fire() {
      ((AlphaImage)this.owner.labelPanel.drawable).setAlpha(this.values[0]);
   }

   /**
    * Once faded out, the panel is hidden and its alpha set back to the owner's opacity.
    */
   public final void onEnd() {
      this.owner.labelPanel.setEnabled(false);
      ((AlphaImage)this.owner.labelPanel.drawable).setAlpha(this.owner.opacity);
   }
}
