package com.filter.camera.lite.ad.model

import disdsfih.sihui.fiis.usuuf.ifu_2

/** A native ad placed in a list, with its own position. */
class NativeAdItem(val position: Int, val nativeAd: ifu_2)
