/*
 * Stand-in for the ad SDK's native ad (its obfuscated type name kept): no ad network; a placeholder
 * with a title that an ad card shows.
 */
package disdsfih.sihui.fiis.usuuf;

public class ifu_2 {
    public final String title;

    public ifu_2(String title) {
        this.title = title;
    }
}
