/*
 * Carries one page-open request to the router as a value whose fields can't change once built. A
 * caller fills a Builder through its setters in any order and calls build(), which copies each
 * builder field into the matching final field of a new RouteRequest. Setter calls made after
 * build() don't reach requests already built. Fields never set keep the Java defaults: null, false
 * or 0.
 */
package app.router.common.route.request;

import app.router.common.ui.params.ExitCallback;
import app.router.common.ui.params.PageParams;
import app.router.common.ui.params.ResultCallback;

/** A request to open a page by name: its params, whether back is allowed, whether it needs sign-in. */
public final class RouteRequest {
    public final PageParams pageParams;
    public final boolean allowBack;
    public final boolean needLogin;
    public final int requestCode;
    public final String pageName;
    public final ResultCallback resultCallback;
    public final ExitCallback exitCallback;

    /**
     * Package-private, so code outside this package gets a RouteRequest only through
     * Builder.build().
     */
    RouteRequest(Builder b) {
        pageParams = b.pageParams;
        allowBack = b.allowBack;
        needLogin = b.needLogin;
        requestCode = b.requestCode;
        pageName = b.pageName;
        resultCallback = b.resultCallback;
        exitCallback = b.exitCallback;
    }

    public static final class Builder {
        PageParams pageParams;
        boolean allowBack;
        boolean needLogin;
        int requestCode;
        String pageName;
        ResultCallback resultCallback;
        ExitCallback exitCallback;

        /**
         * The setters return void, so they can't be chained; each is its own statement.
         */
        public void setPageParams(PageParams pageParams) { this.pageParams = pageParams; }
        public void setAllowBack(boolean allowBack) { this.allowBack = allowBack; }
        public void setNeedLogin(boolean needLogin) { this.needLogin = needLogin; }
        public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
        public void setPageName(String pageName) { this.pageName = pageName; }
        public void setResultCallback(ResultCallback resultCallback) { this.resultCallback = resultCallback; }
        public void setExitCallback(ExitCallback exitCallback) { this.exitCallback = exitCallback; }

        /**
         * Each call makes a new request from the builder's current fields, so one Builder can
         * produce several variants.
         */
        public RouteRequest build() {
            return new RouteRequest(this);
        }
    }
}
