package fhs.ufisfiuf.fiis.sih.faceplay;

import java.util.Arrays;

/** Landmark points of a face, as x, y pairs in image pixels. */
public final class FaceLandmarks {
    public final int[] points;

    public FaceLandmarks(int[] points) {
        this.points = points;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FaceLandmarks && Arrays.equals(points, ((FaceLandmarks) other).points);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(points);
    }
}
