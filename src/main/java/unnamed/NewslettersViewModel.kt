/*
 * Holds the newsletters screen's data. On creation it runs a GraphQL query through the Connect
 * SDK's service and maps the JSON into brands exposed as LiveData. toggle subscribes or
 * unsubscribes a brand's ids in one mutation, then reloads the whole list from the server.
 * Signed-out users get an openSubscribe event instead, and failures go to resubscribeError.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** One newsletter of a brand, and whether the signed-in user gets it. */
class Newsletter(val id: String, val name: String, val subscribed: Boolean)

/** A brand and its newsletters, one row of the newsletters screen. */
class NewsletterBrand(val name: String, val newsletters: List<Newsletter>) {
    /**
     * The brand's newsletter ids, in list order.
     */
    val ids: List<String> get() = newsletters.map { it.id }

    /**
     * A brand with no newsletters counts as not subscribed; example: flags [true, false] give
     * false, and [true, true] give true.
     */
    val subscribed: Boolean get() = newsletters.isNotEmpty() && newsletters.all { it.subscribed }
}

/**
 * The brands' newsletters and the user's subscriptions, read from and changed through the account
 * service. A change made with no one signed in asks for sign-in instead ([openSubscribe]); a
 * change the service refuses is reported on [resubscribeError].
 */
class NewslettersViewModel : ViewModel() {

    private val mutableBrands = MutableLiveData<List<NewsletterBrand>>()
    val brands: LiveData<List<NewsletterBrand>> = mutableBrands

    private val mutableError = MutableLiveData<String?>()
    val resubscribeError: LiveData<String?> = mutableError

    private val mutableOpenSubscribe = MutableLiveData<Unit>()
    val openSubscribe: LiveData<Unit> = mutableOpenSubscribe

    /** A list that cannot be read is reported as [resubscribeError] is. */
    init {
        // Starts loading on creation; viewModelScope runs on the main dispatcher, so assigning
        // LiveData.value here is allowed.
        viewModelScope.launch {
            try {
                load()
            } catch (e: Exception) {
                mutableError.value = e.message
            }
        }
    }

    /**
     * Resolved on every use instead of being kept; a failed cast throws inside the caller's try.
     */
    private val service: ApiService
        get() = (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value

    private suspend fun load() {
        // The cast throws when the answer is not a JSON array, and the callers' catch blocks
        // report that.
        val answer = service.post(
            "query Newsletters { response: newsletters { brand newsletters { id name subscribed } } }",
            JSONObject(),
        ) as JSONArray
        // A missing key makes getString or getJSONArray throw before the assignment, so a
        // malformed brand fails the whole load and the previous list stays.
        mutableBrands.value = (0 until answer.length()).map { index ->
            val brand = answer.getJSONObject(index)
            val newsletters = brand.getJSONArray("newsletters")
            NewsletterBrand(brand.getString("brand"), (0 until newsletters.length()).map {
                val newsletter = newsletters.getJSONObject(it)
                Newsletter(newsletter.getString("id"), newsletter.getString("name"), newsletter.getBoolean("subscribed"))
            })
        }
    }

    /**
     * Subscribes to the brand [name]'s newsletters [ids], or unsubscribes when it gets all of them
     * already; [silentMode] keeps a refusal from being reported.
     */
    suspend fun toggle(name: String, ids: List<*>, silentMode: Boolean) {
        // Signed-out users never reach the service: the screen only receives an openSubscribe
        // event.
        if (!AuthSession.getInstance().isSignedIn()) {
            mutableOpenSubscribe.value = Unit
            return
        }
        // The direction comes from the cached list. A fully subscribed brand is unsubscribed. A
        // partly subscribed brand, an unknown brand, or a list not yet loaded is subscribed.
        val subscribe = mutableBrands.value?.firstOrNull { it.name == name }?.subscribed != true
        try {
            // All ids go in one request with one flag, so a partly subscribed brand ends up fully
            // subscribed.
            service.post(
                "mutation Newsletters(\$ids: [String!]!, \$subscribe: Boolean!) { response: " +
                    "updateNewsletters(ids: \$ids, subscribe: \$subscribe) }",
                JSONObject().put("ids", JSONArray(ids)).put("subscribe", subscribe),
            )
            // Reloads instead of flipping flags locally, so the list shows the server's state; a
            // failed reload is caught below just as a refused change is.
            load()
        } catch (e: Exception) {
            // The list is not reloaded after a failure, so it keeps its earlier flags.
            if (!silentMode) mutableError.value = e.message
        }
    }

    companion object {
        /**
         * Ignores modelClass and always builds a new NewslettersViewModel.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NewslettersViewModel() as T
        }
    }
}
