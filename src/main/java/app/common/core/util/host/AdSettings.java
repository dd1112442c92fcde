package app.common.core.util.host;

/** Marks a screen that hosts ad slots (banner and feed). */
public interface AdSettings {
}
