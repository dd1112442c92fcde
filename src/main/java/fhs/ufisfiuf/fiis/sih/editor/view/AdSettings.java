/*
 * Callbacks for an offset change and for its end, each reporting an angle and one translation
 * value.
 */
package fhs.ufisfiuf.fiis.sih.editor.view;

public interface AdSettings {

    void onOffsetChanged(float angle, float newTranslationX);

    void onOffsetFinished(float angle, float newTranslationY);
}
