package app.feature.main.preview;

import fhs.ufisfiuf.fiis.sih.faceplay.FusionStrategyFactory;

/** The photo-age page: the face-value card of the photo, with the age group of the face. */
public final class PhotoAgeFragment extends FaceFragment {
    @Override
    public void readArguments() {
        super.readArguments();
        strategy = FusionStrategyFactory.create("age_set");
    }
}
