package app.common.core.util.crop.data;

/** A capture waiting for its crop; the camera screen only clears it. */
public class PendingData {
}
