// Stand-in for the cloud SDK's sampling gate (outside service): lets through rate percent of calls.
package app.cloud.core.sampling;

import android.content.Context;

import java.util.Random;

public final class SampleGate {
    private static final Random RANDOM = new Random();

    private SampleGate() {}

    public static boolean shouldSample(Context context, int rate) {
        return RANDOM.nextInt(100) < rate;
    }
}
