package unnamed;

/**
 * Plain holder, so start and end may be set in any order.
 */
public final class TimeRange extends java.lang.Object implements Range {

  private long start;
  private long end;

  public final long getStart() {
    return start;
  }

  public final long getEnd() {
    return end;
  }

  public final void setStart(final long start2) {
    start = start2;
  }

  public final void setEnd(final long end2) {
    end = end2;
  }

}
