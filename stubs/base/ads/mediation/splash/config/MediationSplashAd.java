// Stand-in for the ad-mediation SDK (base.ads.mediation.*): a splash ad and the configuration it was
// requested with.
package base.ads.mediation.splash.config;

public final class MediationSplashAd {
    private final MediationAdConfiguration configuration;

    public MediationSplashAd(MediationAdConfiguration configuration) {
        this.configuration = configuration;
    }

    public MediationAdConfiguration mediationAdConfiguration() {
        return configuration;
    }
}
