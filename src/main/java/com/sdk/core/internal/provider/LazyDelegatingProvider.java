/*
 * Wraps a ContentProvider so the wrapped provider gets no attachInfo call until the first data or
 * file request reaches this one. The platform calls attachInfo on this outer provider, which only
 * stores the ProviderInfo. Each forwarding method then runs ensureInitialized, which attaches the
 * inner provider once, using the outer provider's Context and that stored info, before passing the
 * request on. The volatile initialized flag and the lock on the inner provider are the shared
 * state that coordinates concurrent first calls. shutdown reads the flag and never attaches.
 */
package com.sdk.core.internal.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Forwards every call to an inner provider, which is attached on first use.
 */
public abstract class LazyDelegatingProvider extends ContentProvider {

    /**
     * Set once in the constructor, and also the monitor for the one-time attach, so any other code
     * that locks on this object waits on initialization.
     */
    public final ContentProvider innerProvider;

    /**
     * Filled by attachInfo; ensureInitialized throws NullPointerException if a forwarded call
     * arrives while this is still null.
     */
    public ProviderInfo providerInfo;
    /**
     * Volatile so the unlocked read in ensureInitialized sees true only after the attach inside
     * the synchronized block has completed.
     */
    public volatile boolean initialized;

    public LazyDelegatingProvider(ContentProvider mInnerProvider) {
        innerProvider = mInnerProvider;
    }

    @Override
    @NotNull
    public ContentProviderResult[] applyBatch(@NotNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Each forwarding method follows this pattern: attach if needed, then pass the arguments
        // and the result through unchanged.
        ensureInitialized();
        ContentProviderResult[] results = innerProvider.applyBatch(operations);

        return results;
    }

    @Override
    public void attachInfo(@NotNull Context context, @NotNull ProviderInfo info) {
        // The super call runs first so that getContext() already returns this provider's Context
        // when attachInnerProvider later hands it to the inner provider.
        super.attachInfo(context, info);
        providerInfo = info;
    }

    @Override
    public int bulkInsert(@NotNull Uri uri, @NotNull ContentValues[] values) {
        ensureInitialized();
        return innerProvider.bulkInsert(uri, values);
    }

    @Override
    @Nullable
    public Bundle call(@NotNull String method, @Nullable String arg, @Nullable Bundle extras) {
        ensureInitialized();
        return innerProvider.call(method, arg, extras);
    }

    @Override
    public int delete(@NotNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        ensureInitialized();
        return innerProvider.delete(uri, selection, selectionArgs);
    }

    // Double-checked so the inner provider is attached only once.
    public final void ensureInitialized() {
        // This first read is outside the lock, so once the flag is true calls skip synchronization
        // entirely; the second read inside the lock catches a thread that finished attaching while
        // this one waited.
        boolean wasInitialized = initialized;
        if (!wasInitialized) {
            synchronized (innerProvider) {
                boolean initializedMeanwhile = initialized;
                if (!initializedMeanwhile) {
                    ProviderInfo info = providerInfo;
                    if (info == null) {
                        throw new NullPointerException();
                    }
                    // The flag is set only after attach returns, so if attachInnerProvider throws,
                    // the flag stays false and the next forwarded call tries again.
                    attachInnerProvider(info);
                    initialized = true;
                }
            }
        }
    }

    @Override
    @Nullable
    public String getType(@NotNull Uri uri) {
        ensureInitialized();
        return innerProvider.getType(uri);
    }

    @Override
    @Nullable
    public Uri insert(@NotNull Uri uri, @Nullable ContentValues values) {
        ensureInitialized();
        return innerProvider.insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        // Returns true without touching the inner provider, whose setup is deferred to
        // ensureInitialized.
        return true;
    }

    @Override
    @Nullable
    public AssetFileDescriptor openAssetFile(@NotNull Uri uri, @NotNull String mode) throws FileNotFoundException {
        ensureInitialized();
        return innerProvider.openAssetFile(uri, mode);
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NotNull Uri uri, @NotNull String mode) throws FileNotFoundException {
        ensureInitialized();
        return innerProvider.openFile(uri, mode);
    }

    @Override
    @Nullable
    public Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        ensureInitialized();
        return innerProvider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void shutdown() {
        // Checks the flag instead of calling ensureInitialized, so shutting down a provider that
        // was never used does not attach the inner one just to stop it.
        if (initialized)
            innerProvider.shutdown();
    }

    public final void attachInnerProvider(@NotNull ProviderInfo providerInfo) {
        // ContentProvider.attachInfo also runs the inner provider's onCreate, so that callback is
        // deferred to this point as well.
        innerProvider.attachInfo(getContext(), providerInfo);
    }

    @Override
    public int update(@NotNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        ensureInitialized();
        return innerProvider.update(uri, values, selection, selectionArgs);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    public AssetFileDescriptor openAssetFile(@NotNull Uri uri, @NotNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        ensureInitialized();
        return innerProvider.openAssetFile(uri, mode, signal);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    public ParcelFileDescriptor openFile(@NotNull Uri uri, @NotNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        ensureInitialized();
        return innerProvider.openFile(uri, mode, signal);
    }

    @Override
    @Nullable
    public Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
        ensureInitialized();
        return innerProvider.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    public Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs, @Nullable CancellationSignal cancellationSignal) {
        ensureInitialized();
        return innerProvider.query(uri, projection, queryArgs, cancellationSignal);
    }
}
