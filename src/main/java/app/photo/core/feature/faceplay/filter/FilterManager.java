package app.photo.core.feature.faceplay.filter;

/** The filter set a Watermarker strategy builds for a fusion type. */
public class FilterManager {
}
