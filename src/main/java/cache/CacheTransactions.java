/*
 * Interface only: it declares cache operations over ItemKey, CacheKey, ItemRecord and QueryOptions
 * and has no behaviour of its own. Every rule on call order, threading and failure therefore lies
 * with implementers. runInTransaction returns the same type T that its Callable produces.
 */
package cache;

import query.QueryOptions;

import java.util.HashSet;
import java.util.concurrent.Callable;

import item.ItemKey;
import item.ItemRecord;
import cacheentry.CacheKey;
import cacheentry.CacheResult;

public interface CacheTransactions {

    void trimBefore(long time);

    void updateRecord(ItemKey key, QueryOptions options);

    /**
     * The id sets are raw HashSets, so the compiler does not check their element type.
     */
    void replaceIds(CacheKey cacheKey,
                    HashSet removed,
                    HashSet added);

    void deleteIds(CacheKey cacheKey,
                   HashSet ids);

    /**
     * Find a cache entry for a [CacheKey].
     */
    CacheResult findEntry(CacheKey cacheKey);

    void updateEntry(long modifiedAt, ItemRecord itemRecord, ItemKey key);

    <T> T runInTransaction(Callable<T> callable);

    void markDirty(CacheKey key);

    void evict(CacheKey cacheKey);

    void refresh(CacheKey cacheKey);

    void insertWithTime(ItemKey key, QueryOptions options, long currentTime);

    void upsertRecord(CacheKey key, QueryOptions options);

    void insertRecord(ItemRecord playerRecord, ItemKey key);

    void removeRecord(ItemRecord record, ItemKey key);
}
