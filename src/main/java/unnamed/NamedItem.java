/*
 * Item with a name and a description, each readable and settable.
 */
package unnamed;

public interface NamedItem {

  String getName();

  String getDescription();

  void setName(String name);

  void setDescription(String desc);

}
