package androidx.lifecycle.runtime;

/** inlined resources */
public final class R {
  private R() {}

  /** resource ids */
  public static final class id {
    public static final int view_tree_lifecycle_owner = 0x7f070072;

    private id() {}
  }
}
