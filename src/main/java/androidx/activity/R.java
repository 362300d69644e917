package androidx.activity;

/** inlined resources */
public final class R {
  private R() {}

  /** resource ids */
  public static final class id {
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f070071;

    public static final int report_drawn = 0x7f070070;

    private id() {}
  }
}
