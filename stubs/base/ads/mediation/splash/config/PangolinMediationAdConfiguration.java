// Stand-in for the ad-mediation SDK (base.ads.mediation.*): the Pangolin network's configuration.
package base.ads.mediation.splash.config;

public final class PangolinMediationAdConfiguration extends MediationAdConfiguration {
    public PangolinMediationAdConfiguration(String appId, String thirdPartyAdPosId) {
        super(appId, thirdPartyAdPosId);
    }
}
