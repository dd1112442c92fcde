// Stand-in for the ad-mediation SDK (base.ads.mediation.*): callbacks of a shown splash ad.
package base.ads.mediation.load.result;

public abstract class SplashAdListener {
    public void onAdFailedToShow() { }

    public void onAdDismissed() { }

    public void onAdClicked() { }

    public void onAdFinished() { }

    public void onAdImpression() { }
}
