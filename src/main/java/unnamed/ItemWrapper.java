/*
 * Gives a person record a persistable form: the copy constructor takes the name and description
 * from any NamedItem, and readFrom and writeTo move the two strings to and from consecutive store
 * indexes.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A person (name and description) as Workspace writes it into store "A", under type code "P".
 */
public final class ItemWrapper extends BaseCallback implements NamedItem {

  private String name;
  private String description;

  public ItemWrapper() {
  }

  public ItemWrapper(NamedItem item) {
    this.name = item.getName();
    this.description = item.getDescription();
  }

  /**
   * The name comes before the description in both directions; each method returns the index after
   * the last string.
   */
  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    name = RecordStoreSerializer.readString(store, start++);
    description = RecordStoreSerializer.readString(store, start++);
    return start;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    int index = serializer.writeString(store, name, start);
    return serializer.writeString(store, description, index);
  }

  /**
   * RecordStoreProvider.createObject maps this code back to a new ItemWrapper.
   */
  public final String getTypeCode() {
    return "P";
  }

  public final String getName() {
    return name;
  }

  public final String getDescription() {
    return description;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setDescription(String desc) {
    this.description = desc;
  }
}
