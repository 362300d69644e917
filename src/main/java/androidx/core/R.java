package androidx.core;

/** inlined resources */
public final class R {
  private R() {}

  /** resource ids */
  public static final class id {
    public static final int accessibility_custom_action_0 = 0x7f070020;

    public static final int accessibility_custom_action_1 = 0x7f070021;

    public static final int accessibility_custom_action_2 = 0x7f070022;

    public static final int accessibility_custom_action_3 = 0x7f070023;

    public static final int accessibility_custom_action_4 = 0x7f070024;

    public static final int accessibility_custom_action_5 = 0x7f070025;

    public static final int accessibility_custom_action_6 = 0x7f070026;

    public static final int accessibility_custom_action_7 = 0x7f070027;

    public static final int accessibility_custom_action_8 = 0x7f070028;

    public static final int accessibility_custom_action_9 = 0x7f070029;

    public static final int accessibility_custom_action_10 = 0x7f07002a;

    public static final int accessibility_custom_action_11 = 0x7f07002b;

    public static final int accessibility_custom_action_12 = 0x7f07002c;

    public static final int accessibility_custom_action_13 = 0x7f07002d;

    public static final int accessibility_custom_action_14 = 0x7f07002e;

    public static final int accessibility_custom_action_15 = 0x7f07002f;

    public static final int accessibility_custom_action_16 = 0x7f070030;

    public static final int accessibility_custom_action_17 = 0x7f070031;

    public static final int accessibility_custom_action_18 = 0x7f070032;

    public static final int accessibility_custom_action_19 = 0x7f070033;

    public static final int accessibility_custom_action_20 = 0x7f070034;

    public static final int accessibility_custom_action_21 = 0x7f070035;

    public static final int accessibility_custom_action_22 = 0x7f070036;

    public static final int accessibility_custom_action_23 = 0x7f070037;

    public static final int accessibility_custom_action_24 = 0x7f070038;

    public static final int accessibility_custom_action_25 = 0x7f070039;

    public static final int accessibility_custom_action_26 = 0x7f07003a;

    public static final int accessibility_custom_action_27 = 0x7f07003b;

    public static final int accessibility_custom_action_28 = 0x7f07003c;

    public static final int accessibility_custom_action_29 = 0x7f07003d;

    public static final int accessibility_custom_action_30 = 0x7f07003e;

    public static final int accessibility_custom_action_31 = 0x7f07003f;

    private id() {}
  }
}
