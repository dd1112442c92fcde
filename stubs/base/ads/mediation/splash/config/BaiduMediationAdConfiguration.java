// Stand-in for the ad-mediation SDK (base.ads.mediation.*): the Baidu network's configuration.
package base.ads.mediation.splash.config;

public final class BaiduMediationAdConfiguration extends MediationAdConfiguration {
    public BaiduMediationAdConfiguration(String appId, String thirdPartyAdPosId) {
        super(appId, thirdPartyAdPosId);
    }
}
