/*
 * Start and end as longs, each with a getter and a setter.
 */
package unnamed;

public interface Range {

  long getStart();

  long getEnd();

  void setStart(long start);

  void setEnd(long end);

}
