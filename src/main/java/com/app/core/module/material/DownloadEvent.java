package com.app.core.module.material;

/** Posted on the EventBus when a material has been downloaded to filePath. */
public final class DownloadEvent {
    public final int type;
    public final String name;
    public final String id;
    public final String filePath;

    public DownloadEvent(int type, String name, String id, String filePath) {
        this.type = type;
        this.name = name;
        this.id = id;
        this.filePath = filePath;
    }
}
