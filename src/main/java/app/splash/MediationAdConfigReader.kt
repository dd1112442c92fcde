/*
 * Hands the splash ad's own mediation configuration back, as a function object that can be passed
 * wherever a config selector is expected.
 */
package app.splash

import base.ads.mediation.splash.config.MediationAdConfiguration
import base.ads.mediation.splash.config.MediationSplashAd

object MediationAdConfigReader : (MediationSplashAd) -> MediationAdConfiguration? {
    override fun invoke(it: MediationSplashAd): MediationAdConfiguration? {
        return it.mediationAdConfiguration()
    }
}
