/*
 * Fetches recommended titles for a given code, and an optional broadcast id, from the RECOMMEND
 * endpoint and shows them in a two-column grid. The constructor stores both values as arguments;
 * onCreateView reads them back, then either sends the request or, if a parsed model is still held
 * from an earlier response, rebinds it without a new request. ApiCall hands the body to onResponse
 * with the request code it was given: 1 is parsed as recommendations, and 5 is treated as a user
 * profile, which is saved to shared preferences and read for name, mobile, dob and pin. onError
 * does nothing, so a failed request leaves the grid and the empty text as they were.
 */
package com.lorrilix.prideplex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.RecommendRecycletViewAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.MoviesContentModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements ApiResponseListener {
    private View view;
    private Activity mActivity;
    private RecommendRecycletViewAdapter listMoviesAdapter;
    /**
     * Defaults to "", so the request always carries a code parameter even when no arguments were
     * set.
     */
    private String code = "";
    /**
     * Kept while this fragment instance lives, so when the view is recreated onCreateView rebinds
     * it instead of calling the network again.
     */
    private MoviesContentModel moviesContentModel;
    String cType;
    private TextView mTVEmpty;
    private RecyclerView recyclerViewSimilar;
    private Boolean isPinCreated = false;
    GridLayoutManager gridLayoutManager;
    private ObjectMapper objectMapper;
    private List<OfflineModel> offlineData;
    private int pos;
    HashMap<String, String> params = new HashMap<String, String>();
    private String pin, name, mobile, dob, email;
    /**
     * Null means the broadcast_id parameter is left out of the request.
     */
    private String broadcastId = null;

    public RecommendFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are kept in a Bundle, so a fragment the system recreates through the empty
     * constructor asks for the same recommendations.
     */
    @SuppressLint("ValidFragment")
    public RecommendFragment(String code, String broadcastId) {
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        arguments.putString("broadcast_id", broadcastId);
        setArguments(arguments);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        mActivity = getActivity();
        if (getArguments() != null) {
            // A missing "code" key gives "", and a missing "broadcast_id" gives null, which
            // getRecommendedData treats as absent.
            code = getArguments().getString("code", "");
            broadcastId = getArguments().getString("broadcast_id");
        }
        recyclerViewSimilar = view.findViewById(R.id.recycler_similar);
        mTVEmpty = view.findViewById(R.id.tv_empty_text);


        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerViewSimilar.setLayoutManager(gridLayoutManager);

        // A non-null model means an earlier response was already parsed, so the grid is rebuilt
        // from it directly.
        if (moviesContentModel == null) {
            getRecommendedData();
        } else {
            listMoviesAdapter = new RecommendRecycletViewAdapter(this, getActivity(), moviesContentModel);
            recyclerViewSimilar.setAdapter(listMoviesAdapter);
        }

        return view;
    }

    private void getRecommendedData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        // search_text is always sent empty, so only code and broadcast_id narrow the results.
        map.put("search_text", "");
        if (broadcastId != null)
            map.put("broadcast_id", broadcastId);
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(mActivity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The last argument, 1, comes back as requestCode in onResponse and selects the
        // recommendation branch.
        ApiCall.getInstance().makeGetRequest(mActivity, ApiConstants.API_ADDRESS.RECOMMEND.path, map, header, this, "LiveTv", 1);

    }


    @SuppressLint("ResourceType")
    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        Log.e("TAG", "onResponse: " + response);
        // A response that arrives after the fragment is detached, or while the activity is
        // finishing, is dropped before any view is touched.
        if (!isAdded() || mActivity.isFinishing())
            return;
        if (requestCode == 1) {
            objectMapper = new ObjectMapper();
            try {
                // The model is assigned before its error_code is checked, so even a non-200
                // response is kept and reused by a later onCreateView.
                moviesContentModel = objectMapper.readValue(response, MoviesContentModel.class);
                if (moviesContentModel.getError_code() == 200) {
                    // With zero results the empty text is shown and any adapter already set is
                    // left in place.
                    if (moviesContentModel.getResult().size() > 0) {
                        mTVEmpty.setVisibility(View.GONE);
                        listMoviesAdapter = new RecommendRecycletViewAdapter(this, getActivity(), moviesContentModel);
                        recyclerViewSimilar.setAdapter(listMoviesAdapter);

                    } else {
                        mTVEmpty.setVisibility(View.VISIBLE);
                    }
                }
            } catch (IOException e) {
                // readValue throws before assigning, so on a parse failure the previous model, if
                // any, is kept.
                e.printStackTrace();
            }

        } else if (requestCode == 5) {
            if (response != null) {
                try {
                    // The raw body is saved before parsing, so it is stored even when error_code
                    // is not "200" or parsing fails.
                    AppSharedPrefrence.putString(mActivity, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);

                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a numeric error_code into text, so both 200 and "200" in the
                    // JSON match.
                    if (jsonObject.getString("error_code").equals("200")) {
                        name = jsonObject.getJSONObject("result").getString("first_name");
                        mobile = jsonObject.getJSONObject("result").getString("mobile");
                        dob = jsonObject.getJSONObject("result").getString("dob");
                        // pin is read only when the key exists; otherwise the field keeps its
                        // earlier value.
                        if (jsonObject.getJSONObject("result").has("pin")) {
                            pin = jsonObject.getJSONObject("result").getString("pin");
                            if (!dob.equalsIgnoreCase("")) {
                                dob.substring(0, 4);
                                Calendar calendar = Calendar.getInstance();
                                calendar.get(Calendar.YEAR);
                            }

                        }

                    }
                } catch (JSONException e) {
                    // A missing key such as "result" or "dob" throws here, and fields read before
                    // it keep their new values.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {

    }

}
