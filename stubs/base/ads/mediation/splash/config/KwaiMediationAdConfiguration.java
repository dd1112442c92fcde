// Stand-in for the ad-mediation SDK (base.ads.mediation.*): the Kwai network's configuration.
package base.ads.mediation.splash.config;

public final class KwaiMediationAdConfiguration extends MediationAdConfiguration {
    public KwaiMediationAdConfiguration(String appId, String thirdPartyAdPosId) {
        super(appId, thirdPartyAdPosId);
    }
}
