package unnamed;

import java.util.Vector;

public final class ProportionalScaler {
   int low = 0;
   int high = 0;
   int cursor = 0;
   int count = 0;
   boolean dirty = false;
   boolean full = false;
   Vector values = new Vector();
   Vector weights = new Vector();
   Vector scaled = new Vector();
   Vector rounded = new Vector();

   /**
    * Scales entries flagged as scalable from span oldTotal-fixedTotal to span newTotal-fixedTotal,
    * and copies entries flagged 0 unchanged. For example, 10 with an old span of 40 and a new span
    * of 60 becomes 15. An old span of 0 with any scalable entry throws ArithmeticException.
    */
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
