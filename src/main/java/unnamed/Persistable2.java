package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * An object RecordStoreSerializer writes and reads back. The type code names it in the store, so
 * StoreProvider.createObject can make an empty one to read into.
 */
public interface Persistable2 {

  String getTypeCode();

  int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException;

  int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException;

  int valueOrDefault(RecordStoreSerializer serializer, int storedValue, int defaultValue);

}
