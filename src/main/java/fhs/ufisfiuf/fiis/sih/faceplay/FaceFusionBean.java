/*
 * Immutable holder for a face-fusion result made of three strings, mid, url and resultId. It
 * offers value equality over all three, a hash built from them and a readable toString. mid has no
 * getter and is read through its public final field.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import kotlin.jvm.internal.Intrinsics;

public final class FaceFusionBean {
    public final String mid;
    public final String url;
    public final String resultId;

    public FaceFusionBean(String mid, String url, String resultId) {
        super();
        this.mid = mid;
        this.url = url;
        this.resultId = resultId;
    }

    public String getResultId() {
        return this.resultId;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof FaceFusionBean))
            return false;

        FaceFusionBean obj = (FaceFusionBean) other;
        if (!Intrinsics.areEqual(this.mid, obj.mid))
            return false;
        if (!Intrinsics.areEqual(this.url, obj.url))
            return false;
        return Intrinsics.areEqual(this.resultId, obj.resultId);
    }

    /**
     * The hash is ((mid * 31) + url) * 31 + resultId, taken over the strings' hash codes, so it
     * covers the same three fields that equals compares.
     */
    @Override
    public int hashCode() {
        int result = mid.hashCode();
        result = result * 31 + url.hashCode();
        result = result * 31 + resultId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FaceFusionBean(mid=" + this.mid + ", url=" + this.url
                + ", resultId=" + this.resultId + ")";
    }
}
