package app.face.core.play.faceplay;

import java.util.List;

import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;

public final class GenderUtils {
    private GenderUtils() {}

    /**
     * The face server's gender level for a requested gender: a number is taken as the level,
     * "female"/"woman" gives the configured woman level, anything else the man level.
     */
    public static int toGenderCode(String gender) {
        try {
            return Integer.parseInt(gender.trim());
        } catch (NumberFormatException e) {
            List<Integer> levels = PlayConfig.changeGenderLevels();
            boolean woman = "female".equalsIgnoreCase(gender) || "woman".equalsIgnoreCase(gender);
            return woman ? levels.get(1) : levels.get(0);
        }
    }
}
