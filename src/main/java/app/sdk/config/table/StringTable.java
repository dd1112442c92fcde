/*
 * Builds a static map of string pairs once, when the class is first initialized, and exposes it
 * together with an enabled flag and a fixed version number. Every key and value comes from
 * StringDecoder.decode, so the decoder, not this class, sets the contents. The static block fills
 * the map before any static method can return, so getEntries never sees a half-built table.
 */
package app.sdk.config.table;

import shared.text.codec.util.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of string pairs built from decoded constants.
 * <p>
 * The table also carries an enabled flag and a fixed version number.
 * </p>
 *
 */
public class StringTable {

    /**
     * A plain HashMap filled only by the static block below. A put whose decoded key is already
     * present replaces the earlier value, so the map can end up with fewer entries than there are
     * put calls.
     */
    public static final Map<String, String> entries = new HashMap<>();
    /**
     * Public and mutable. Nothing in this class changes it, so it stays true unless another class
     * assigns it.
     */
    public static boolean enabled = true;

    static {
        // The JVM runs this block once, under its class-initialization lock, which also makes the
        // filled map visible to threads that read it later without extra synchronization.
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""),
                StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));

        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));
        entries.put(StringDecoder.decode(""), StringDecoder.decode(""));


    }


    public static int getVersion()
    {
        // Returns the constant 2 on every call, whatever the map holds.
        return 2;
    };

    public static boolean isEnabled() {
        return enabled;
    }


    public static Map<String, String> getEntries() {
        // Returns the shared map object itself, so a put or remove by any caller changes what
        // every later reader sees.
        return entries;
    }

}
