/*
 * Mutable holder of two longs, both 0 until set; nothing enforces start <= end.
 */
package unnamed;

public final class TimeRange implements Range {

  private long start;
  private long end;

  public final long getStart() {
    return start;
  }

  public final long getEnd() {
    return end;
  }

  public final void setStart(final long start) {
    this.start = start;
  }

  public final void setEnd(final long end) {
    this.end = end;
  }

}
