package androidx.fragment;

/** inlined resources */
public final class R {
  private R() {}

  /** resource ids */
  public static final class id {
    public static final int fragment_container_view_tag = 0x7f070060;

    public static final int special_effects_controller_view_tag = 0x7f070061;

    public static final int visible_removing_fragment_view_tag = 0x7f070062;

    private id() {}
  }
}
