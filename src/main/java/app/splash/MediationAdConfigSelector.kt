/*
 * Function object that returns the mediation configuration carried by a splash ad, used when
 * re-preloading after a failed display.
 */
package app.splash

import base.ads.mediation.splash.config.MediationAdConfiguration
import base.ads.mediation.splash.config.MediationSplashAd

object MediationAdConfigSelector : (MediationSplashAd) -> MediationAdConfiguration? {
    override fun invoke(ad: MediationSplashAd): MediationAdConfiguration? {
        return ad.mediationAdConfiguration()
    }
}
