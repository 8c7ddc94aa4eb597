/*
 * Runs one paged full-text search against a Typesense collection off the main thread and returns
 * the result as a JSON string to a TypesenseListener. Connection details come from
 * MainActivity.filterType.search_settings, which must be loaded before execute is called. The
 * response object is re-serialized with Gson, and onPostExecute forwards it on the main thread
 * only when the search succeeded.
 */
package com.lorrilix.prideplex.utils

import android.os.AsyncTask

import com.lorrilix.prideplex.activities.MainActivity
import com.lorrilix.prideplex.fragments.SearchFragment
import com.google.gson.Gson

import java.time.Duration

import org.typesense.api.Client
import org.typesense.api.Configuration
import org.typesense.model.SearchParameters
import org.typesense.model.SearchResult
import org.typesense.resources.Node

class GetTypesenseResult(
    private val searchStringQuery: String,
    private val searchCurrentPage: Int
    , private val typesenseListener: TypesenseListener
) :
    AsyncTask<Void, Void, String?>() {
        private val TAG: String = GetTypesenseResult::class.java.simpleName

    override fun doInBackground(vararg params: Void?): String? {
        try {
            // A single node is built from the stored protocol, host and port, and a new client is
            // created for every search.
            val nodes: MutableList<Node> = ArrayList()
            nodes.add(
                Node(
                    MainActivity.filterType!!.search_settings!!.protocol,
                    MainActivity.filterType!!.search_settings!!.host,
                    MainActivity.filterType!!.search_settings!!.port
                )
            )
            // Requests to the node are configured with a 5-second timeout.
            val configuration = Configuration(
                nodes,
                Duration.ofSeconds(5),
                MainActivity.filterType!!.search_settings!!.key
            )
            val client = Client(configuration)
            // Each page holds HITS_PER_PAGE hits. searchCurrentPage is the Typesense page number, which
            // starts at 1.
            val search_params: SearchParameters = SearchParameters()
                .q(searchStringQuery)  // String
                .perPage(SearchFragment.HITS_PER_PAGE) // Int
                .page(searchCurrentPage) // Int
                .queryBy("name,code,type,default_keyword,synopsis,genre_text") // String
            val searchResult: SearchResult = client.collections(MainActivity.filterType!!.search_settings!!.collection).documents().search(
                search_params)

            val gson = Gson()
            val jsonObject = gson.toJson(searchResult)

            return "" + jsonObject
        } catch (e: Exception) {
            // Any exception, including a null setting hit by the non-null assertions or a failed
            // request, ends with null, so no listener call is made.
            e.printStackTrace()

        }
        return null
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (typesenseListener != null && result != null) {
            typesenseListener?.typesenseResponse(result)
        }

    }

}
