package unnamed;

import java.util.Vector;

/**
 * The texts of the seven days of a week, Monday first; each starts empty.
 */
public final class EmptyValue implements KeyValueStore {
  private final String[] values = new String[] { "", "", "", "", "", "", "" };

  /**
   * The texts in day order.
   */
  public final Vector keys() {
    final Vector v = new Vector();
    for (int i = 0; i < values.length; i++) {
      v.addElement(values[i]);
    }
    return v;
  }

  public final boolean isEmpty() {
    for (int i = 0; i < values.length; i++) {
      if (!AppUtils.isEmpty(values[i])) {
        return false;
      }
    }
    return true;
  }

  public final String getValue(int day) {
    return values[day];
  }

  public final void setValue(int day, String value) {
    values[day] = value == null ? "" : value;
  }
}
