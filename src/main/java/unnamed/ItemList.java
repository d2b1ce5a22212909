/*
 * Holds MediaInfo entries in a Vector and returns one by index with a cast.
 */
package unnamed;

import java.util.Vector;

public final class ItemList extends StoreElement
{

  public Vector items = new Vector();
  public MediaInfo getItem(int index)
  {
    return (MediaInfo)items.elementAt(index);
  }
}
