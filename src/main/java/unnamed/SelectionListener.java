/*
 * Callback that receives a boolean outcome along with the Actor involved.
 */
package unnamed;

public interface SelectionListener {
   void onResult(boolean result, Actor actor);
}
