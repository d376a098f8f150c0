/*
 * STAND-IN routes of the app's server (see BackendStandIn): the onboarding steps (name, birth
 * date, pronouns, interests, planet vote, personality intro). Each step's call clears its flag in
 * the user's "onboarding"; the interests, planets and profiles come from the seed's "onboarding".
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun BackendStandIn.onboardingRoutes() {
    fun JsonObject.done(vararg flags: String) {
        val onboarding = getAsJsonObject("onboarding") ?: JsonObject().also { add("onboarding", it) }
        flags.forEach { onboarding.addProperty(it, false) }
    }
    fun seed(call: BackendStandIn.Call, name: String): List<JsonObject> =
        call.state.seed.getAsJsonObject("onboarding")?.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()
    fun ids(call: BackendStandIn.Call, name: String): List<String> =
        call.body.getAsJsonArray(name)?.map { it.asString } ?: emptyList()
    fun list(items: List<JsonObject>) = JsonObject().apply { add("result", JsonArray().apply { items.forEach { add(it) } }) }
    fun fourLetter(planet: JsonObject) = JsonObject().apply {
        addProperty("id", planet["id"].asString)
        addProperty("system", "Four Letter")
        addProperty("personality", planet["personality"].asString)
        addProperty("emoji", planet["emoji"]?.asString)
    }

    route("POST", "user/username") { call ->
        val name = call.body["username"]?.asString.orEmpty()
        if (name.isBlank() || !Regex("^[a-zA-Z0-9\\s\\-_]*$").matches(name)) {
            throw BackendStandIn.Fail("E400101", "Only letters, numbers, spaces, - and _")
        }
        call.user.addProperty("name", name)
        call.user.done("needUsernameEditing")
        null
    }
    route("POST", "user/birthdate") { call ->
        val date = call.body["birthDate"]?.asString.orEmpty()
        if (!Regex("\\d{4}-(0[1-9]|1[0-2])-01").matches(date)) throw BackendStandIn.Fail("E400102", "invalid birth date")
        call.user.addProperty("birthDate", date)
        call.user.addProperty("birthYearRecorded", true)
        call.user.done("needBirthYearRecording")
        null
    }
    route("POST", "user/pronoun") { call ->
        val gender = when (call.body.getAsJsonArray("pronouns")?.firstOrNull()?.asString) {
            "she / her" -> "female"
            "he / him" -> "male"
            "they / them" -> "non-binary"
            else -> throw BackendStandIn.Fail("E400103", "unknown pronoun")
        }
        val status = JsonObject().apply { addProperty("gender", gender) }
        call.user.add("genderStatus", status)
        call.user.done("needGenderRecording")
        JsonObject().apply { add("genderStatus", status) }
    }
    route("GET", "onboarding/categories") { call -> list(seed(call, "categories")) }
    // The user takes the IRL flow when a chosen category is an IRL one.
    route("POST", "onboarding/categories") { call ->
        val chosen = ids(call, "categoryIDs")
        val irl = seed(call, "categories").any { it["id"].asString in chosen && it["irl"]?.asBoolean == true }
        call.user.add("categoryIDs", JsonArray().apply { chosen.forEach { add(it) } })
        call.user.addProperty("irl", irl)
        JsonObject().apply { addProperty("irl", irl) }
    }
    route("POST", "onboarding/subcategories/list") { call ->
        val chosen = ids(call, "categoryIDs")
        list(seed(call, "subcategories").filter { it["categoryID"]?.asString in chosen })
    }
    // Interests are done; a user outside the IRL flow has no IRL step to record.
    route("POST", "onboarding/subcategories") { call ->
        call.user.add("subcategoryIDs", JsonArray().apply { ids(call, "subcategoryIDs").forEach { add(it) } })
        call.user.done("needInterestsSelecting")
        if (call.user["irl"]?.asBoolean != true) call.user.done("needIRLRecording")
        null
    }
    route("GET", "planets") { call -> seed(call, "planets").map { it.deepCopy().apply { remove("intro") } } }
    // A vote for a planet sets the user's four-letter type.
    route("POST", "user/vote") { call ->
        val planet = seed(call, "planets").firstOrNull { it["id"].asString == call.body["personalityID"]?.asString }
            ?: throw BackendStandIn.Fail("E404101", "no such planet")
        val others = call.user.getAsJsonArray("personalities")?.filter { it.asJsonObject["system"]?.asString != "Four Letter" }
        call.user.add("personalities", JsonArray().apply {
            others?.forEach { add(it) }
            add(fourLetter(planet))
        })
        call.user.done("needMBTIRecording")
        null
    }
    route("GET", "onboarding/personality/{id}/intro") { call ->
        val planets = seed(call, "planets")
        val planet = planets.firstOrNull { it["id"].asString == call.params[0] } ?: throw BackendStandIn.Fail("E404101", "no such planet")
        val intro = planet.getAsJsonObject("intro") ?: JsonObject()
        fun relations(name: String, type: String) = JsonArray().apply {
            intro.getAsJsonArray(name)?.mapNotNull { id -> planets.firstOrNull { it["id"].asString == id.asString } }?.forEach { p ->
                add(JsonObject().apply {
                    add("personality", fourLetter(p))
                    add("compatibilityRelation", JsonObject().apply {
                        addProperty("chemistryValue", 0.0)
                        addProperty("level", 0)
                        addProperty("link", "")
                        addProperty("shown", true)
                        addProperty("type", type)
                    })
                })
            }
        }
        JsonObject().apply {
            addProperty("title", intro["title"]?.asString ?: planet["personality"].asString)
            addProperty("description", intro["description"]?.asString.orEmpty())
            add("profiles", JsonArray().apply {
                seed(call, "profiles").filter { it["mbti"]?.asString == planet["personality"].asString }.forEach { add(it) }
            })
            add("mostCompatibles", relations("mostCompatible", "Most compatible"))
            add("goodChemistry", relations("goodChemistry", "Good chemistry"))
        }
    }
}
