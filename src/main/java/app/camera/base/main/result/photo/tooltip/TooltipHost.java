package app.camera.base.main.result.photo.tooltip;

/** A screen that may show a tooltip; dismissTooltip() closes it. */
public interface TooltipHost {
    boolean dismissTooltip();
}
