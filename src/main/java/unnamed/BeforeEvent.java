/*
 * Event that wraps another event and hands it back through getEvent.
 */
package unnamed;

public interface BeforeEvent extends TextProvider {

  TextProvider getEvent();

}
