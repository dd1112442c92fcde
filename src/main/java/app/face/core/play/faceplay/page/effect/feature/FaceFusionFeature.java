/*
 * Blends a detected face with another one. The page supplies its delay, its effect type id and a
 * localized description. processFace passes the face checksum, the request's gender and its face
 * name to FaceApi.faceFusion and returns the string that call produces.
 */
package app.face.core.play.faceplay.page.effect.feature;

import app.photo.core.resource.text.StringResolver;
import app.photo.core.module.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;
import app.face.core.play.faceplay.R;

public final class FaceFusionFeature extends AbstractEffectPage {
    @Override
    public int getDelaySeconds() {
        return PlayConfig.delayFusion();
    }

    @Override
    public int getSearchType() {
        return EffectTypes.INSTANCE.getTypeId("face_fusion");
    }

    @Override
    public String getTransferDesc() {
        String desc = StringResolver.resolve(R.string.transfer_desc_fusion);
        // A string resource that does not resolve becomes an empty description rather than null.
        return desc == null ? "" : desc;
    }

    @Override
    public String processFace(FaceResult faceResult) throws EffectException {
        String checksum = faceResult.getChecksum();
        int searchType = getSearchType();
        FaceApi api = FaceApi.INSTANCE;
        FeatureConfig request = getRequest();
        String gender = request == null ? null : request.getGender();
        // The request is read again before the face name is taken; either value is null when no
        // request is set.
        request = getRequest();
        return api.faceFusion(checksum, gender, request == null ? null : request.getFaceName(), searchType);
    }
}
