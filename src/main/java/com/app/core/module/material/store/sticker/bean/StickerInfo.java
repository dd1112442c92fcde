package com.app.core.module.material.store.sticker.bean;

/** A sticker of the store: id, type, name, file URL and place in its list. */
public class StickerInfo {
    private final String id;
    private final int type;
    private final String name;
    private final String url;
    private final int sequence;

    public StickerInfo(String id, int type, String name, String url, int sequence) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.url = url;
        this.sequence = sequence;
    }

    public String getId() { return id; }
    public int getType() { return type; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public int getSequence() { return sequence; }
}
