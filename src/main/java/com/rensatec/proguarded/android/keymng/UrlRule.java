/*
 * Holds a URL rule as an action code, a label and a pattern string; the defaults, action 0 and
 * pattern .*, form an inactive rule.
 */
package com.rensatec.proguarded.android.keymng;

public final class UrlRule {
   public int action = 0;
   public String label = "";
   public String pattern = ".*";

   public final int getAction() {
      return this.action;
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getPattern() {
      return this.pattern;
   }

   /**
    * Any non-zero action counts as active; only 0 is inactive.
    */
   public final boolean isActive() {
      return this.action != 0;
   }

   public final void setAction(int action) {
      this.action = action;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setPattern(String pattern) {
      this.pattern = pattern;
   }
}
