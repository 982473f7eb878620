/*
 * Event listener holding a Vector of items that can be replaced wholesale.
 */
package unnamed;

import java.util.Vector;

public interface ItemList extends EventListener {
	Vector getItems();
	void setItems(Vector items);
}
