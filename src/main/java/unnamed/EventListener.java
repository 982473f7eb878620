package unnamed;

/**
 * Receives the events an EventBus publishes under the texts it subscribed to.
 */
public interface EventListener {

  void notify(TextProvider event);

}
