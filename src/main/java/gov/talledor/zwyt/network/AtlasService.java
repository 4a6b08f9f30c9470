/*
 * Retrofit description of the atlas server's HTTP calls. Each returns an RxJava Observable of a
 * ResultVo whose content is parsed by Gson; write calls declare Object content since only success
 * matters. Form posts send their arguments as URL-encoded fields.
 */
package gov.talledor.zwyt.network;

import gov.talledor.zwyt.data.bean.CatalogueVo;
import gov.talledor.zwyt.data.bean.ResultVo;
import gov.talledor.zwyt.data.bean.UserVo;
import gov.talledor.zwyt.data.db.Atlas;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The atlas server. Every call but login needs the session cookie that login sets.
 */
public interface AtlasService {

    /**
     * Sends name and password as form fields; a successful answer makes the server set the cookie
     * that CookieCache keeps.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<ResultVo<UserVo>> login(@Field("username") String name, @Field("password") String password);

    @GET("catalogues")
    Observable<ResultVo<List<CatalogueVo>>> catalogues();

    /**
     * The atlases in the signed-in user's catalogues; no user argument is sent, the session cookie
     * names the user.
     */
    @GET("list")
    Observable<ResultVo<List<Atlas>>> list();

    /**
     * Maps of one series, passed as the query parameter series.
     */
    @GET("series")
    Observable<ResultVo<List<Atlas>>> series(@Query("series") String series);

    /**
     * Each city with its counties.
     */
    @GET("cities")
    Observable<ResultVo<Map<String, List<String>>>> cities();

    /**
     * The maps of a county.
     */
    @GET("maps")
    Observable<ResultVo<List<Atlas>>> searchMapsByCity(@Query("city") String city);

    /**
     * Retrofit sends one mapIds field per array element, so three ids become three fields with the
     * same name.
     */
    @FormUrlEncoded
    @POST("atlas/add")
    Observable<ResultVo<Object>> addAtlas(@Field("catalogueName") String catalogueName, @Field("mapIds") String[] mapIds);

    /**
     * Each id becomes its own ids field, as with mapIds.
     */
    @FormUrlEncoded
    @POST("atlas/delete")
    Observable<ResultVo<Object>> deleteAtlas(@Field("ids") String[] ids);

    @FormUrlEncoded
    @POST("catalogue/add")
    Observable<ResultVo<Object>> addCatalogue(@Field("name") String name);

    /**
     * Several catalogues at once, one names field per element.
     */
    @FormUrlEncoded
    @POST("catalogue/delete")
    Observable<ResultVo<Object>> deleteCatalogue(@Field("names") String[] names);

    /**
     * Renames the catalogue called name to newName.
     */
    @FormUrlEncoded
    @POST("catalogue/update")
    Observable<ResultVo<Object>> updateCatalogue(@Field("name") String name, @Field("newName") String newName);
}
