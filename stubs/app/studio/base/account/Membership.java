/*
 * Stand-in for the membership (VIP subscription) service, which is a billing service and is not
 * rebuilt: nobody is a member unless a test's own call says so.
 */
package app.studio.base.account;

public final class Membership {
    private static boolean active;

    private Membership() {
    }

    public static boolean isActive() {
        return active;
    }

    /** For tests only. */
    public static void setActiveForTest(boolean value) {
        active = value;
    }
}
