package unnamed

import androidx.annotation.Keep
import pdb.app.network.Result
import pdb.app.onboarding.api.CategoryIDSBody
import pdb.app.onboarding.api.OnboardingCategory
import pdb.app.onboarding.api.PersonalityIntroData
import pdb.app.onboarding.api.SubcategoryIDSBody
import pdb.app.onboarding.api.SubmitCategoriesData
import pdb.app.repo.profile.Subcategory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The onboarding's interests and personality intro on the app's server.
 */
interface OnboardingApi {
    @GET("onboarding/categories")
    suspend fun getCategories(): Result<ListData<OnboardingCategory>>

    /** Stores the chosen categories; the answer tells whether the user takes the IRL flow. */
    @POST("onboarding/categories")
    suspend fun submitCategories(@Body body: CategoryIDSBody): Result<SubmitCategoriesData>

    /** The subcategories of the given categories. */
    @POST("onboarding/subcategories/list")
    suspend fun getSubcategories(@Body body: CategoryIDSBody): Result<ListData<Subcategory>>

    @POST("onboarding/subcategories")
    suspend fun submitSubcategories(@Body body: SubcategoryIDSBody): Result<Any?>

    @GET("onboarding/personality/{id}/intro")
    suspend fun getPersonalityIntro(@Path("id") id: String): Result<PersonalityIntroData>

    @Keep
    data class ListData<T>(val result: List<T>?)
}
