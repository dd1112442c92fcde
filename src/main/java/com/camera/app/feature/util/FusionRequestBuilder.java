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

    public String imagePath = "";

    public String noWaterMarkImagePath = "";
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

    public int faceCount;

    public boolean hasCate;
    public boolean showGuide;

    public boolean exchangeGender;
    public boolean galleryToCamera;

    public String sourceTag;

    public String sortOrder;

    public Function1<? super Boolean, Unit> callback;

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

    public final FusionRequestBuilder setImagePath(String str) {
        this.imagePath = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setNoWaterMarkImagePath(String str) {
        this.noWaterMarkImagePath = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setShowGuide(Boolean bool) {
        this.showGuide = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setKeyStr(String str) {
        this.keyStr = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setFormSource(String str) {
        this.formSource = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setExtraType(String str) {
        this.extraType = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setExtraArg1Flag(Boolean bool) {
        this.extraArg1 = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setExtraArg2Flag(Boolean bool) {
        this.extraArg2 = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setEditMode(Integer num) {
        this.editMode = num != null ? num.intValue() : 0;
        return this;
    }

    public final FusionRequestBuilder setAutoFinish(Boolean bool) {
        this.autoFinish = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setFilterId(Integer num) {
        this.filterId = num != null ? num.intValue() : 0;
        return this;
    }

    public final FusionRequestBuilder setGalleryToCamera(Boolean bool) {
        this.galleryToCamera = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setExtraId(String str) {
        this.extraId = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setHasCate(Boolean bool) {
        this.hasCate = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setExchangeGender(Boolean bool) {
        this.exchangeGender = bool != null ? bool.booleanValue() : false;
        return this;
    }

    public final FusionRequestBuilder setFaceCount(Integer num) {
        this.faceCount = num != null ? num.intValue() : 0;
        return this;
    }

    public final FusionRequestBuilder setCallback(Function1<? super Boolean, Unit> function1) {
        this.callback = function1;
        return this;
    }

    public final FusionRequestBuilder setFusionVersion(String str) {
        this.fusionVersion = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setSortOrder(String str) {
        this.sortOrder = str != null ? str : "";
        return this;
    }

    public final FusionRequestBuilder setSourceTag(String str) {
        this.sourceTag = str != null ? str : "";
        return this;
    }

    public final Fragment buildFragment() {
        if (!this.showGuide) {
            return buildPhotoEditFragment();
        }
        this.extraType = resolveExtraType();
        if (Intrinsics.areEqual(this.extraType, "photo_age")) {
            return buildPhotoAgeFragment();
        }
        if (isFaceFusionType(this.extraType)) {
            return buildFaceFragment();
        }
        return buildFaceFusionFragment();
    }

    // Maps the tool type and fusion version to the fusion type in use
    public final String resolveExtraType() {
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
        if (Intrinsics.areEqual(this.extraType, "face_fusion") && this.faceCount == 2) {
            this.extraType = "multi_face_fusion";
        }
        return this.extraType;
    }

    // Types that are opened in the face fragment
    public final boolean isFaceFusionType(String str) {
        if (FeatureConfig.isFusionRestricted()) {
            return Intrinsics.areEqual(str, "face_fusion") || Intrinsics.areEqual(str, "multi_face_fusion");
        }
        return Intrinsics.areEqual(str, "face_fusion") || Intrinsics.areEqual(str, "old_fusion") || Intrinsics.areEqual(str, "younger_fusion") || Intrinsics.areEqual(str, "old_fusion_v3") || Intrinsics.areEqual(str, "younger_fusion_v3") || Intrinsics.areEqual(str, "multi_face_fusion");
    }

    public final FaceFusionFragment buildFaceFusionFragment() {
        FaceFusionBuilder builder = new FaceFusionBuilder();
        builder.setExtraType(this.extraType);
        builder.setOptions(new FusionOptions());
        builder.setCallback(new FusionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                super.onResult(isSuccess);
                Function1<? super Boolean, Unit> function1 = FusionRequestBuilder.this.callback;
                if (function1 != null) {
                    function1.invoke(isSuccess);
                }
            }
        });
        builder.setStrategy(FusionStrategyFactory.create(this.extraType));
        builder.setFormSource(this.formSource);
        builder.setExtraFlag1(this.extraArg1);
        builder.setKeyStr(this.keyStr);
        builder.setExtraFlag2(this.extraArg2);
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
        fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("image_path", this.imagePath), TuplesKt.to("key_str", this.keyStr),
                TuplesKt.to("form_source", this.formSource), TuplesKt.to("extra_type", this.extraType),
                TuplesKt.to("extra_arg1", this.extraArg1), TuplesKt.to("extra_arg2", this.extraArg2),
                TuplesKt.to("extra_arg3", Intrinsics.areEqual("come_from_album", this.noWaterMarkImagePath))));
        return fragment;
    }

    public final PhotoEditFragment buildPhotoEditFragment() {
        PhotoEditFragment fragment = new PhotoEditFragment();
        fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("image_path", this.imagePath),
                TuplesKt.to("no_water_mark_image_path", this.noWaterMarkImagePath), TuplesKt.to("key_str", this.keyStr),
                TuplesKt.to("form_source", this.formSource), TuplesKt.to("filter_id", this.filterId),
                TuplesKt.to("gallery_to_camera", this.galleryToCamera), TuplesKt.to("EDIT_MODE", this.editMode),
                TuplesKt.to("isAutoFinish", this.autoFinish)));
        return fragment;
    }
}
