/*
 * Holds the RecyclerView styleable: the attribute id array plus named positions into it, each
 * constant being an index into that array.
 */
package android.support.v7.d;

public final class a
{
  public static final class styleable
  {
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_spanCount = 2;
    public static final int RecyclerView_stackFromEnd = 4;
    public static final int[] RecyclerView = { 16842948, 2130772155, 2130772156, 2130772157, 2130772158 };
  }
}
