package app.studio.core.feature.config;

/** A background choice: fill mode, colour and the picture's source. */
public class BackgroundConfig {
    public int fillMode;
    public int fillColor;
    public String fillSource;
}
