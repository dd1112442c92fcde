/*
 * Holds one page of a single category of a content list as a plain bean. It has the result code,
 * page size, total count, the cache flag and the items, plus the category's name, banner, author
 * and parent name. Unlike AdResult.Result it has no current page number. Each getter returns only
 * what its setter stored; unset fields stay 0, false or null.
 */
package app.sdk.core.base.feature.content.model;

/** A page of one category of a content list, with the category's own fields. */
public class ClassifyResult {
    public static class Result {
        private int code;
        private int pageSize;
        private int totalCount;
        /**
         * The category's own fields are free text, kept as given and never checked or derived.
         */
        private String classifyName;
        private String banner;
        private String author;
        private String parentName;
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
        public String getClassifyName() { return classifyName; }
        public void setClassifyName(String classifyName) { this.classifyName = classifyName; }
        public String getBanner() { return banner; }
        public void setBanner(String banner) { this.banner = banner; }
        public String getAuthor() { return author; }
        public void setAuthor(String author) { this.author = author; }
        public String getParentName() { return parentName; }
        public void setParentName(String parentName) { this.parentName = parentName; }
        public boolean isCached() { return cached; }
        public void setCached(boolean cached) { this.cached = cached; }
        public Object getData() { return data; }
        public void setData(Object data) { this.data = data; }
    }
}
