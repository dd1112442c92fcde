package app.feature.main.bridge.registry;

import app.feature.main.bridge.ImageSaveHandler;
import app.feature.main.bridge.LinkShareHandler;
import app.feature.main.bridge.PageHandler;
import app.feature.main.bridge.PayShareHandler;

/**
 * The handlers of the web bridge: the screen showing a bridged page sets them, and clears them when it
 * goes; the page's bridge calls whatever is set.
 */
public final class BridgeHandlers {
    private static PageHandler pageHandler;
    private static LinkShareHandler linkShareHandler;
    private static ImageSaveHandler imageSaveHandler;
    private static PayShareHandler payShareHandler;

    private BridgeHandlers() {
    }

    public static void setPageHandler(PageHandler handler) { pageHandler = handler; }

    public static PageHandler getPageHandler() { return pageHandler; }

    public static void setLinkShareHandler(LinkShareHandler handler) { linkShareHandler = handler; }

    public static LinkShareHandler getLinkShareHandler() { return linkShareHandler; }

    public static void setImageSaveHandler(ImageSaveHandler handler) { imageSaveHandler = handler; }

    public static ImageSaveHandler getImageSaveHandler() { return imageSaveHandler; }

    public static void setPayShareHandler(PayShareHandler handler) { payShareHandler = handler; }

    public static PayShareHandler getPayShareHandler() { return payShareHandler; }
}
