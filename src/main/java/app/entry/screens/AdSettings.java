package app.entry.screens;

/** Base of quasanix.SimpleSharePage; the sources use none of its members. */
public class AdSettings {
}
