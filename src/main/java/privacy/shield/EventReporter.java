/*
 * Reports a named privacy event to the cloud SDK, gated by a sampling rate read from a cloud
 * attribute. When sampled, name, action and result code are always put into the Bundle, and type,
 * category and flag only when non-null.
 */
package privacy.shield;

import android.content.Context;
import android.os.Bundle;

import app.cloud.core.CloudSdk;
import app.cloud.core.sampling.SampleGate;

public final class EventReporter {
    public static final EventReporter INSTANCE = new EventReporter();

    // Bits 0x10, 0x20 and 0x40 of mask replace type, category and flag with null
    public static void reportWithDefaults(EventReporter reporter, Context c, String name, String action,
            String resultCode, String type, String category, String flag, int mask) {
        reporter.report(c, name, action, resultCode, (mask & 0x10) != 0 ? null : type,
                (mask & 0x20) != 0 ? null : category, (mask & 0x40) != 0 ? null : flag);
    }

    public final void report(Context c, String name, String action, String resultCode, String type,
            String category, String flag) {
        // Stays 100 if the attribute cannot be parsed, because the parse failure is swallowed.
        int sampleRate = 100;
        try {
            sampleRate = Integer.parseInt(CloudSdk.getCloudAttribute("fPcXKhO", "100"));
        } catch (Throwable ignored) {
        }
        // The rate is clamped before gating: 150 becomes 100, -5 becomes 0, and 37 stays 37.
        if (SampleGate.shouldSample(c, sampleRate > 100 ? 100 : sampleRate < 0 ? 0 : sampleRate)) {
            Bundle b = new Bundle();
            b.putString("name_s", name);
            b.putString("action_s", action);
            b.putString("result_code_s", resultCode);
            if (type != null) {
                b.putString("type_s", type);
            }
            if (category != null) {
                b.putString("category_s", category);
            }
            if (flag != null) {
                b.putString("flag_s", flag);
            }
            CloudSdk.reportEvent("PsSdk", 67244405, b);
        }
    }
}
