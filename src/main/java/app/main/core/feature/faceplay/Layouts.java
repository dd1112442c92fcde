package app.main.core.feature.faceplay;

/** Layouts of the tricks pages. */
public final class Layouts {
    public static final int fragment_tricks_select = R.layout.fragment_tricks_select;

    private Layouts() {}
}
