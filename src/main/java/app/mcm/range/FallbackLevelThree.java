/*
 * Reports a constant level of 3 through the RangeLevel interface.
 */
package app.mcm.range;

public final class FallbackLevelThree implements RangeLevel {

  @Override
  public int getLevel() {
    return 3;
  }
}
