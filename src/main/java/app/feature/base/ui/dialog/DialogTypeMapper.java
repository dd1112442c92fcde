package app.feature.base.ui.dialog;

/** Names the statistics event of a dialog by the type of the page that opened it. */
public final class DialogTypeMapper {
    public static final Companion Companion = new Companion();

    private DialogTypeMapper() {
    }

    public static final class Companion {
        Companion() {
        }

        public final String getEventName(int fromType) {
            return "exit_dialog_" + fromType;
        }
    }
}
