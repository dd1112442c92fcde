// Stand-in for the ad-mediation SDK (base.ads.mediation.*): the fallback network's ad position of a
// splash request; one subclass per network.
package base.ads.mediation.splash.config;

public abstract class MediationAdConfiguration {
    private final String appId;
    private final String thirdPartyAdPosId;

    protected MediationAdConfiguration(String appId, String thirdPartyAdPosId) {
        this.appId = appId;
        this.thirdPartyAdPosId = thirdPartyAdPosId;
    }

    public String appId() {
        return appId;
    }

    public String thirdPartyAdPosId() {
        return thirdPartyAdPosId;
    }
}
