package app.feature.main.bridge;

/** A web page's payment and share-card requests. */
public interface PayShareHandler {
    /** Pays an order; true when it was paid. */
    boolean pay(String orderNo, String extraData, String productId, String channel, String token);

    void shareCard(String title, String content, String sparkId, String image, String uuid, String id,
                   String pageSource, String shareTitle);

    void shareWebPage(String title, String summary, String url);
}
