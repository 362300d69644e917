package androidx.lifecycle.viewmodel;

/** inlined resources */
public final class R {
  private R() {}

  /** resource ids */
  public static final class id {
    public static final int view_tree_view_model_store_owner = 0x7f070074;

    private id() {}
  }
}
