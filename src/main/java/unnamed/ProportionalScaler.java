/*
 * Rescales a list of counts to a new total. Fixed entries keep their value, and scalable ones are
 * scaled by the ratio of the space beyond fixedTotal. Any rounding shortfall is handed back one
 * unit at a time.
 */
package unnamed;

import java.util.Vector;

public final class ProportionalScaler {
   int hTotal = 0;
   int vTotal = 0;
   int hFixedTotal = 0;
   int vFixedTotal = 0;
   boolean hRepeats = false;
   boolean vRepeats = false;
   Vector vSizes = new Vector();
   Vector vModes = new Vector();
   Vector hSizes = new Vector();
   Vector hModes = new Vector();

   static Vector scaleCounts(Vector counts, Vector scalable, int oldTotal, int fixedTotal, int newTotal) {
      Vector result = new Vector();
      int sum = 0;
      int oldSpan = oldTotal - fixedTotal;
      int newSpan = newTotal - fixedTotal;

      int index;
      for(index = 0; index < counts.size(); ++index) {
         int value = (Integer)counts.elementAt(index);
         int scaledValue;
         if (((Integer)scalable.elementAt(index)).intValue() == 0) {
            scaledValue = value;
         } else {
            // Integer division rounds down, and oldTotal must differ from fixedTotal. Example:
            // counts 10 (fixed), 30 and 30, with old total 70, fixed 10 and new total 101, give
            // 30*91/60 = 45 each, for a sum of 100.
            scaledValue = value * newSpan / oldSpan;
         }

         sum += scaledValue;
         result.addElement(new Integer(scaledValue));
      }

      index = 0;

      // Adds one to each scalable entry in turn while the scaled sum is below the target.
      while(index < result.size() && sum < newTotal) {
         int incremented;
         if (((Integer)scalable.elementAt(index)).intValue() != 0) {
            int current = (Integer)result.elementAt(index);
            incremented = current + 1;
            result.setElementAt(new Integer(incremented), index);
            ++sum;
         }

         ++index;
      }

      return result;
   }
}
