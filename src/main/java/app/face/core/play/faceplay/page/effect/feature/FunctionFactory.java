/*
 * Maps an effect type string to its page class. "magic_face" and any unrecognised type give
 * CartoonFaceFunction, and a null type throws NullPointerException from the string switch.
 */
package app.face.core.play.faceplay.page.effect.feature;

public final class FunctionFactory {
    public static final AbstractEffectPage create(String functionType) {
        switch (functionType) {
            case "magic_age":
                return new GrowOldFeature();
            case "magic_face_value":
                return new PhotoAgeFeature();
            case "magic_gender":
                return new ChangeGenderFeature();
            case "magic_fusion":
                return new FaceFusionFeature();
            case "magic_face":
                return new CartoonFaceFunction();
        }
        return new CartoonFaceFunction();
    }
}
