/*
 * Immutable record of one detected face. It holds id, gender, angle, score, age, the bounding
 * FaceRegion and the width of the image the box was measured on, plus rank, checksum, rate,
 * landmarks and a result id. Equality and hashing cover all thirteen fields. FaceMaskDrawer uses
 * location together with imageWidth to map the box onto a bitmap of a different size.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import kotlin.jvm.internal.Intrinsics;

public final class FaceResult {
    public final int faceId;
    public final String gender;
    public final int angle;
    public final int score;
    public final int age;
    public final String description;
    public final FaceRegion location;
    /**
     * Width of the image that the location coordinates refer to. FaceMaskDrawer scales the box by
     * bitmap width divided by this value and skips scaling when it is 0.
     */
    public final int imageWidth;
    public final int rank;
    public final String checksum;
    public final String rate;
    public final FaceLandmarks landmarks;
    public final String resultId;

    public FaceResult(int faceId, String gender, int angle, int score, int age,
                      String description, FaceRegion location, int imageWidth, int rank,
                      String checksum, String rate, FaceLandmarks landmarks, String resultId) {
        super();
        this.faceId = faceId;
        this.gender = gender;
        this.angle = angle;
        this.score = score;
        this.age = age;
        this.description = description;
        this.location = location;
        this.imageWidth = imageWidth;
        this.rank = rank;
        this.checksum = checksum;
        this.rate = rate;
        this.landmarks = landmarks;
        this.resultId = resultId;
    }

    /**
     * Exact, case-sensitive match on "male", so a null gender or "Male" gives false.
     */
    public boolean isMale() {
        return Intrinsics.areEqual(gender, "male");
    }

    public FaceLandmarks getLandmarks() {
        return this.landmarks;
    }

    public int getAngle() {
        return this.angle;
    }

    public FaceRegion getLocation() {
        return this.location;
    }

    public String getRate() {
        return this.rate;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public int getAge() {
        return age;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public String getResultId() {
        return this.resultId;
    }

    /**
     * Reports only the horizontal box width as an absolute difference, so swapped corners still
     * give a non-negative value; for example, x1 40 and x2 160 print "location width = 120".
     */
    @Override
    public String toString() {
        return "location width = "
                + Math.abs(this.location.getX1() - this.location.getX2());
    }

    /**
     * Compares every field in declaration order, using null-safe areEqual for object fields, so
     * location is compared through FaceRegion.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof FaceResult))
            return false;

        FaceResult obj = (FaceResult) other;
        if (this.faceId != obj.faceId)
            return false;
        if (!Intrinsics.areEqual(this.gender, obj.gender))
            return false;
        if (this.angle != obj.angle)
            return false;
        if (this.score != obj.score)
            return false;
        if (this.age != obj.age)
            return false;
        if (!Intrinsics.areEqual(this.description, obj.description))
            return false;
        if (!Intrinsics.areEqual(this.location, obj.location))
            return false;
        if (this.imageWidth != obj.imageWidth)
            return false;
        if (this.rank != obj.rank)
            return false;
        if (!Intrinsics.areEqual(this.checksum, obj.checksum))
            return false;
        if (!Intrinsics.areEqual(this.rate, obj.rate))
            return false;
        if (!Intrinsics.areEqual(this.landmarks, obj.landmarks))
            return false;
        return Intrinsics.areEqual(this.resultId, obj.resultId);
    }

    @Override
    public int hashCode() {
        int result = ((faceId * 31 + gender.hashCode()) * 31 + angle) * 31 + score;
        result = result * 31 + age;
        result = result * 31 + description.hashCode();
        result = result * 31 + location.hashCode();
        result = result * 31 + imageWidth;
        result = result * 31 + rank;
        result = result * 31 + checksum.hashCode();
        result = result * 31 + rate.hashCode();
        // A null landmarks contributes 0, so two results whose landmarks are both null still hash
        // alike.
        result = result * 31 + (landmarks == null ? 0 : landmarks.hashCode());
        result = result * 31 + resultId.hashCode();
        return result;
    }
}
