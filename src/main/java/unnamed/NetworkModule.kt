package unnamed

import okhttp3.OkHttpClient
import pdb.app.common.UserContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one Retrofit of the app. The server's address is a setting: the system property
 * "pdb.baseUrl", else the KVStore value "ApiBaseUrl". The session token goes with every call.
 */
object NetworkModule {
    private var built: Pair<String, Retrofit>? = null

    val baseUrl: String
        get() = System.getProperty("pdb.baseUrl") ?: KVStore.getString("ApiBaseUrl")
            ?: throw IllegalStateException("no server address set (pdb.baseUrl / ApiBaseUrl)")

    val retrofit: Retrofit
        @Synchronized get() {
            val url = baseUrl
            built?.takeIf { it.first == url }?.let { return it.second }
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = UserContext.currentToken()
                    chain.proceed(
                        if (token == null || chain.request().header("Authorization") != null) chain.request()
                        else chain.request().newBuilder().header("Authorization", token).build()
                    )
                }
                .build()
            return Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().also { built = url to it }
        }
}

object ApiClient {
    fun retrofit(): Retrofit = NetworkModule.retrofit
}

object ServiceFactory {
    fun retrofit(): Retrofit = NetworkModule.retrofit
}

object Network {
    fun retrofit(): Retrofit = NetworkModule.retrofit
}

class ServiceLocator private constructor() {
    fun retrofit(): Retrofit = NetworkModule.retrofit

    companion object {
        val instance = ServiceLocator()
    }
}
