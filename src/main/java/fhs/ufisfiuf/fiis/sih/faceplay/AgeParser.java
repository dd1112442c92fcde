package fhs.ufisfiuf.fiis.sih.faceplay;

/** Reads ages from age-group keys ("30岁") and from plain numbers; -1 for anything else. */
public final class AgeParser {
    private AgeParser() {
    }

    public static int parseAgeKey(String key) {
        return key != null && key.endsWith("岁") ? parseAge(key.substring(0, key.length() - 1)) : -1;
    }

    public static int parseAge(String age) {
        try {
            return Integer.parseInt(age.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
