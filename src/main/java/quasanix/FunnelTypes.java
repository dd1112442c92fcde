package quasanix;

/** The analytics funnels; a funnel names the container of a feature's pages. */
public enum FunnelTypes {
    DEFAULT;

    /** The feature's container name ("camera" when no feature is given). */
    public String containerFor(String featureType) {
        return featureType == null || featureType.isEmpty() ? "camera" : featureType + "_funnel";
    }
}
