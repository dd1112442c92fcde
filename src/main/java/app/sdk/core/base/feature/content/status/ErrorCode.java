package app.sdk.core.base.feature.content.status;

/** Outcomes of a content request: the server's codes (0 and up) and the client's own (below 0). */
public enum ErrorCode {
    CODE_SUCCESS(0),
    CODE_PAGE_SIZE_ERROR(1001),
    CODE_REQUEST_ERROR(1002),
    CODE_NO_NETWORK(-1),
    CODE_RESPONSE_NOT_OK(-2),
    CODE_RESPONSE_SERVICE_ERROR(-3),
    CODE_UN_KNOW(-4);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
