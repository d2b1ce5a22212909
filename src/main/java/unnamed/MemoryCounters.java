/*
 * Singleton record-store table named GC_DATA_COUNTERS that holds two int counters at offsets 1 and
 * 2. Each read returns a counter's value and resets it to 0.
 */
package unnamed;

import java.util.Vector;

public final class MemoryCounters extends RecordStoreTable
{
  private static MemoryCounters instance = null;

  public static MemoryCounters getInstance()
  {
    if (instance == null)
    {
      instance = new MemoryCounters();
    }
    return instance;
  }

  private MemoryCounters()
  {
    Vector localVector = new Vector();
    localVector.addElement(new Counter(this, 1));
    localVector.addElement(new Counter(this, 2));
    open("GC_DATA_COUNTERS", localVector);
  }

  /**
   * Synchronized so this read-modify-write cannot interleave with another add or a read-and-reset.
   * touchCounter2 adds 0, writing the current value back unchanged.
   */
  private synchronized void increment(int offset, int delta)
  {
    int oldValue = getInt(offset);
    setInt(offset, oldValue + delta);
  }

  private synchronized int readAndReset(int offset)
  {
    int value = getInt(offset);
    setInt(offset, 0);
    return value;
  }

  public final void addCounter1(int delta)
  {
    increment(1, delta);
  }

  public final void touchCounter2()
  {
    increment(2, 0);
  }

  public final int readCounter1()
  {
    return readAndReset(1);
  }

  public final int readCounter2()
  {
    return readAndReset(2);
  }
}
