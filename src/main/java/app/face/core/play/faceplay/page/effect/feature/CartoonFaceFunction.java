/*
 * Cartoon face variant of the effect page. The request's imageData picks a 3D, two-dimensional or
 * default cartoon style, and that choice sets both the search type and the dispatch delay. The
 * chosen face's checksum and the gender are sent to generate the image key. Results are shared
 * under fixed magic face page values instead of the photo path.
 */
package app.face.core.play.faceplay.page.effect.feature;

import android.content.Context;

import app.common.main.ui.page.PageInfo;
import app.photo.core.module.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.ShareHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CartoonFaceFunction extends AbstractEffectPage {
    @Override
    public String processFace(FaceResult face) throws EffectException {
        FaceApi instance = FaceApi.INSTANCE;
        FeatureConfig request = getRequest();
        // Uses "0" as the first argument when there is no request or no gender.
        String key = "0";
        if (request != null) {
            String gender = request.getGender();
            if (gender != null) {
                key = gender;
            }
        }
        return FaceApi.generateImage$default(instance, key, face.getChecksum(), null, getSearchType(), false, 4, null);
    }

    @Override
    public int getSearchType() {
        FeatureConfig request = getRequest();
        String imgData = request == null ? null : request.getImageData();
        // Any imageData other than the two markers, including null, selects the default cartoon
        // style.
        if (Intrinsics.areEqual(imgData, "magic_3d")) {
            return EffectTypes.INSTANCE.toSearchType("cartoon_face_3d");
        }
        if (Intrinsics.areEqual(imgData, "magic_ac")) {
            return EffectTypes.INSTANCE.toSearchType("cartoon_face_two_dimensional");
        }
        return EffectTypes.INSTANCE.toSearchType("cartoon_face");
    }

    @Override
    public void runEffect(List<String> list) {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        PageInfo pageInfo = new PageInfo();
        EffectTypes effectTypes = EffectTypes.INSTANCE;
        FeatureConfig request = getRequest();
        // Category comes from imageData here, rather than from the photo path as in the base
        // class.
        pageInfo.category =
                effectTypes.getTypeName(request == null ? null : request.getImageData());
        pageInfo.pageId = "magic_face_fun";
        Map<String, String> keyCache = getKeyCache();
        FeatureConfig request2 = getRequest();
        pageInfo.savedPath = keyCache.get(request2 == null ? null : request2.getGender());
        pageInfo.isCustom = false;
        pageInfo.photoPath = "magic_face";
        pageInfo.count = 1;
        ShareHelper shareHelper = PlayManager.INSTANCE.getShareHelper();
        if (shareHelper != null) {
            List<String> list2 = list;
            // The second list entry is passed before the first, as in the base class.
            shareHelper.shareResult(ctx, list2 == null ? null : (String) CollectionsKt.getOrNull(list, 1), list2 == null ? null : (String) CollectionsKt.getOrNull(list, 0), pageInfo, "magic_face");
        }
    }

    /**
     * Delay in seconds for each style, read from PlayConfig.
     */
    @Override
    public int getDelaySeconds() {
        FeatureConfig request = getRequest();
        String imgData = request == null ? null : request.getImageData();
        if (Intrinsics.areEqual(imgData, "magic_3d")) {
            return PlayConfig.delayMagicFace3d();
        }
        if (Intrinsics.areEqual(imgData, "magic_ac")) {
            return PlayConfig.delayMagicFaceTwoDimensional();
        }
        return PlayConfig.delayMagicFace();
    }
}
