/*
 * Holds two integer resource identifiers as constants for this package.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

/**
 * 资源id管理
 */
public final class ResIds {
    public static final int face_recognition;
    public static final int keep = 2131689481;

    static {
        face_recognition = 2131689477;
    }
}
