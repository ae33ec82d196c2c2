/*
 * Retrofit declares the two GIF endpoints the fragments call. Each returns a Call whose JSON body
 * the Gson converter turns into MainModel, one page at a time by offset.
 */
package com.zenlerex.gif.Interfaces;

import com.zenlerex.gif.Models.MainModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Retrofitcall {

    @GET("gifs/trending")
    Call<MainModel> trending(@Query("offset") int offset,@Query("api_key") String apikey);

    @GET("gifs/search")
    Call<MainModel> search(@Query("q") String query,@Query("offset")int offset,@Query("api_key") String apikey);


}
