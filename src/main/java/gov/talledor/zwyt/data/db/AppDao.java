/*
 * Room queries over the Atlas table, each scoped to one username so several users' caches share
 * the table. The list and search queries return Observables that Room re-emits when the table
 * changes; the plain-list queries block and must run off the main thread.
 */
package gov.talledor.zwyt.data.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Observable;

import java.util.List;

/**
 * The atlases cached for each user.
 */
@Dao
public interface AppDao {

    /**
     * Emits the user's full cached list, and again after any write to Atlas.
     */
    @Query("SELECT * FROM Atlas WHERE username = :username")
    Observable<List<Atlas>> list(String username);

    /**
     * The user's atlases whose city, catalogue name or tag contains the given text.
     */
    @Query("SELECT * FROM Atlas WHERE username = :username AND (city LIKE '%' || :city || '%'"
            + " OR catalogueName LIKE '%' || :catalogue || '%' OR tag LIKE '%' || :tag || '%')")
    Observable<List<Atlas>> search(String username, String city, String catalogue, String tag);

    /**
     * DISTINCT gives each city once, for filter choices.
     */
    @Query("SELECT DISTINCT city FROM Atlas WHERE username = :username")
    List<String> cities(String username);

    @Query("SELECT DISTINCT catalogueName FROM Atlas WHERE username = :username")
    List<String> catalogueNames(String username);

    /**
     * Clears one user's cache, typically before update writes a fresh list.
     */
    @Query("DELETE FROM Atlas WHERE username = :username")
    void delete(String username);

    /**
     * Rows whose atlasId already exists are replaced, so writing the same list twice leaves one
     * copy of each.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(List<Atlas> atlases);
}
