/*
 * Checks how EventBus orders and routes events. Listeners are keyed by an event instance's type.
 * Before-listeners get a BeforeEvent wrapper, after-listeners a NestedEvent, and plain ones the
 * event itself. Publishing a string reaches NamedListener subscribers as a message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

  private final EventBus bus = new EventBus();
  private final List<String> heard = new ArrayList<>();

  private EventListener listener(final String name) {
    // Records the listener's name with the event's text, so heard shows both the order and the
    // wrapper texts.
    return event -> heard.add(name + " " + event.getText());
  }

  @Test
  public void beforeListenersRunFirstThenPlainThenAfter() {
    // Subscribed in reverse phase order to show that the bus orders by phase. The NamedListener
    // subscriber must not hear a TrafficEvent.
    bus.subscribeAfter(new TrafficEvent(), listener("after"));
    bus.subscribe(new TrafficEvent(), listener("plain"));
    bus.subscribeBefore(new TrafficEvent(), listener("before"));
    bus.subscribe(new NamedListener(), listener("other"));
    bus.publish(new TrafficEvent(true, 10));
    // The wrapper texts put "before:" or "after:" ahead of the event's own text.
    assertEquals(List.of("before before:TrafficEvent", "plain TrafficEvent", "after after:TrafficEvent"), heard);
  }

  @Test
  public void wrappersCarryTheEventAndUnsubscribeEndsEveryPhase() {
    final TrafficEvent event = new TrafficEvent(false, 5);
    final List<TextProvider> inner = new ArrayList<>();
    // Unwraps either wrapper so the list holds the event each phase carried.
    EventListener listener = e -> inner.add(e instanceof BeforeEvent ? ((BeforeEvent) e).getEvent() : ((NestedEvent) e).getInner());
    bus.subscribeBefore(event, listener);
    bus.subscribeAfter(event, listener);
    bus.publish(event);
    assertEquals(List.of(event, event), inner);
    // One unsubscribe removes the listener from both phases, so a second publish leaves the size
    // at 2.
    bus.unsubscribe(listener);
    bus.publish(event);
    assertEquals(2, inner.size());
  }

  @Test
  public void statusMessageReachesTheMessageListeners() {
    final List<NamedListener> messages = new ArrayList<>();
    bus.subscribe(new NamedListener(), e -> messages.add((NamedListener) e));
    bus.publish("Готов");
    assertEquals(1, messages.size());
    assertEquals("Готов", messages.get(0).getMessage());
  }
}
