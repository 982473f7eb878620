/*
 * Supplies the serializer's cache key, new stores by key, and new objects by type code.
 */
package unnamed;

public interface StoreProvider {

  String getName();

  PersistableStore createStore(String key);

  Persistable2 createObject(String type);

}
