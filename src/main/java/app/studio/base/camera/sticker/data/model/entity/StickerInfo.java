package app.studio.base.camera.sticker.data.model.entity;

/** A cutout template: its id, whether it is free, and the permission it needs (or null). */
public class StickerInfo {
    private final String id;
    private final boolean free;
    public final String permission;

    public StickerInfo(String id, boolean free, String permission) {
        this.id = id;
        this.free = free;
        this.permission = permission;
    }

    public String getId() {
        return id;
    }

    public boolean isFree() {
        return free;
    }
}
