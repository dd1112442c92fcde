package app.media.store.model.ui.result;

/** A capture held for the result screen: its bytes and how to develop them (either may be null). */
public final class LoadResult {
    private final byte[] bytes;
    private final FilterSpec spec;

    public LoadResult(byte[] bytes, FilterSpec spec) {
        this.bytes = bytes;
        this.spec = spec;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public FilterSpec getSpec() {
        return spec;
    }
}
