package com.android.launcher3;

/**
 * Caching policy for loaded results, covering source data, decoded data, encoded output and
 * memory. Each constant is one fixed policy.
 */
public abstract class CacheStrategy
{
    public static final CacheStrategy DATA_ONLY;
    public static final CacheStrategy NONE;
    public static final CacheStrategy REMOTE_ONLY;
    
    static {
        // Caches nothing at any level.
        NONE = new CacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return false;
            }
            
            @Override
            public boolean isEncodeCacheable(final boolean cached, final DataOrigin source, final EncodeMode mode) {
                return false;
            }
            
            @Override
            public boolean isMemoryCacheable() {
                return false;
            }
            
            @Override
            public boolean isSourceCacheable(final DataOrigin source) {
                return false;
            }
        };
        // Caches everything in memory and decoded data, but source data only when it came from
        // REMOTE.
        REMOTE_ONLY = new CacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return true;
            }
            
            @Override
            public boolean isEncodeCacheable(final boolean cached, final DataOrigin source, final EncodeMode mode) {
                // True only in TRANSFORMED mode, for a LOCAL source or for a DATA_DISK_CACHE
                // source with cached set. A REMOTE source never qualifies.
                return ((cached && source == DataOrigin.DATA_DISK_CACHE) || source == DataOrigin.LOCAL) && mode == EncodeMode.TRANSFORMED;
            }
            
            @Override
            public boolean isMemoryCacheable() {
                return true;
            }
            
            @Override
            public boolean isSourceCacheable(final DataOrigin source) {
                return source == DataOrigin.REMOTE;
            }
        };
        // Caches in memory and source data, but never decoded data or encoded output.
        DATA_ONLY = new CacheStrategy() {
            @Override
            public boolean isDataCacheable() {
                return false;
            }
            
            @Override
            public boolean isEncodeCacheable(final boolean cached, final DataOrigin source, final EncodeMode mode) {
                return false;
            }
            
            @Override
            public boolean isMemoryCacheable() {
                return true;
            }
            
            @Override
            public boolean isSourceCacheable(final DataOrigin source) {
                // Any origin other than the two caches qualifies, so REMOTE and LOCAL both do.
                return source != DataOrigin.DATA_DISK_CACHE && source != DataOrigin.MEMORY_CACHE;
            }
        };
    }
    
    public abstract boolean isDataCacheable();
    
    public abstract boolean isEncodeCacheable(final boolean p0, final DataOrigin p1, final EncodeMode p2);
    
    public abstract boolean isMemoryCacheable();
    
    public abstract boolean isSourceCacheable(final DataOrigin p0);
}
