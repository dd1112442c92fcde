package com.sdk.core.internal.provider;

import androidx.core.content.FileProvider;

/**
 * The app's file provider (authority {@code <package>.fileprovider}): the FileProvider that shares
 * photos with other apps is attached on its first call, not at start-up.
 */
public final class LazyFileProvider extends LazyDelegatingProvider {
    public LazyFileProvider() {
        super(new FileProvider());
    }
}
