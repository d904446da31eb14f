/*
 * Contract for types that report an integer range level.
 */
package app.mcm.range;

public interface RangeLevel {

  int getLevel();
}
