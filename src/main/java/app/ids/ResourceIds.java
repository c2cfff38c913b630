/*
 * Holds two integer resource identifiers as public compile-time constants.
 */
package app.ids;

public final class ResourceIds {

  public final static int primaryResId = 2131165283;
  public final static int secondaryResId = 2131165284;
}
