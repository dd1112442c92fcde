/*
 * Immutable integer box given by the corners (x1, y1) and (x2, y2), with value equality, JSON
 * export and a debug string; FaceMaskDrawer reads it as a face box. The constructor does not
 * require x1 < x2 or y1 < y2.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import org.json.JSONObject;

public final class FaceRegion {
    public final int x1;
    public final int y1;
    public final int x2;
    public final int y2;

    public FaceRegion(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public int getY1() {
        return this.y1;
    }

    public int getX1() {
        return this.x1;
    }

    public int getY2() {
        return this.y2;
    }

    /**
     * Writes the four corners under the keys x1, x2, y1 and y2. If any put fails, an empty object
     * is returned instead of a partly filled one.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("x1", this.x1);
            json.put("x2", this.x2);
            json.put("y1", this.y1);
            json.put("y2", this.y2);
            return json;
        } catch (Exception exception) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "[x1 = " + this.x1 + ", y1 = " + this.y1 + ", x2 = " + this.x2
                + ", y2 = " + this.y2 + "]";
    }

    public int getX2() {
        return this.x2;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof FaceRegion))
            return false;

        FaceRegion obj = (FaceRegion) other;
        if (this.x1 != obj.x1)
            return false;
        if (this.y1 != obj.y1)
            return false;
        if (this.x2 != obj.x2)
            return false;
        return this.y2 == obj.y2;
    }

    @Override
    public int hashCode() {
        // Combines all four fields with multiplier 31, consistent with equals; for example, (1, 2,
        // 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
        return ((this.x1 * 31 + this.y1) * 31 + this.x2) * 31 + this.y2;
    }
}
