/*
 * Gathers options for opening a photo result screen through chained setters, then picks and builds
 * the matching fragment in buildFragment. Each setter except setCallback replaces null with a
 * fixed default (empty string, false or 0), so the fields the builders read are not null.
 * buildFragment sends the request to a photo edit fragment when showGuide is off. Otherwise it
 * rewrites extraType through resolveExtraType and chooses a photo age, face or face fusion
 * fragment from the result. The three bundle builders pass the fields as fragment arguments, while
 * the face fusion path hands them to a FaceFusionBuilder and forwards its result to callback.
 */
package com.camera.app.feature.util;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;

import com.camera.app.feature.config.FeatureConfig;
import app.camera.base.main.result.photo.PhotoEditFragment;
import com.camera.app.feature.faceplay.FaceFusionBuilder;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceFusionFragment;
import com.camera.app.feature.faceplay.FusionCallback;
import fhs.ufisfiuf.fiis.sih.faceplay.FusionOptions;
import fhs.ufisfiuf.fiis.sih.faceplay.FusionStrategyFactory;
import app.feature.main.preview.FaceFragment;
import app.feature.main.preview.PhotoAgeFragment;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FusionRequestBuilder {

    /**
     * Passed as "image_path" to each bundle fragment and as image info to the face fusion builder.
     */
    public String imagePath = "";

    /**
     * Besides being a path for PhotoEditFragment, this may hold the "come_from_album" marker,
     * which the other builders turn into a boolean flag.
     */
    public String noWaterMarkImagePath = "";
    /**
     * editMode, filterId, autoFinish and galleryToCamera are read only by buildPhotoEditFragment.
     */
    public int editMode;

    public String keyStr;

    public String extraType;

    public String formSource;

    public boolean extraArg1;

    public boolean extraArg2;

    public String fusionVersion;
    public int filterId;

    public boolean autoFinish;

    public String extraId;

    /**
     * Starts at 1 from the constructor, but setFaceCount(null) sets it to 0. A value of 2 turns
     * "face_fusion" into "multi_face_fusion" in resolveExtraType.
     */
    public int faceCount;

    public boolean hasCate;
    /**
     * Decides the whole route in buildFragment. When false, the request goes to PhotoEditFragment
     * and extraType is never resolved.
     */
    public boolean showGuide;

    public boolean exchangeGender;
    public boolean galleryToCamera;

    public String sourceTag;

    /**
     * Starts as "0", but setSortOrder(null) stores the empty string instead.
     */
    public String sortOrder;

    /**
     * Optional. Only the face fusion path calls it, with the success flag of the fusion result.
     */
    public Function1<? super Boolean, Unit> callback;

    /**
     * Gives the remaining String fields non-null starting values. imagePath and
     * noWaterMarkImagePath get theirs where they are declared.
     */
    public FusionRequestBuilder() {
        this.keyStr = "";
        this.formSource = "";
        this.extraType = "";
        this.fusionVersion = "";
        this.extraId = "";
        this.faceCount = 1;
        this.sourceTag = "";
        this.sortOrder = "0";
    }

    public final FusionRequestBuilder setImagePath(String imagePath) {
        // Null becomes the empty string here, as in each String setter, so the argument bundles
        // never carry a null path.
        this.imagePath = imagePath != null ? imagePath : "";
        return this;
    }

    public final FusionRequestBuilder setNoWaterMarkImagePath(String noWaterMarkImagePath) {
        this.noWaterMarkImagePath = noWaterMarkImagePath != null ? noWaterMarkImagePath : "";
        return this;
    }

    public final FusionRequestBuilder setShowGuide(Boolean showGuide) {
        this.showGuide = showGuide != null ? showGuide.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setKeyStr(String keyStr) {
        this.keyStr = keyStr != null ? keyStr : "";
        return this;
    }

    public final FusionRequestBuilder setFormSource(String formSource) {
        this.formSource = formSource != null ? formSource : "";
        return this;
    }

    public final FusionRequestBuilder setExtraType(String extraType) {
        this.extraType = extraType != null ? extraType : "";
        return this;
    }

    public final FusionRequestBuilder setExtraArg1Flag(Boolean extraArg1) {
        this.extraArg1 = extraArg1 != null ? extraArg1.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setExtraArg2Flag(Boolean extraArg2) {
        this.extraArg2 = extraArg2 != null ? extraArg2.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setEditMode(Integer editMode) {
        this.editMode = editMode != null ? editMode.intValue() : 0;
        return this;
    }

    public final FusionRequestBuilder setAutoFinish(Boolean autoFinish) {
        this.autoFinish = autoFinish != null ? autoFinish.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setFilterId(Integer filterId) {
        this.filterId = filterId != null ? filterId.intValue() : 0;
        return this;
    }

    public final FusionRequestBuilder setGalleryToCamera(Boolean galleryToCamera) {
        this.galleryToCamera = galleryToCamera != null ? galleryToCamera.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setExtraId(String extraId) {
        this.extraId = extraId != null ? extraId : "";
        return this;
    }

    public final FusionRequestBuilder setHasCate(Boolean hasCate) {
        this.hasCate = hasCate != null ? hasCate.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setExchangeGender(Boolean exchangeGender) {
        this.exchangeGender = exchangeGender != null ? exchangeGender.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setFaceCount(Integer faceCount) {
        this.faceCount = faceCount != null ? faceCount.intValue() : 0;
        return this;
    }

    public final FusionRequestBuilder setCallback(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
        return this;
    }

    public final FusionRequestBuilder setFusionVersion(String fusionVersion) {
        this.fusionVersion = fusionVersion != null ? fusionVersion : "";
        return this;
    }

    public final FusionRequestBuilder setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder != null ? sortOrder : "";
        return this;
    }

    public final FusionRequestBuilder setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag != null ? sourceTag : "";
        return this;
    }

    public final Fragment buildFragment() {
        if (!this.showGuide) {
            return buildPhotoEditFragment();
        }
        // The resolved type is written back so that the fragment builders below read it.
        this.extraType = resolveExtraType();
        // "photo_age" passes through resolveExtraType unchanged, so it only reaches this branch
        // when it was set directly.
        if (Intrinsics.areEqual(this.extraType, "photo_age")) {
            return buildPhotoAgeFragment();
        }
        // Example: "grow_old" with version "2" resolves to "old_fusion", which goes to
        // FaceFragment unless FeatureConfig restricts fusion.
        if (isFaceFusionType(this.extraType)) {
            return buildFaceFragment();
        }
        // Any other type, and any fusion type that isFaceFusionType rejects, builds the face
        // fusion fragment.
        return buildFaceFusionFragment();
    }

    // Maps the tool type and fusion version to the fusion type in use
    public final String resolveExtraType() {
        // The version rewrite applies only for "2" and "3"; e.g. "grow_old" with version "3" gives
        // "old_fusion_v3", while with version "1" or "" it stays "grow_old".
        if (Intrinsics.areEqual(this.extraType, "grow_old") && Intrinsics.areEqual("2", this.fusionVersion)) {
            return "old_fusion";
        }
        if (Intrinsics.areEqual(this.extraType, "grow_old") && Intrinsics.areEqual("3", this.fusionVersion)) {
            return "old_fusion_v3";
        }
        if (Intrinsics.areEqual(this.extraType, "younger") && Intrinsics.areEqual("2", this.fusionVersion)) {
            return "younger_fusion";
        }
        if (Intrinsics.areEqual(this.extraType, "younger") && Intrinsics.areEqual("3", this.fusionVersion)) {
            return "younger_fusion_v3";
        }
        // Unlike the branches above, this one assigns the field itself before returning. With
        // faceCount 1 or 0 the type stays "face_fusion".
        if (Intrinsics.areEqual(this.extraType, "face_fusion") && this.faceCount == 2) {
            this.extraType = "multi_face_fusion";
        }
        return this.extraType;
    }

    // Types that are opened in the face fragment
    public final boolean isFaceFusionType(String type) {
        // Under the restriction only the two face fusion types count, so the old and younger
        // variants fall through to buildFaceFusionFragment.
        if (FeatureConfig.isFusionRestricted()) {
            return Intrinsics.areEqual(type, "face_fusion") || Intrinsics.areEqual(type, "multi_face_fusion");
        }
        return Intrinsics.areEqual(type, "face_fusion") || Intrinsics.areEqual(type, "old_fusion") || Intrinsics.areEqual(type, "younger_fusion") || Intrinsics.areEqual(type, "old_fusion_v3") || Intrinsics.areEqual(type, "younger_fusion_v3") || Intrinsics.areEqual(type, "multi_face_fusion");
    }

    public final FaceFusionFragment buildFaceFusionFragment() {
        FaceFusionBuilder builder = new FaceFusionBuilder();
        builder.setExtraType(this.extraType);
        builder.setOptions(new FusionOptions());
        builder.setCallback(new FusionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // The base handler runs first. The outer callback is read only when the result
                // arrives, and it is skipped if null.
                super.onResult(isSuccess);
                Function1<? super Boolean, Unit> callback = FusionRequestBuilder.this.callback;
                if (callback != null) {
                    callback.invoke(isSuccess);
                }
            }
        });
        // The strategy is chosen from extraType as it stands now, which is the resolved type when
        // this is reached through buildFragment.
        builder.setStrategy(FusionStrategyFactory.create(this.extraType));
        builder.setFormSource(this.formSource);
        builder.setExtraFlag1(this.extraArg1);
        builder.setKeyStr(this.keyStr);
        builder.setExtraFlag2(this.extraArg2);
        // The first argument is true only when noWaterMarkImagePath is exactly "come_from_album".
        builder.setImageInfo(Intrinsics.areEqual("come_from_album", this.noWaterMarkImagePath), this.imagePath);
        builder.setHasCategory(this.hasCate);
        builder.setExchangeGender(this.exchangeGender);
        builder.setExtraId(this.extraId);
        builder.setFaceCount(this.faceCount);
        builder.setSourceTag(this.sourceTag);
        builder.setSortOrder(this.sortOrder);
        return builder.build();
    }

    public final FaceFragment buildFaceFragment() {
        FaceFragment fragment = new FaceFragment();
        // extra_arg3 carries the same album flag. noWaterMarkImagePath itself is not passed to
        // this fragment.
        fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("image_path", this.imagePath), TuplesKt.to("key_str", this.keyStr),
                TuplesKt.to("form_source", this.formSource), TuplesKt.to("extra_type", this.extraType),
                TuplesKt.to("extra_arg1", this.extraArg1), TuplesKt.to("extra_arg2", this.extraArg2),
                TuplesKt.to("extra_id", this.extraId), TuplesKt.to("hasCate", this.hasCate),
                TuplesKt.to("exchange_gender", this.exchangeGender), TuplesKt.to("face_count", this.faceCount),
                TuplesKt.to("extra_arg3", Intrinsics.areEqual("come_from_album", this.noWaterMarkImagePath))));
        return fragment;
    }

    public final PhotoAgeFragment buildPhotoAgeFragment() {
        PhotoAgeFragment fragment = new PhotoAgeFragment();
        // Takes a subset of the FaceFragment arguments, without extra_id, hasCate, exchange_gender
        // or face_count.
        fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("image_path", this.imagePath), TuplesKt.to("key_str", this.keyStr),
                TuplesKt.to("form_source", this.formSource), TuplesKt.to("extra_type", this.extraType),
                TuplesKt.to("extra_arg1", this.extraArg1), TuplesKt.to("extra_arg2", this.extraArg2),
                TuplesKt.to("extra_arg3", Intrinsics.areEqual("come_from_album", this.noWaterMarkImagePath))));
        return fragment;
    }

    public final PhotoEditFragment buildPhotoEditFragment() {
        PhotoEditFragment fragment = new PhotoEditFragment();
        // The only builder that passes noWaterMarkImagePath as a path, along with the filter,
        // gallery, edit mode and auto-finish values that no other fragment receives.
        fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("image_path", this.imagePath),
                TuplesKt.to("no_water_mark_image_path", this.noWaterMarkImagePath), TuplesKt.to("key_str", this.keyStr),
                TuplesKt.to("form_source", this.formSource), TuplesKt.to("filter_id", this.filterId),
                TuplesKt.to("gallery_to_camera", this.galleryToCamera), TuplesKt.to("EDIT_MODE", this.editMode),
                TuplesKt.to("isAutoFinish", this.autoFinish)));
        return fragment;
    }
}
