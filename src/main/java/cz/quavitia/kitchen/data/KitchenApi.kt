/*
 * Defines the Retrofit calls for the kitchen backend and builds the client that serves them. Every
 * request passes through one interceptor that adds the client id and secret headers. When the
 * token provider yields a value, it also adds an Authorization header. The provider is asked on
 * each request, so a new token applies without rebuilding. Restaurant status calls take a full URL
 * per call instead of a fixed path.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface KitchenApi {

    @POST("api/kitchen/auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * A null includeHistory is left out of the query string, so by default only status=open and
     * limit=50 are sent.
     */
    @GET("api/kitchen/orders")
    suspend fun listOrders(
        @Query("status") status: String = "open",
        @Query("limit") limit: Int = 50,
        @Query("include_history") includeHistory: Int? = null,
    ): OrdersEnvelope

    /**
     * Returns nothing on success; as a suspend call, a non-2xx reply is thrown as HttpException.
     */
    @POST("api/kitchen/orders/{orderId}/done")
    suspend fun markDone(@Path("orderId") orderId: Long)

    @POST("api/kitchen/orders/{orderId}/eta")
    suspend fun setEta(
        @Path("orderId") orderId: Long,
        @Body request: EtaRequest,
    )

    @GET("api/kitchen/restaurants/{restaurantId}/menu")
    suspend fun getRestaurantMenu(
        @Path("restaurantId") restaurantId: Long,
    ): RestaurantMenuResponse

    @POST("api/kitchen/meals/{mealId}/sleep")
    suspend fun sleepMeal(@Path("mealId") mealId: Long): ToggleItemResponse

    @POST("api/kitchen/meals/{mealId}/wake")
    suspend fun wakeMeal(@Path("mealId") mealId: Long): ToggleItemResponse

    @POST("api/kitchen/additions/{additionId}/sleep")
    suspend fun sleepAddition(@Path("additionId") additionId: Long): ToggleItemResponse

    @POST("api/kitchen/additions/{additionId}/wake")
    suspend fun wakeAddition(@Path("additionId") additionId: Long): ToggleItemResponse

    @POST("api/kitchen/categories/{categoryId}/sleep")
    suspend fun sleepCategory(@Path("categoryId") categoryId: Long)

    @POST("api/kitchen/categories/{categoryId}/wake")
    suspend fun wakeCategory(@Path("categoryId") categoryId: Long)

    /**
     * The URL is given per call; a relative one is resolved against baseUrl.
     */
    @GET
    suspend fun getRestaurantStatus(@Url url: String): RestaurantStatusResponse

    @PUT
    suspend fun openRestaurant(@Url url: String): RestaurantStatusActionResponse

    @PUT
    suspend fun closeRestaurant(@Url url: String): RestaurantStatusActionResponse

    companion object {
        fun create(
            baseUrl: String,
            tokenProvider: () -> String?,
            clientId: String,
            clientSecret: String,
            enableLogging: Boolean = false,
        ): KitchenApi {
            val logging = HttpLoggingInterceptor().apply {
                level = if (enableLogging) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
            }
            val authInterceptor = Interceptor { chain ->
                val request = chain.request().newBuilder()
                    .addHeader("X-JPN-Client", clientId)
                    .addHeader("X-JPN-Secret", clientSecret)
                // The token is sent verbatim; no scheme prefix is added here.
                tokenProvider()?.let { request.addHeader("Authorization", it) }
                chain.proceed(request.build())
            }
            // The logging interceptor runs after the auth one, so it sees the request with the
            // added headers.
            val client = OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addInterceptor(logging)
                .build()

            val moshi = Moshi.Builder()
                .addLast(KotlinJsonAdapterFactory())
                .build()

            // Retrofit requires baseUrl to end with a slash, and the relative paths above resolve
            // beneath it.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(KitchenApi::class.java)
        }
    }
}
