// Stand-in for the ad-mediation SDK (base.ads.mediation.*): a pending ad request that can be cancelled.
package base.ads.mediation.load.cancel;

public interface Cancelable {
    void cancel();

    /** A request that has nothing left to cancel. */
    static Cancelable none() {
        return () -> { };
    }
}
