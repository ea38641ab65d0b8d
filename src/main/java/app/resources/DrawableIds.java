/*
 * Holds four drawable resource ids as compile-time integer constants.
 */
package app.resources;

public final class DrawableIds {
 public static final int drawableOne=2130837555;
public static final int drawableTwo=2130837556;
public static final int drawableThree=2130837557;
public static final int drawableFour=2130837558;
}
