package com.rensatec.tohu.android.product.valkyria.sdk.managers.impl;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The payment product's backend operations, under ValkyriaConfig.url, each authorised by the
 * platform's backend token ("Authorization: jwt <token>").
 */
public interface ValkyriaApi {

    /** Digitizes a card: its payment status, and when enabled its profile and payment keys. */
    @POST("valkyria/v1/cards")
    Call<JsonObject> enableCard(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @GET("valkyria/v1/cards/{cardUniqueReference}")
    Call<JsonObject> getCard(@Header("Authorization") String authorization,
                             @Path("cardUniqueReference") String cardUniqueReference);

    /** New payment keys for a card. */
    @POST("valkyria/v1/cards/{cardUniqueReference}/keys")
    Call<JsonObject> replenish(@Header("Authorization") String authorization,
                               @Path("cardUniqueReference") String cardUniqueReference, @Body Map<String, String> body);

    @POST("valkyria/v1/cards/{cardUniqueReference}/suspension")
    Call<JsonObject> suspendCard(@Header("Authorization") String authorization,
                                 @Path("cardUniqueReference") String cardUniqueReference, @Body Map<String, String> body);

    @DELETE("valkyria/v1/cards/{cardUniqueReference}")
    Call<JsonObject> deleteCard(@Header("Authorization") String authorization,
                                @Path("cardUniqueReference") String cardUniqueReference);

    @DELETE("valkyria/v1/device")
    Call<JsonObject> deleteDevice(@Header("Authorization") String authorization);
}
