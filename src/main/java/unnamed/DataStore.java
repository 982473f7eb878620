package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A list of items and a keyed index, kept current by the events it listens to.
 */
public interface DataStore extends EventListener {
  Vector getItems();

  void setItems(Vector items);

  Hashtable getIndex();

  void setIndex(Hashtable index);
}
