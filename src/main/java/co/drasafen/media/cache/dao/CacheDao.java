/*
 * Operations on cached-video records, each addressed by the record's name.
 */
package co.drasafen.media.cache.dao;

import co.drasafen.media.cache.model.VideoCache;

public interface CacheDao {

    boolean saveCache(VideoCache entity);

    boolean updateCache(VideoCache entity);

    boolean deleteCache(String name);

    int getDownType(String name);

}
