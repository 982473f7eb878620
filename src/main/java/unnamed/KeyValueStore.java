/*
 * String values keyed by an int day, with key listing and an emptiness check.
 */
package unnamed;

import java.util.Vector;

public interface KeyValueStore {
	Vector keys();

	boolean isEmpty();

	String getValue(int day);

	void setValue(int day, String value);
}
