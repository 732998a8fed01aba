/*
 * Defines three fixed cache policies, and each one answers the same four boolean questions for a
 * load. NONE answers false to all of them. REMOTE_ONLY allows data and memory caching, caches
 * source data only from REMOTE, and caches transformed results made from local or disk-cached
 * input. DATA_ONLY allows memory caching only and caches source data unless it came from the disk
 * or memory cache.
 */
package com.android.launcher3;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class CacheStrategy
{
    public static final CacheStrategy DATA_ONLY;
    public static final CacheStrategy NONE;
    public static final CacheStrategy REMOTE_ONLY;
    
    static {
        NONE = new CacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return false;
            }
            
            @Override
            public boolean isEncodeCacheable(final boolean cached, final DataSource source, final EncodeStrategy mode) {
                return false;
            }
            
            @Override
            public boolean isMemoryCacheable() {
                return false;
            }
            
            @Override
            public boolean isSourceCacheable(final DataSource source) {
                return false;
            }
        };
        REMOTE_ONLY = new CacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return true;
            }
            
            @Override
            public boolean isEncodeCacheable(final boolean cached, final DataSource source, final EncodeStrategy mode) {
                // Examples: cached=true, DATA_DISK_CACHE and TRANSFORMED gives true. LOCAL with
                // TRANSFORMED gives true whatever cached is. REMOTE, or any mode other than
                // TRANSFORMED, gives false.
                return ((cached && source == DataSource.DATA_DISK_CACHE) || source == DataSource.LOCAL) && mode == EncodeStrategy.TRANSFORMED;
            }
            
            @Override
            public boolean isMemoryCacheable() {
                return true;
            }
            
            @Override
            public boolean isSourceCacheable(final DataSource source) {
                return source == DataSource.REMOTE;
            }
        };
        DATA_ONLY = new CacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return false;
            }
            
            @Override
            public boolean isEncodeCacheable(final boolean cached, final DataSource source, final EncodeStrategy mode) {
                return false;
            }
            
            @Override
            public boolean isMemoryCacheable() {
                return true;
            }
            
            @Override
            public boolean isSourceCacheable(final DataSource source) {
                // REMOTE or LOCAL data returns true, while data read back from the disk cache or
                // the memory cache returns false.
                return source != DataSource.DATA_DISK_CACHE && source != DataSource.MEMORY_CACHE;
            }
        };
    }
    
    public abstract boolean isDataCacheable();
    
    public abstract boolean isEncodeCacheable(final boolean cached, final DataSource source, final EncodeStrategy mode);
    
    public abstract boolean isMemoryCacheable();
    
    public abstract boolean isSourceCacheable(final DataSource source);
}
