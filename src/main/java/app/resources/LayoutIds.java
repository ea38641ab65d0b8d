/*
 * Holds three layout resource ids as compile-time integer constants.
 */
package app.resources;

public final class LayoutIds {
 public static final int layoutOne=2131427330;
public static final int layoutTwo=2131427400;
public static final int layoutThree=2131427412;
}
