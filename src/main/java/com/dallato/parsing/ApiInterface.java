package com.dallato.parsing;

import com.dallato.model.BeanItemsList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * One list endpoint for each type of item; each returns one page, filtered by category and
 * keyword.
 */
public interface ApiInterface {

    @GET("portada")
    Call<BeanItemsList> getPortadaList(@Query("cat_id") String catId, @Query("page") String page, @Query("keyword") String keyword);

    @GET("entertainmento")
    Call<BeanItemsList> getEntertainmentoList(@Query("cat_id") String catId, @Query("page") String page, @Query("keyword") String keyword);

    @GET("articulos")
    Call<BeanItemsList> getArticulosList(@Query("cat_id") String catId, @Query("page") String page, @Query("keyword") String keyword);

    @GET("galeria")
    Call<BeanItemsList> getGaleriaList(@Query("cat_id") String catId, @Query("page") String page, @Query("keyword") String keyword);
}
