/*
 * Implements RangeLevel by always returning the fixed level 3.
 */
package app.mcm.range;

public final class FixedLevelThree implements RangeLevel {

  @Override
  public int getLevel() {
    return 3;
  }
}
