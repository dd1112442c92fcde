package app.store.data.unlock.record.cache;

import android.content.Context;

import app.studio.base.camera.AppContext;

/** Ids of the paid materials the user has unlocked (by a reward video or a purchase). */
public final class UnlockCache {
    private UnlockCache() {
    }

    public static boolean contains(String id) {
        return AppContext.get().getSharedPreferences("unlock_record", Context.MODE_PRIVATE).getBoolean(id, false);
    }
}
