// Stand-in for the ad-mediation SDK (base.ads.mediation.*): the Gdt network's configuration.
package base.ads.mediation.splash.config;

public final class GdtMediationAdConfiguration extends MediationAdConfiguration {
    public GdtMediationAdConfiguration(String appId, String thirdPartyAdPosId) {
        super(appId, thirdPartyAdPosId);
    }
}
