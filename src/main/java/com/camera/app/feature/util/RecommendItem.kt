package com.camera.app.feature.util

/** One page of the recommendation carousel, as gamely_play.json's "data" lists it. */
class RecommendItem(
    val id: String?,
    val actionUrl: String?,
    val title: String?,
    val imageUrl: String?,
    val giftTitle: String?,
    val buttonText: String?
)
