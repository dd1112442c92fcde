package fhs.ufisfiuf.fiis.sih.faceplay;

/** Options of a face page built by FaceFusionBuilder; the builder hands on the defaults. */
public final class FusionOptions {
}
