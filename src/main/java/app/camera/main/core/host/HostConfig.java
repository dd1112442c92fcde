/*
 * Resolves base URLs for the app's backend services in a fixed order. First a remote-config domain
 * for the key is tried, then the shared remote "p_host" domain, both turned into a "shop." host by
 * resolveHost. If neither exists, the value comes from the local camera_common_host.prop file, and
 * finally from a hard-coded default. getVipH5Host skips the remote steps and starts at the
 * property file.
 */
package app.camera.main.core.host;

import sdk.common.config.ConfigStore;

import app.camera.main.core.AppContext;

import kotlin.text.StringsKt;

public final class HostConfig {
    public static final String getTemplateHost() {
        String host = resolveHost("template.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "template.host", "https://shop.service.example/");
            // A null from the property lookup still falls back to the same default, so the getter
            // never returns null.
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getFilterHost() {
        String host = resolveHost("filter.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "filter.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    /**
     * Never consults remote config, so only the property file or the default can change this URL.
     */
    public static final String getVipH5Host() {
        ConfigStore.Companion store = ConfigStore.Companion;
        String fileName = "camera_common_host.prop";
        String key = "viph5.host";
        String host = "https://pay.service.example/vip-auto/index.html";
        String defaultHost = host;
        host = store.getProperty(fileName, key, defaultHost);
        if (host == null) {
            host = "https://pay.service.example/vip-auto/index.html";
        }
        
        return host;
    }
    
    public static final String getCollectHost() {
        String host = resolveHost("collect.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "collect.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getTricksHost() {
        String host = resolveHost("tricks.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "tricks.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    // Builds a shop host from the remote domain for this key, else from the shared "p_host" domain.
    public static final String resolveHost(String key) {
        // Every dot is replaced, so "cut.store.host" becomes "cut_store_host"; matching is
        // case-sensitive.
        String configKey = StringsKt.replace(key, ".", "_", false);
        AppContext.RemoteConfig remoteConfig = AppContext.getRemoteConfig();
        String domain = remoteConfig != null ? remoteConfig.getString(configKey) : null;
        String missing;
        // A blank remote value counts as missing, the same as null or an absent remote config.
        if (domain != null && !StringsKt.isBlank(domain)) {
            missing = null;
        } else {
            missing = "";
        }
        
        if (missing == null) {
            // The remote value is inserted between "shop." and "/", so it must be a bare domain
            // without a scheme or path.
            return "https://shop." + domain + '/';
        } else {
            remoteConfig = AppContext.getRemoteConfig();
            // "p_host" is shared by all keys, so setting it redirects every getter that calls
            // resolveHost.
            domain = remoteConfig != null ? remoteConfig.getString("p_host") : null;
            if (domain != null && !StringsKt.isBlank(domain)) {
                missing = null;
            } else {
                missing = "";
            }
            
            if (missing == null) {
                return "https://shop." + domain + '/';
            } else {
                // Null tells the caller to fall back to the local property file.
                return null;
            }
        }
    }
    
    public static final String getVipHost() {
        // A remote domain still yields a "shop." host here, while the local default points to the
        // equity-api host.
        String host = resolveHost("vip.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "vip.host", "https://equity-api.service.example/");
            if (host == null) {
                host = "https://equity-api.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getFrameHost() {
        // Same four-step order as the template host; only the key differs.
        String host = resolveHost("frame.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "frame.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getFeedHost() {
        String host = resolveHost("feed.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "feed.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getStickerHost() {
        // Remote lookup uses "sticker_host"; with no remote domain, the local property or default
        // applies.
        String host = resolveHost("sticker.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "sticker.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getCutStoreHost() {
        // Three-segment key; the remote lookup uses "cut_store_host".
        String host = resolveHost("cut.store.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "cut.store.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
    public static final String getPromotionHost() {
        // Same order as the other shop hosts, keyed by "promotion.host".
        String host = resolveHost("promotion.host");
        if (host == null) {
            ConfigStore.Companion store = ConfigStore.Companion;
            host = store.getProperty("camera_common_host.prop", "promotion.host", "https://shop.service.example/");
            if (host == null) {
                host = "https://shop.service.example/";
            }
        }
        
        return host;
    }
    
}
