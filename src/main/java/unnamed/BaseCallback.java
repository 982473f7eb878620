/*
 * Abstract Persistable2 base; valueOrDefault passes the stored value to
 * RecordStoreSerializer.assertNegative, then returns defaultValue.
 */
package unnamed;

public abstract class BaseCallback implements Persistable2 {
	public final int valueOrDefault(RecordStoreSerializer serializer, int storedValue, int defaultValue) {
		RecordStoreSerializer.assertNegative(this, storedValue);
		return defaultValue;
	}
}
