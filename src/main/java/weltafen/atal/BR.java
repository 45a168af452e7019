/*
 * Integer ids for bindable properties; the mapper's InnerBrLookup turns each id back into the same
 * name.
 */
package weltafen.atal;

public class BR {
  public static final int _all = 0;

  public static final int entity = 1;

  public static final int isEditable = 2;

  public static final int patFragment = 3;

  public static final int photo = 4;

  public static final int selectedItemPosition = 5;
}
