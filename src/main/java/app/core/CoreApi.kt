package app.core

import com.tordevio.almetra.api.model.RoleResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming

/** The app server's chat and role endpoints (primary client). */
interface CoreApi {
    /** The chat roles, grouped by type. */
    @GET("api/roles")
    suspend fun roles(): RoleResponse

    /** A chat request (RequestMessageBodyWithRole JSON); the reply streams back as `data:` lines. */
    @Streaming
    @POST("api/chat")
    fun chat(@Body body: RequestBody): retrofit2.Call<ResponseBody>
}
