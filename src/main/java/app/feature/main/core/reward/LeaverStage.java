package app.feature.main.core.reward;

/** How far a user leaving the shop has gone through the leaver reward ads. */
public enum LeaverStage {
    SECOND_LEAVER,
    THIRED_LEAVER
}
