package androidx.savedstate;

/** inlined resources */
public final class R {
  private R() {}

  /** resource ids */
  public static final class id {
    public static final int view_tree_saved_state_registry_owner = 0x7f070073;

    private id() {}
  }
}
