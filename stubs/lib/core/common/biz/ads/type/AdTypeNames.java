// Stand-in for the native-ad SDK's slot names: a slot is named by its position number.
package lib.core.common.biz.ads.type;

public final class AdTypeNames {
    private AdTypeNames() {
    }

    public static String nameFor(int position) {
        return "native_" + position;
    }
}
