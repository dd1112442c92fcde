/*
 * Lets a listener receive the StickerInfo of the template the user picked.
 */
package app.studio.base.camera.feature.cutout.template.listener;

import app.studio.base.camera.sticker.data.model.entity.StickerInfo;

public interface TemplateSelectListener {
    void onTemplateSelected(StickerInfo sticker);
}
