package lib.bar.common;

/** How BarStyler shows the system bars. */
public enum StatusBarFlags {
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
