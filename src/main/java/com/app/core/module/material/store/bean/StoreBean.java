/*
 * Every field is public and mutable. The constructor sets all of them except downloaded and
 * localPath, which start as false and null and are left for the caller to fill in.
 */
package com.app.core.module.material.store.bean;

/** A store material (background, sticker pack ...): its id, type, name, file URL and place in its list. */
public class StoreBean {
    public String id;
    public int type;
    public String name;
    public String previewUrl;
    public String iconUrl;
    public String description;
    public String md5;
    public String url;
    public int size;
    public String version;
    public int sequence;
    public int payType;
    public int status;
    public String extra;
    public boolean downloaded;
    public String localPath;

    public StoreBean(String id, int type, String name, String previewUrl, String iconUrl, String description, String md5,
                     String url, int size, String version, int sequence, int payType, int status, String extra) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.previewUrl = previewUrl;
        this.iconUrl = iconUrl;
        this.description = description;
        this.md5 = md5;
        this.url = url;
        this.size = size;
        this.version = version;
        this.sequence = sequence;
        this.payType = payType;
        this.status = status;
        this.extra = extra;
    }

    /**
     * Only id, type, name, url and sequence have getters; code reads the other fields directly.
     */
    public String getId() { return id; }
    public int getType() { return type; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public int getSequence() { return sequence; }
}
