// Stand-in for the install-attribution SDK's scene probe (which campaign scene brought the user in).
// No attribution service is reached, so there is no scene.
package base.ui.scene;

public final class RootProbe {
    private RootProbe() {
    }

    public static String getCurrentScene() {
        return null;
    }
}
