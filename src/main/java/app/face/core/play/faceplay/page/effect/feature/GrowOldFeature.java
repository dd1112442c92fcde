/*
 * Ages a detected face. Besides its delay, type id and localized description, processFace sends
 * the face checksum with a fixed model and version, the request's task id, the detected age and a
 * male or female label to FaceApi.ageTransfer, then returns the result string. The four report
 * methods log the same fun_result_page event and differ only in the action label. Each one rereads
 * the request for gender and task id, and derives the effect type from the photo path.
 */
package app.face.core.play.faceplay.page.effect.feature;

import app.photo.core.resource.text.StringResolver;
import app.photo.core.module.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;
import app.face.core.play.faceplay.R;
import common.foundation.app.support.analytics.EventTracker;

public final class GrowOldFeature extends AbstractEffectPage {
    @Override
    public int getDelaySeconds() {
        return PlayConfig.delayGrowOld();
    }

    @Override
    public int getSearchType() {
        return EffectTypes.INSTANCE.getTypeId("grow_old");
    }

    @Override
    public String getTransferDesc() {
        String desc = StringResolver.resolve(R.string.transfer_desc_age);
        return desc == null ? "" : desc;
    }

    @Override
    public String processFace(FaceResult faceResult) throws EffectException {
        String checksum = faceResult.getChecksum();
        // Model and version are fixed literals, so every ageing request sends the same pair.
        String model = "apus_0";
        String version = "0";
        int searchType = getSearchType();
        FeatureConfig request = getRequest();
        String taskId = request == null ? null : request.getTaskId();
        // A missing request or missing task id is sent as an empty string, never as null.
        if (taskId == null) {
            taskId = "";
        }
        // The age is sent as its decimal string, so age 34 becomes "34", and isMale picks the
        // "male" or "female" label.
        return FaceApi.INSTANCE.ageTransfer(checksum, model, version, searchType, taskId, String.valueOf(faceResult.getAge()), "", faceResult.isMale() ? "male" : "female");
    }

    @Override
    public void reportHomeClick() {
        // Gender, task id and effect type may each be null when no request is set; they go to the
        // tracker as they are.
        FeatureConfig request = getRequest();
        String gender = request == null ? null : request.getGender();
        EffectTypes effectTypes = EffectTypes.INSTANCE;
        request = getRequest();
        String effectType = effectTypes.getEffectType(request == null ? null : request.getPhotoPath());
        request = getRequest();
        // Only the action label, here home, sets this event apart from the use, back and
        // photo_back reports below.
        EventTracker.track("fun_result_page", null, "home", request == null ? null : request.getTaskId(), null, null, null, null, gender, null, effectType, null, null, null, null, null, null, 129778, null);
    }

    @Override
    public void reportUseClick() {
        // Same as reportHomeClick except for the use label.
        FeatureConfig request = getRequest();
        String gender = request == null ? null : request.getGender();
        EffectTypes effectTypes = EffectTypes.INSTANCE;
        request = getRequest();
        String effectType = effectTypes.getEffectType(request == null ? null : request.getPhotoPath());
        request = getRequest();
        EventTracker.track("fun_result_page", null, "use", request == null ? null : request.getTaskId(), null, null, null, null, gender, null, effectType, null, null, null, null, null, null, 129778, null);
    }

    @Override
    public void reportBackClick() {
        FeatureConfig request = getRequest();
        String gender = request == null ? null : request.getGender();
        EffectTypes effectTypes = EffectTypes.INSTANCE;
        request = getRequest();
        String effectType = effectTypes.getEffectType(request == null ? null : request.getPhotoPath());
        request = getRequest();
        EventTracker.track("fun_result_page", null, "back", request == null ? null : request.getTaskId(), null, null, null, null, gender, null, effectType, null, null, null, null, null, null, 129778, null);
    }

    @Override
    public void reportPhotoBack() {
        FeatureConfig request = getRequest();
        String gender = request == null ? null : request.getGender();
        EffectTypes effectTypes = EffectTypes.INSTANCE;
        request = getRequest();
        String effectType = effectTypes.getEffectType(request == null ? null : request.getPhotoPath());
        request = getRequest();
        EventTracker.track("fun_result_page", null, "photo_back", request == null ? null : request.getTaskId(), null, null, null, null, gender, null, effectType, null, null, null, null, null, null, 129778, null);
    }
}
