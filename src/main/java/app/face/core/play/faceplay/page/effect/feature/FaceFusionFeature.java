package app.face.core.play.faceplay.page.effect.feature;

import app.face.core.res.text.StringResolver;
import app.face.core.play.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import app.face.core.play.faceplay.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;
import app.face.core.play.faceplay.R;

/**
 * Face-fusion effect page. Its description falls back to "" when the resource string is null.
 */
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
        String desc = StringResolver.getString(R.string.transfer_desc_fusion);
        return desc == null ? "" : desc;
    }

    @Override
    public String faceWidth(FaceResult faceResult) throws EffectException {
        String checksum = faceResult.getChecksum();
        int searchType = getSearchType();
        FaceApi api = FaceApi.INSTANCE;
        FeatureConfig request = getRequest();
        String gender = request == null ? null : request.getGender();
        request = getRequest();
        return api.faceFusion(checksum, gender, request == null ? null : request.getFaceName(), searchType);
    }
}
