/*
 * Runs a search screen that shows recent searches kept by DataBaseHelper, then queries a remote
 * engine as the user types, presses the keyboard search key, speaks, or taps a history entry. The
 * engine is chosen per query from MainActivity.filterType.search_engine: Typesense through
 * GetTypesenseResult with typesenseResponse as callback, otherwise Algolia through fireQuery. Both
 * paths end in setSearchData, which fills a two-column grid, and scrolling that grid to its end
 * fetches the next page from the same engine. The input paths share searchStringQuer as the query
 * text, while searchCurrentPage, totalPageCount and hitsArrayList carry paging state between the
 * first page and later ones.
 */
package com.lorrilix.prideplex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.IndexQuery;
import com.algolia.search.saas.Query;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.adapters.SearchCustomAdapter;
import com.lorrilix.prideplex.adapters.SearchItemListAdapter;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.models.typesense.TypesenseResult;
import com.lorrilix.prideplex.search.HighlightRenderer;
import com.lorrilix.prideplex.search.HitsResult;
import com.lorrilix.prideplex.search.ListBaseData;
import com.lorrilix.prideplex.search.ListItems;
import com.lorrilix.prideplex.search.SearchResult;
import com.lorrilix.prideplex.search.SearchResultsJsonParser;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.GetTypesenseResult;
import com.lorrilix.prideplex.utils.TypesenseListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Implements TypesenseListener so that GetTypesenseResult can hand back the raw JSON body for the
 * first page and for each later page.
 */
public class SearchFragment extends Fragment implements TypesenseListener {

    private final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's reply.
     */
    private static final int RECOGNIZER_REQ_CODE = 33333;
    private EditText et_search;
    private ImageView mic, iv_search_close, iv_search_back;
    private ListView listSearch;
    private LinearLayout lin_pager;
    /**
     * Recent searches loaded from DataBaseHelper and reversed before display; the history filter
     * can replace it with a matching subset.
     */
    private List<String> searchData = new ArrayList<String>();
    private SearchDataAdapter searchAdapter;
    /**
     * Lower-cased, trimmed text from the keyboard search action, or the history entry that was
     * tapped.
     */
    public String search_name = "";
    private DataBaseHelper dataBaseHelper;
    private LinearLayout lin_empty_state;
    private TextView empty_state_text,blank_text;
    private ImageView empty_image;
    private ProgressBar progressBar;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private HighlightRenderer highlightRenderer;
    private Activity activity;
    Fragment me;
    private Client client;
    private Index index;
    List<IndexQuery> queries = null;
    List<ListBaseData> dataList = null;
    /**
     * Current query text that search, getQuery and GetTypesenseResult read; each input path writes
     * it before a search starts.
     */
    private String searchStringQuer = "";
    View view;
    private SearchResultsJsonParser resultsParser = new SearchResultsJsonParser();
    /**
     * Last Algolia query built by getQuery; loadMore copies it to request a later page.
     */
    private Query query;
    /**
     * Receives typed text of three or more trimmed characters, which the debounce in
     * initializeSearchLib then throttles.
     */
    private PublishSubject<String> subject;
    /**
     * Page size used for Algolia queries and for the Typesense page count.
     */
    public static final int HITS_PER_PAGE = 20;
    /**
     * One-based page number; loadMore subtracts one because Algolia pages count from zero, so page
     * 2 is sent as page 1.
     */
    private int searchCurrentPage = 1;
    /**
     * When false, typing neither updates searchStringQuer nor emits to the subject.
     */
    private boolean hitOnTextChange = true;
    private RecyclerView recyclerViewListSearch;
    SearchCustomAdapter searchCustomAdapter;
    /**
     * Set by onActivityResult just before it writes the spoken text, so the next onTextChanged
     * searches at once, skipping the debounce and the three-character minimum, and then clears the
     * flag.
     */
    private boolean enableGoogleVoiceSearch = false;
    private GridView seeAllListView;
    /**
     * Number of pages for the current query; the scroll listener stops asking for pages once
     * searchCurrentPage reaches it.
     */
    private int totalPageCount;
    private static final int LOAD_MORE_THRESHOLD = 50;
    /**
     * Result sets from the current query; the hits list of element 0 is passed to
     * SearchItemListAdapter, and later pages are appended to that list before the adapter is
     * notified.
     */
    ArrayList<HitsResult> hitsArrayList = null;
    SearchItemListAdapter searchItemListAdapter;
    HitsResult hitsResult = null;
    ArrayList<ListItems> hits = null;
    GridLayoutManager gridLayoutManager;
    /**
     * "no" when the isParentalControl preference equals "1", otherwise "yes"; only "no" adds the
     * is_adult clause to the Algolia filters.
     */
    private String parental_control_filter = "";
    private LinearLayout empty_text_and_image_linear_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: initIds fills the view fields and the grid layout
        // manager that openSearchView and the scroll listener use, and initializeSearchLib creates
        // the subject before any user typing can reach the text watcher.
        view = inflater.inflate(R.layout.fragment_search, container, false);
        activity = getActivity();
        me = this;

        initIds();
        callSearchClick();
        initializeSearchLib();
        initializeAlgoliaClient();
        showKeyboard(getActivity());

        recyclerViewListSearch.addOnScrollListener(recyclerViewOnScrollListener);

        // For example, a stored "1" gives "no", so queries keep only items with is_adult:no; any
        // other value gives "yes" and only the catlogue filter applies.
        if (AppSharedPrefrence.getString(getActivity(),"isParentalControl").equalsIgnoreCase("1")){
            parental_control_filter="no";
        }else{
            parental_control_filter="yes";
        }


        return view;
    }

    /**
     * Looks up the views and gives the result RecyclerView a two-column GridLayoutManager, which
     * the scroll listener reads to decide when to page.
     */
    private void initIds() {
        iv_search_back = view.findViewById(R.id.iv_search_back);
        iv_search_close = view.findViewById(R.id.iv_search_close);
        mic = view.findViewById(R.id.mic);
        et_search = view.findViewById(R.id.et_search);
        listSearch = view.findViewById(R.id.listSearch);
        lin_pager = view.findViewById(R.id.lin_pager);
        listSearch.setVisibility(View.VISIBLE);
        empty_state_text = view.findViewById(R.id.empty_text);
        blank_text = view.findViewById(R.id.blank_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        empty_image = view.findViewById(R.id.empty_image);
        progressBar = view.findViewById(R.id.progress);

        seeAllListView = view.findViewById(R.id.listview_more);
        recyclerViewListSearch = view.findViewById(R.id.rv_list_search);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewListSearch.setLayoutManager(gridLayoutManager);
        empty_text_and_image_linear_layout = view.findViewById(R.id.empty_text_and_image_linear_layout);

    }

    /**
     * Builds the image display options, starts the shared ImageLoader on a background thread,
     * creates the highlight renderer, clears the translucent status bar flag and then opens the
     * search view.
     */
    private void callSearchClick() {

        seeAllListView = view.findViewById(R.id.listview_more);

        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // initializing the image loader
        new Thread(new Runnable() {
            @Override
            public void run() {

                // ImageLoader is a process-wide singleton, so this configures the loader that
                // every screen using getInstance shares.
                imageLoader = ImageLoader.getInstance();

                ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(activity).memoryCacheSize(1024 * 1024 * 2).memoryCacheSizePercentage(13).build();
                imageLoader.init(imageLoaderConfiguration);
            }
        }).start();

        highlightRenderer = new HighlightRenderer(activity);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        openSearchView();

    }

    /**
     * Resets the input and result state, shows the search history or the empty state, and attaches
     * every input listener; any exception is printed and stops the wiring at that point.
     */
    private void openSearchView() {
        try {
            if (this.dataList != null) {
                this.dataList.clear();
            }

            if (searchCustomAdapter != null) {
                searchCustomAdapter.notifyDataSetChanged();
            }

            AppUtils.hideKeyBoard(activity);

            iv_search_close.setVisibility(View.GONE);
            et_search.setEnabled(true);
            et_search.setText("");
            et_search.requestFocus();
            et_search.setFocusable(true);
            et_search.setCursorVisible(true);
            et_search.setClickable(true);
            searchStringQuer = "";

            listSearch.setVisibility(View.VISIBLE);
            lin_empty_state.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);

            if (dataBaseHelper == null) {
                dataBaseHelper = new DataBaseHelper(activity);
            }
            // Reloads history from the database each time, then reverses it so the list shows it
            // in the opposite order to what getSearchData returns.
            searchData = dataBaseHelper.getSearchData();
            searchAdapter = new SearchDataAdapter(activity);
            // With history, the list is shown and the result grid hidden; with none, the empty
            // panel shows the search illustration instead.
            if (searchData != null && searchData.size() != 0) {
                Collections.reverse(searchData);
                listSearch.setAdapter(searchAdapter);
                listSearch.setVisibility(View.VISIBLE);
                recyclerViewListSearch.setVisibility(View.GONE);
                hideEmptySearchImageAndText();

                listSearch.setOnItemClickListener((parent, itemView, position, id) -> {

                    AppUtils.hideKeyBoard(activity);
                    if (AppUtils.isInternetOn(activity)) {
                        // Position indexes the current searchData, which may be a filtered subset.
                        // Setting the text below fires the text watcher, so for example "drama" is
                        // searched through the subject after the debounce, while a two-letter
                        // entry such as "tv" is searched by the explicit call here.
                        search_name = searchData.get(position);

                        searchStringQuer = searchData.get(position);
                        et_search.setText(searchStringQuer);
                        et_search.setSelection(searchStringQuer.length());
                        listSearch.setVisibility(View.GONE);
                        recyclerViewListSearch.setVisibility(View.VISIBLE);

                        showProgressDialog();

                        // longer queries are already searched by the text watcher
                        if (searchStringQuer == null || searchStringQuer.trim().length() <= 2) {
                            search();
                        }
                    } else {
                        AppUtils.showToast(activity, getResources().getString(R.string.no_internet_connection));
                    }
                });
            } else {
                listSearch.setVisibility(View.GONE);
                lin_empty_state.setVisibility(View.VISIBLE);
                showEmptySearchImageAndText();
            }

            // Launches the platform speech recognizer; its result comes back to onActivityResult
            // under RECOGNIZER_REQ_CODE. With no recognizer installed, startActivityForResult
            // throws ActivityNotFoundException, which the catch turns into a toast.
            mic.setOnClickListener(v -> {
                if (AppUtils.isInternetOn(activity)) {
                    try {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, RECOGNIZER_REQ_CODE);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Oops! Your device doesn’t support Speech to Text", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(activity, getResources().getString(R.string.no_internet_connection));
                }
            });

            iv_search_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Clears the text only when it is not blank; the resulting empty text sends no query,
            // and afterTextChanged then hides this button.
            iv_search_close.setOnClickListener(v -> {
                String text = et_search.getText().toString().trim();
                if (text != null && text.length() > 0) {
                    searchStringQuer = "";
                    et_search.setText("");
                }
            });

            // Handles the search key and the IME search or done actions, returning true only when
            // the action was consumed; while offline it shows a toast and returns false so the
            // event is left to others.
            et_search.setOnEditorActionListener((v, actionId, event) -> {
                if (AppUtils.isInternetOn(activity)) {
                    // The KeyEvent is null for plain IME actions, so it is checked before reading
                    // its key code.
                    if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) || (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE))) {
                        search_name = et_search.getText().toString().trim().toLowerCase();
                        if (dataBaseHelper != null) {
                            searchData = dataBaseHelper.getSearchData();
                        }
                        if (search_name.equalsIgnoreCase("") || search_name.trim().length() == 0) {
                            AppUtils.hideKeyBoard(activity);
                            AppUtils.showToast(activity, "Please enter any keyword");

                        } else {

                            // History acts as an upsert: new text is added, while text already
                            // stored is deleted and added again rather than stored twice. Matching
                            // uses the lower-cased search_name, and this path stores it
                            // lower-cased.
                            if (!searchData.contains(search_name) && !search_name.equalsIgnoreCase("") && search_name.trim().length() > 0) {
                                dataBaseHelper.addSearchData(search_name);
                            } else {
                                dataBaseHelper.deleteSearchData(search_name);
                                dataBaseHelper.addSearchData(search_name);
                            }

                            // Swaps the history list for the result grid and shows the progress
                            // bar, which setSearchData or the no-record state hides again.
                            listSearch.setVisibility(View.GONE);
                            searchStringQuer = search_name;
                            recyclerViewListSearch.setVisibility(View.VISIBLE);
                            lin_empty_state.setVisibility(View.GONE);
                            showProgressDialog();
                            search();

                            AppUtils.hideKeyBoard(activity);

                        }
                        return true;
                    }
                } else {
                    AppUtils.showToast(activity, getResources().getString(R.string.no_internet_connection));
                }
                return false;
            });
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Voice path: one immediate search with the spoken text, after which the flag
                    // is off and later edits go back to the debounced path.
                    if (enableGoogleVoiceSearch) {
                        enableGoogleVoiceSearch = false;
                        searchStringQuer = s.toString();
                        listSearch.setVisibility(View.GONE);
                        lin_empty_state.setVisibility(View.GONE);
                        recyclerViewListSearch.setVisibility(View.VISIBLE);
                        search();
                    } else {
                        if (hitOnTextChange) {
                            // Every edit updates the query text, but only text of three or more
                            // trimmed characters is emitted; for example "ab" sends nothing and
                            // "abc" is emitted.
                            searchStringQuer = s.toString();
                            if (s.toString().trim().length() >= 3) {
                                subject.onNext(searchStringQuer);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows for any non-empty text, including text made only of
                    // spaces.
                    String et_search_text = s.toString();
                    if (et_search_text != null && et_search_text.length() != 0) {
                        iv_search_close.setVisibility(View.VISIBLE);
                    } else {
                        iv_search_close.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the Algolia client from app constants; search and loadMore use it, and onCreateView
     * builds it before any input can trigger a query.
     */
    private void initializeAlgoliaClient() {
        client = new Client(AppConstants.APPLICATION_ID_ALGOLIA, AppConstants.APPLICATION_API_KEY_ALGOLIA);
    }

    /**
     * Fetches the next Algolia page by copying the last query with a zero-based page number and
     * appending its hits to the list the grid shows. An empty page, a null response, a callback
     * error or a parse failure leaves the list unchanged.
     */
    private void loadMore() {
        index = client.getIndex(AppConstants.INDEX_NAME_ALGOLIA);
        final Query newQuery = new Query(query);
        query.setHitsPerPage(HITS_PER_PAGE);
        query.setFacets("catlogue");
        query.setFilters(parental_control_filter.equalsIgnoreCase("no") ? "catlogue:" + AppConstants.catlogue + " AND is_adult:" + parental_control_filter : "catlogue:" + AppConstants.catlogue);
        // For example, searchCurrentPage 2 becomes page 1, which with 20 hits per page holds hits
        // 21 to 40.
        newQuery.setPage(searchCurrentPage - 1);
        index.searchAsync(newQuery, (object, e) -> {
            if (object != null) {
                if (e == null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    HitsResult searchResultLoadMore = null;
                    try {
                        searchResultLoadMore = objectMapper.readValue(object.toString(), HitsResult.class);
                        if (null != searchResultLoadMore && searchResultLoadMore.hits.size() > 0) {
                            hitsArrayList.get(0).hits.addAll(searchResultLoadMore.hits);
                            searchItemListAdapter.notifyDataSetChanged();
                        }
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts a fresh query from page 1 and routes it to Typesense when the configured
     * search_engine is "typesense", otherwise to Algolia. The grid stays hidden until
     * setSearchData shows it with results, and each query is logged as an analytics search event.
     */
    private void search() {
        searchCurrentPage = 1;

        if (MainActivity.filterType != null && MainActivity.filterType.search_engine != null && MainActivity.filterType.search_engine.equals("typesense")) {
            // Fresh containers so that the first Typesense page starts empty; typesenseResponse
            // resets them again when the page is 1.
            hitsArrayList = new ArrayList<>();
            hitsResult = new HitsResult();
            hits = new ArrayList<>();
            hitsArrayList.clear();
            hits.clear();
            new GetTypesenseResult(searchStringQuer, searchCurrentPage, this).execute();
        } else {
            fireQuery(searchStringQuer);
        }
        recyclerViewListSearch.setVisibility(View.GONE);
        FirebaseAnalyticsLog.getInstance(getActivity()).searchEvent(searchStringQuer);
    }

    /**
     * Sends a one-query list with strategy NONE, so Algolia runs every query in the list, and
     * parses the reply with Jackson into SearchResult. The first result's page count and hits
     * drive paging and the grid; a null reply or a parse failure shows the no-record state.
     */
    private void fireQuery(String searchString) {
        getQueries();
        Client.MultipleQueriesStrategy strategy = Client.MultipleQueriesStrategy.NONE;

        client.multipleQueriesAsync(queries, strategy, new CompletionHandler() {
            @Override
            public void requestCompleted(JSONObject object, AlgoliaException error) {
                if (object != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    SearchResult searchResult = null;
                    hitsArrayList = new ArrayList<>();
                    try {
                        searchResult = objectMapper.readValue(object.toString(), SearchResult.class);
                        hitsArrayList = searchResult.results;
                        // nbPages from the first result becomes the page limit that the scroll
                        // listener checks.
                        totalPageCount = searchResult.results.get(0).nbPages;
                        setSearchData(hitsArrayList.get(0).hits);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showNoRecordFoundEmptySearchImageAndText();
                    }

                } else {
                    try {
                        showNoRecordFoundEmptySearchImageAndText();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void typesenseResponse(String response) {

        // A null response is ignored, and any exception is logged, leaving the current results and
        // progress bar as they are.
        if (response != null) {
            try {
                // Containers are reset only for page 1, so later pages add their items to the same
                // hits list that is already on screen.
                if (searchCurrentPage == 1) {
                    hitsArrayList = new ArrayList<>();
                    hitsResult = new HitsResult();
                    hits = new ArrayList<>();
                    hitsArrayList.clear();
                    hits.clear();
                }
                TypesenseResult result = new Gson().fromJson(response, TypesenseResult.class);
                // Copies each hit's document fields into a ListItems row; the document image fills
                // both image_cloudfront_url and image.
                for (int i = 0; i < result.getHits().size(); i++) {
                    ListItems listItems = new ListItems();
                    listItems.setTitle(result.getHits().get(i).getDocument().getName());
                    listItems.setImage_cloudfront_url(result.getHits().get(i).getDocument().getImage());
                    listItems.setSynopsis(result.getHits().get(i).getDocument().getSynopsis());
                    listItems.setContent_availability(result.getHits().get(i).getDocument().getContentAvailability());
                    listItems.setImage(result.getHits().get(i).getDocument().getImage());
                    listItems.setCode(result.getHits().get(i).getDocument().getCode());
                    listItems.setType(result.getHits().get(i).getDocument().getType());
                    listItems.setHide_tag(result.getHits().get(i).getDocument().getHide_tag());
                    hits.add(listItems);
                }
                hitsResult.hits = hits;
                hitsArrayList.add(hitsResult);
                // Page count is the hit total divided by HITS_PER_PAGE, rounded up. For example,
                // 45 found gives 45 / 20 = 2 with remainder 5, so 3 pages; 40 found gives exactly 2.
                if (result.getFound() % HITS_PER_PAGE == 0) {
                    totalPageCount = result.getFound() / HITS_PER_PAGE;
                } else {
                    totalPageCount = (result.getFound() / HITS_PER_PAGE) + 1;
                }
                // Page 1 builds a new adapter through setSearchData; later pages only notify the
                // existing adapter, since the hits list has grown.
                if (searchCurrentPage == 1) {
                    setSearchData(hitsArrayList.get(0).hits);
                } else {
                    searchItemListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, "typesenseResponse: " + e);
            }
        }
    }


    /**
     * Builds a list holding one IndexQuery against the configured index and stores it in queries
     * for fireQuery.
     */
    private List<IndexQuery> getQueries() {
        queries = new ArrayList<IndexQuery>();
        queries.add(new IndexQuery(AppConstants.INDEX_NAME_ALGOLIA, getQuery()));

        return queries;
    }


    /**
     * Builds a fresh query from searchStringQuer and stores it in the query field so loadMore can
     * copy it. The filter is "catlogue:" plus the configured value, with " AND is_adult:no"
     * appended when parental_control_filter is "no".
     */
    private Query getQuery() {
        query = new Query();
        query.setQuery(searchStringQuer);
        query.setHitsPerPage(HITS_PER_PAGE);
        query.setFacets("catlogue");
        if (parental_control_filter.equalsIgnoreCase("no")){
            query.setFilters("catlogue:" + AppConstants.catlogue+" AND is_adult:"+parental_control_filter);
        }else{
            query.setFilters("catlogue:" + AppConstants.catlogue);
        }
        return query;
    }

    /**
     * Emits text only after 100 ms without a newer value, so typing "abcd" quickly sends one
     * search for "abcd". RxJava 1's debounce emits on its computation scheduler, hence
     * runOnUiThread before any view is touched.
     */
    private void initializeSearchLib() {
        subject = PublishSubject.create();
        subject.debounce(100, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(final String s) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (AppUtils.isInternetOn(activity)) {
                                    // Also narrows the history list to entries containing the text
                                    // before the remote search runs.
                                    searchAdapter.getFilter().filter(s.toString());
                                    if (s.trim().length() >= 3) {
                                        listSearch.setVisibility(View.GONE);
                                        lin_empty_state.setVisibility(View.GONE);
                                        recyclerViewListSearch.setVisibility(View.VISIBLE);
                                        searchStringQuer = s;
                                        search();
                                    }

                                } else {
                                    AppUtils.showToast(activity, getResources().getString(R.string.no_internet_connection));

                                }
                            }
                        });
                    }
                });
    }

    /**
     * Non-empty hits get a new SearchItemListAdapter on the grid; null or empty hits show the
     * no-record state. The progress bar is hidden in both cases.
     */
    private void setSearchData(ArrayList<ListItems> hits) {
        if (hits != null && hits.size() > 0) {
            recyclerViewListSearch.setVisibility(View.VISIBLE);
            searchItemListAdapter = new SearchItemListAdapter(getActivity(), hits);
            recyclerViewListSearch.setAdapter(searchItemListAdapter);

        } else {
            showNoRecordFoundEmptySearchImageAndText();
        }
        hideProgressDialog();

    }

    /**
     * Hides both lists and shows the empty panel with the TV illustration and a message made of
     * the no_record_found_in_search string followed by the trimmed input.
     */
    public void showNoRecordFoundEmptySearchImageAndText() {
        hideProgressDialog();
        listSearch.setVisibility(View.GONE);
        recyclerViewListSearch.setVisibility(View.GONE);
        lin_empty_state.setVisibility(View.VISIBLE);
        if (empty_image != null) {
            empty_image.setVisibility(View.VISIBLE);
            empty_image.setImageResource(R.drawable.ic_empty_state_tv_for_screen);

        }
        if (blank_text != null) {
            try {
                blank_text.setVisibility(View.VISIBLE);
                String message = getResources().getString(R.string.no_record_found_in_search) + et_search.getText().toString().trim();
                blank_text.setText(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (empty_state_text != null) {
            empty_state_text.setVisibility(View.GONE);
        }

    }

    /**
     * Empty state for when no history exists: the search illustration and the empty_search_text_2
     * message, with the secondary text hidden.
     */
    public void showEmptySearchImageAndText() {
        if (empty_image != null) {
            empty_image.setVisibility(View.VISIBLE);
            empty_image.setImageResource(R.drawable.search_image);
        }
        if (blank_text != null) {
            blank_text.setVisibility(View.VISIBLE);
            blank_text.setText(getResources().getString(R.string.empty_search_text_2));
        }
        if (empty_state_text != null) {
            empty_state_text.setVisibility(View.GONE);
        }
    }

    /**
     * Only swaps the image and text back; the empty panel's visibility is left to the callers.
     */
    public void hideEmptySearchImageAndText() {
        if (empty_image != null) {
            empty_image.setImageResource(R.drawable.ic_empty_state_tv_for_screen);
        }
        if (blank_text != null) {
            blank_text.setText(getResources().getString(R.string.tv_search_nothing));
        }
    }

    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);

    }

    public void hideProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the keyboard that the recognizer may have left open before handling any result.
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideKeyBoard(activity);
        switch (requestCode) {
            case RECOGNIZER_REQ_CODE:
                // Takes the first recognizer match, which the platform lists as the most
                // confident. Blank speech is ignored.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String searchStr = result.get(0);
                    if (searchStr != null && searchStr.trim().length() > 0) {
                        searchStringQuer = searchStr.trim().toLowerCase();
                        showProgressDialog();
                        // The flag must be set before setText, because setText triggers
                        // onTextChanged synchronously and that call is what runs the search.
                        enableGoogleVoiceSearch = true;
                        et_search.setEnabled(true);
                        et_search.setText(searchStringQuer);
                        et_search.setSelection(searchStringQuer.length());
                        et_search.setFocusable(true);
                        et_search.setCursorVisible(true);

                        if (dataBaseHelper != null) {
                            searchData = dataBaseHelper.getSearchData();
                        }

                        // Same history upsert as the keyboard search action: new text is added,
                        // and text already stored is deleted and added again.
                        if (!searchData.contains(searchStringQuer) && !searchStringQuer.equalsIgnoreCase("") && searchStringQuer.length() > 0) {
                            dataBaseHelper.addSearchData(searchStringQuer);
                        } else {
                            dataBaseHelper.deleteSearchData(searchStringQuer);
                            dataBaseHelper.addSearchData(searchStringQuer);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Show keyboard
     */
    public static void showKeyboard(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * List adapter over the fragment's searchData field, so whichever list that field holds is
     * what the adapter shows on its next refresh.
     */
    private class SearchDataAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        private Context context;

        public SearchDataAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public Object getItem(int position) {
            return searchData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return searchData.size();
        }

        /**
         * Reuses row views through the ViewHolder stored in the tag. The close icon deletes that
         * row's entry from the database, reloads and reverses the history, and falls back to the
         * empty state when nothing is left.
         */
        public View getView(final int position, View vi, ViewGroup parent) {
            MainActivity.ViewHolder holder;

            if (vi == null) {
                holder = new MainActivity.ViewHolder();
                vi = inflater.inflate(R.layout.row_search, parent, false);
                holder.iv_close = vi.findViewById(R.id.iv_search_close);
                holder.tv_search = vi.findViewById(R.id.tv_search);
                vi.setTag(holder);
            } else
                holder = (MainActivity.ViewHolder) vi.getTag();

            holder.tv_search.setText(searchData.get(position));

            holder.iv_close.setOnClickListener(view -> {
                try {
                    // Position is captured when the row is bound, so it indexes searchData as it
                    // was at that time.
                    String searchDataRemove = searchData.get(position);
                    dataBaseHelper.deleteSearchData(searchDataRemove);
                    searchData.clear();
                    searchData = dataBaseHelper.getSearchData();
                    if (searchData != null && searchData.size() != 0) {
                        Collections.reverse(searchData);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        listSearch.setVisibility(View.GONE);
                        showEmptySearchImageAndText();
                        lin_empty_state.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            return vi;
        }

        /**
         * performFiltering runs on the Filter's worker thread and keeps entries that contain the
         * constraint, ignoring case; a null constraint gives an empty list. For example "dr" keeps
         * "Drama" and "Thriller drama".
         */
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                List<String> tempList = new ArrayList<String>();
                // keep the stored searches that contain the typed text
                if (constraint != null && searchData != null) {
                    int length = searchData.size();
                    int i = 0;
                    while (i < length) {
                        String item = searchData.get(i);
                        if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(item);
                        }
                        i++;
                    }
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                // Replaces searchData with the filtered list, so later filters run over this
                // subset until the history is reloaded from the database; an empty result
                // invalidates the list view.
                searchData = (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        };

        @Override
        public Filter getFilter() {
            return myFilter;
        }
    }

    public static class ViewHolder {
        public ImageView iv_close;
        public TextView tv_search;
    }
    /**
     * On each scroll state change, if the last loaded item is visible and more pages remain, asks
     * the engine that search chose for the next page. For example, with 20 items, the first
     * visible at position 16 and 4 visible, 16 + 4 = 20 reaches the total, so with page 1 of 3 it
     * requests page 2.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int visibleItemCount = gridLayoutManager.getChildCount();
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerViewListSearch.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && searchCurrentPage < totalPageCount) {
                //Do your pagination..
                searchCurrentPage++;
                if (MainActivity.filterType != null && MainActivity.filterType.search_engine != null && MainActivity.filterType.search_engine.equals("typesense")){
                    new GetTypesenseResult(searchStringQuer, searchCurrentPage, SearchFragment.this).execute();
                }else {
                    loadMore();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

}
