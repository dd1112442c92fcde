package app.photo.core.module.magic.function.result;

/** One result shown on a result page, under its key. */
public class ResultInfo {
    private final String key;

    public ResultInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
