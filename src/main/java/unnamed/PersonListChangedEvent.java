/*
 * Carries a person list to listeners: DayCache publishes one on each put, and PersonListHolder
 * takes the list as its items; the no-argument constructor leaves the list null.
 */
package unnamed;

import java.util.Vector;

public final class PersonListChangedEvent implements TextProvider {

  private Vector persons;

  public final String getText() {
    return "PersonListChanged";
  }

  public PersonListChangedEvent() {

  }

  public PersonListChangedEvent(Vector personList) {
    this.persons = personList;
  }

  public final Vector getPersons() {
    return persons;
  }
}
