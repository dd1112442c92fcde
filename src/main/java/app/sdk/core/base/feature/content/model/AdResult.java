/*
 * Holds one page of a content list as a plain bean. It has the result code, the paging numbers
 * (page size, total count, current page number), whether the page came from cache, and the items.
 * Nothing is derived or checked: each getter returns what its setter stored, or 0, false or null.
 */
package app.sdk.core.base.feature.content.model;

/** A page of a content list. */
public class AdResult {
    public static class Result {
        private int code;
        private int pageSize;
        private int totalCount;
        private int currentPageNo;
        /**
         * Set to tell a page served from cache apart from one fetched over the network.
         */
        private boolean cached;
        /**
         * Typed Object, so readers must cast it to the item type they expect.
         */
        private Object data;

        public int getCode() { return code; }
        public void setCode(int code) { this.code = code; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public int getTotalCount() { return totalCount; }
        public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
        public int getCurrentPageNo() { return currentPageNo; }
        public void setCurrentPageNo(int currentPageNo) { this.currentPageNo = currentPageNo; }
        public boolean isCached() { return cached; }
        public void setCached(boolean cached) { this.cached = cached; }
        public Object getData() { return data; }
        public void setData(Object data) { this.data = data; }
    }
}
