/*
 * Swaps the gender of a detected face. It reports its own delay and effect type id. processFace
 * turns the request's gender into a numeric code and asks FaceApi to change the gender of the face
 * identified by its checksum, returning the API's string result.
 */
package app.face.core.play.faceplay.page.effect.feature;

import app.photo.core.module.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import app.face.core.play.faceplay.GenderUtils;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;

public final class ChangeGenderFeature extends AbstractEffectPage {
    @Override
    public int getDelaySeconds() {
        return PlayConfig.delayChangeGender();
    }

    @Override
    public int getSearchType() {
        return EffectTypes.INSTANCE.getTypeId("change_gender");
    }

    @Override
    public String processFace(FaceResult faceResult) throws EffectException {
        FaceApi api = FaceApi.INSTANCE;
        FeatureConfig request = getRequest();
        // A null request gives a null gender, so it takes the same fallback as a gender that was
        // never set.
        String gender = request == null ? null : request.getGender();
        // a missing gender falls back to code 6
        return FaceApi.changeGender$default(api, Integer.valueOf(gender == null ? 6 : GenderUtils.toGenderCode(gender)), faceResult.getChecksum(), null, EffectTypes.INSTANCE.getTypeId("change_gender"), false, 4, null);
    }
}
