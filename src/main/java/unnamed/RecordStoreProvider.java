/*
 * Maps store names and type codes to fresh, empty objects for the serializer to read into.
 */
package unnamed;

/**
 * The app's stores and the objects they hold, by store name and by type code.
 */
public final class RecordStoreProvider implements StoreProvider {

  public final String getName() {
    return "4kMobile";
  }

  /**
   * Any name or code not listed throws IllegalArgumentException, so a new persistable type needs
   * its code added here before it can be read back.
   */
  public final PersistableStore createStore(String key) {
    if (key.equals("A")) return new Workspace();
    if (key.equals("ST")) return new InMemoryRange();
    if (key.equals("U")) return new ItemListRecord();
    if (key.equals("VersionInfo.2")) return new VersionInfoRecord();
    throw new IllegalArgumentException(key);
  }

  public final Persistable2 createObject(String type) {
    if (type.equals("U")) return new DeferredUpdateRecord();
    if (type.equals("E")) return new StringListRecord();
    if (type.equals("P")) return new ItemWrapper();
    if (type.equals("W")) return new SnapshotWrapper();
    throw new IllegalArgumentException(type);
  }
}
