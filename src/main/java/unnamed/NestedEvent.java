/*
 * An event that wraps another TextProvider, available through getInner.
 */
package unnamed;

public interface NestedEvent extends TextProvider {

  public TextProvider getInner();

}
