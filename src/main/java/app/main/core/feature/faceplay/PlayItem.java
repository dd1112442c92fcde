package app.main.core.feature.faceplay;

/** The face-play item being worked on; its loading animation (a raw resource, 0 for none). */
public interface PlayItem {
    int getResourceId();
}
