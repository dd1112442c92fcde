/*
 * Immutable result record pairing a url and a resultId with an integer coeff. It provides getters,
 * value equality over all three fields and a toString that lists them.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import kotlin.jvm.internal.Intrinsics;

public final class TricksBean {
    public final String url;
    public final int coeff;
    public final String resultId;

    public TricksBean(String url, int coeff, String resultId) {
        super();
        this.url = url;
        this.coeff = coeff;
        this.resultId = resultId;
    }

    public String getUrl() {
        return this.url;
    }

    public int getCoeff() {
        return this.coeff;
    }

    public String getResultId() {
        return this.resultId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof TricksBean))
            return false;

        TricksBean obj = (TricksBean) other;
        if (!Intrinsics.areEqual(this.url, obj.url))
            return false;
        if (this.coeff != obj.coeff)
            return false;
        return Intrinsics.areEqual(this.resultId, obj.resultId);
    }

    @Override
    public int hashCode() {
        // The hash chains url, coeff and resultId with multiplier 31, so coeff ends up scaled by
        // 31; for example, coeff 2 contributes 62 before resultId's hash is added.
        int result = url.hashCode();
        result = result * 31 + coeff;
        result = result * 31 + resultId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TricksBean(url=" + this.url + ", coeff=" + this.coeff
                + ", resultId=" + this.resultId + ")";
    }
}
