/*
 * Bottom sheet that puts one asset into a playlist, either an existing one or one created on the
 * spot. When the host activity is ready, it reads the asset id, asset type and playing type from
 * the arguments and requests the playlist list. Each request goes through the ApiCall singleton
 * with this fragment as listener and a request code, so onResponse branches on 101 (list), 103
 * (create) and 104 (save asset). Tapping a row saves the asset at once, while a successful create
 * chains into a save of the asset under the new playlist id. The progress bar is shown as a
 * request starts and hidden when a response or error arrives, and a save reply collapses the
 * sheet's layouts.
 */
package com.lorrilix.prideplex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.adapters.PlayListAdapter;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.PlayListArrayListModel;
import com.lorrilix.prideplex.models.PlayListModel;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPlaylistBottomDialog extends BottomSheetDialogFragment implements ApiResponseListener {

    private ListView listPlayList;
    private RelativeLayout rel_playlist, rel_blank_playlist, rel_create_playList;
    private EditText et_playlist_name;
    private ImageView iv_create_playlist;
    private TextView tv_add_video, tv_save;
    private ProgressBar progressBar;
    /**
     * Number of playlists from the last non-empty list load; it starts at 1 and is checked against
     * 5 before a create request is sent.
     */
    private int playListCount = 1;
    /**
     * Set true when a non-empty list loads or a create reply arrives, and false when
     * hideLayoutsOfPlayList collapses the sheet.
     */
    private Boolean isPlaylistDialogOpen = false;
    /**
     * True while the name form replaces the list; the round create button flips it on each tap.
     */
    private Boolean isCreatePlayListOpen = false;
    /**
     * These default to empty and are overwritten from the fragment arguments; all three are sent
     * with every save request.
     */
    public String asset_id = "";
    public String asset_type = "";
    public String playingType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_bottom_dialog, container, false);
        initializeUIPlayList(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read here, before the first request, because saveVideoToPlayList sends
        // these values; a missing key makes Bundle.getString return null, replacing the empty
        // default.
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            asset_id = getArguments().getString("asset_id");
            asset_type = getArguments().getString("asset_type");
            playingType = getArguments().getString("playingType");
        }
        this.addToPlayList();
    }


    /**
     * Binds the views and wires three handlers: a row tap saves the asset, the save text creates a
     * playlist from the typed name, and the round button toggles between the list and the create
     * form.
     */
    private void initializeUIPlayList(View view) {
        listPlayList = view.findViewById(R.id.list_playlist);
        rel_playlist = view.findViewById(R.id.rel_playlist);
        rel_blank_playlist = view.findViewById(R.id.rel_blank_playlist);
        rel_create_playList = view.findViewById(R.id.rel_create_playList);
        iv_create_playlist = view.findViewById(R.id.iv_create_playlist);
        tv_add_video = view.findViewById(R.id.tv_add_video);
        tv_save = view.findViewById(R.id.tv_save);
        progressBar = view.findViewById(com.razorpay.R.id.progressBar);
        et_playlist_name = view.findViewById(R.id.et_playlist_name);
        listPlayList.setOnItemClickListener((parent, view1, position, id) -> {
            // The position indexes into the model from the last list response; the list only has
            // rows once that response has set an adapter built from the same model.
            saveVideoToPlayList(((PlayListModel) playListArrayListModel.getResult().get(position)).getPlaylistid());
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only name shows a prompt instead of a request, while a
                // non-blank name is sent untrimmed.
                if (et_playlist_name.getText().toString().trim().length() > 0) {
                    String mPlayListName = "";
                    mPlayListName = et_playlist_name.getText().toString();
                    // With 3 playlists loaded the count is 3, so the create request goes out; at 6
                    // the limit toast shows and the field is cleared instead.
                    if (playListCount <= 5) {
                        createNewPlayList(mPlayListName);
                    } else {
                        AppUtils.showToast(getActivity(), "You have exceeded your maximum playlist limit.");
                        et_playlist_name.setText("");
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.tv_please), Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so editing finishes and the keyboard closes whether or
                // not a request was sent.
                et_playlist_name.onEditorAction(EditorInfo.IME_ACTION_DONE);
                AppUtils.hideKeyBoard(getActivity());
            }
        });

        iv_create_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means the form is empty whichever state the button toggles to.
                et_playlist_name.setText("");
                // Opening swaps the list and add-video label for the name form and shows a cancel
                // icon, while closing restores them and the add icon.
                if (!isCreatePlayListOpen) {
                    rel_create_playList.setVisibility(View.VISIBLE);
                    listPlayList.setVisibility(View.GONE);
                    tv_add_video.setVisibility(View.GONE);
                    iv_create_playlist.setBackgroundResource(R.drawable.circle_shape);
                    iv_create_playlist.setImageResource(R.drawable.ic_playlist_cancel_delete);
                    isCreatePlayListOpen = true;
                } else {
                    rel_create_playList.setVisibility(View.GONE);
                    listPlayList.setVisibility(View.VISIBLE);
                    tv_add_video.setVisibility(View.VISIBLE);
                    iv_create_playlist.setBackgroundResource(R.drawable.circle_shape);
                    iv_create_playlist.setImageResource(R.drawable.ic_playlist_add);
                    isCreatePlayListOpen = false;
                }
                AppUtils.hideKeyBoard(getActivity());
            }
        });
    }

    /**
     * Public entry that only delegates to getPlayList.
     */
    public void addToPlayList() {
        getPlayList();
    }

    /**
     * Collapses every part of the sheet after a save reply and resets the create button to its add
     * icon; any exception from the view calls is only printed.
     */
    private void hideLayoutsOfPlayList() {
        try {
            isPlaylistDialogOpen = false;
            rel_blank_playlist.setVisibility(View.GONE);
            listPlayList.setVisibility(View.GONE);
            iv_create_playlist.setVisibility(View.GONE);
            tv_add_video.setVisibility(View.GONE);
            rel_create_playList.setVisibility(View.GONE);
            iv_create_playlist.setVisibility(View.GONE);
            rel_playlist.setVisibility(View.GONE);
            iv_create_playlist.setBackgroundResource(R.drawable.circle_shape);
            iv_create_playlist.setImageResource(R.drawable.ic_playlist_add);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens AssetDetailActivity with the screen extra LT under request code 5000.
     */
    public void makeRegistrationOfUser() {
        Intent intent = new Intent(getActivity(), AssetDetailActivity.class);
        intent.putExtra("screen", "LT");
        startActivityForResult(intent, 5000);
    }

    /**
     * Sends a GET for the user's playlists, answered under code 101; with no connection it only
     * shows a toast and never shows the progress bar.
     */
    public void getPlayList() {
        if (AppUtils.isInternetOn(getActivity())) {
            showProgerssBar();
            HashMap<String, String> mapPlayListParam = new HashMap<>();
            mapPlayListParam.put("action", "getplaylist");
            mapPlayListParam.put("plateform", "mobile_app");
            mapPlayListParam.put("catlogue", AppConstants.catlogue);

            Map<String, String> mapHeader = new HashMap<>();
            mapHeader.put("appinventiv", "lorrilix");
            // The session id kept in shared preferences authorizes the call, and the same two
            // headers go on each of the three requests.
            mapHeader.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(getActivity(),
                    ApiConstants.API_ADDRESS.PLAYLIST.path,
                    mapPlayListParam,
                    mapHeader, this, "playlist", 101);
            mapPlayListParam.clear();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Last parsed list response, read by the row click handler to map a position to a playlist id.
     */
    PlayListArrayListModel playListArrayListModel;

    /**
     * Posts a new playlist with the given name, answered under code 103, without first checking
     * connectivity.
     */
    private void createNewPlayList(String mPlayListName) {
        showProgerssBar();
        HashMap<String, String> mapPlayListParam = new HashMap<>();
        mapPlayListParam.put("name", mPlayListName);
        mapPlayListParam.put("action", "saveplaylist");
        mapPlayListParam.put("plateform", "mobile_app");
        mapPlayListParam.put("catlogue", AppConstants.catlogue);


        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        mapHeader.put("appinventiv", "lorrilix");
        ApiCall.getInstance().makePostRequest(getActivity(),
                ApiConstants.API_ADDRESS.PLAYLIST.path,
                mapPlayListParam,
                mapHeader, this, "playlist", 103);
        AppUtils.hideKeyBoard(getActivity());
    }

    /**
     * Posts the asset id, type and playing type against a playlist id, answered under code 104; it
     * is called from a row tap or after a playlist is created.
     */
    public void saveVideoToPlayList(String playlistId) {
        showProgerssBar();
        HashMap<String, String> mapPlayListParam = new HashMap<>();
        mapPlayListParam.put("playlistid", playlistId);
        mapPlayListParam.put("assetId", asset_id);
        mapPlayListParam.put("action", "saveAssetInPlaylist");
        mapPlayListParam.put("assetType", asset_type);
        mapPlayListParam.put("playingtype", playingType);
        mapPlayListParam.put("plateform", "mobile_app");
        mapPlayListParam.put("catlogue", AppConstants.catlogue);

        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("appinventiv", "lorrilix");
        mapHeader.put("authorization", AppSharedPrefrence.getString(getActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(getActivity(),
                ApiConstants.API_ADDRESS.PLAYLIST.path,
                mapPlayListParam,
                mapHeader, this, "playlist", 104);

    }


    @Override
    public void onResponse(String response, int WHICH_API) throws IOException {
        // Dispatches on the request code that was passed to ApiCall, and hides the progress bar at
        // the end whichever branch runs.
        if (WHICH_API == 101) {
            try {
                JSONObject jobj = new JSONObject(response);
                // An error_code of 200 marks success, and on success the same body is parsed again
                // with Jackson into the list model.
                if (jobj.getString("error_code").equals("200")) {
                    ObjectMapper mapper = new ObjectMapper();
                    playListArrayListModel = mapper.readValue(response, PlayListArrayListModel.class);
                    // An empty result leaves the previous adapter and count untouched.
                    if (playListArrayListModel.getResult().size() > 0) {
                        playListCount = playListArrayListModel.getResult().size();
                        isPlaylistDialogOpen = true;
                        iv_create_playlist.setBackgroundResource(R.drawable.circle_shape);
                        PlayListAdapter playListAdapter = new PlayListAdapter(getActivity(), playListArrayListModel);
                        listPlayList.setAdapter(playListAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (WHICH_API == 102) {
            // Same parse as code 101, except that an empty result shows the registration prompt
            // instead.
            try {
                JSONObject jobj = new JSONObject(response);
                if (jobj.getString("error_code").equals("200")) {
                    ObjectMapper mapper = new ObjectMapper();
                    playListArrayListModel = mapper.readValue(response, PlayListArrayListModel.class);
                    if (playListArrayListModel.getResult().size() > 0) {
                        playListCount = playListArrayListModel.getResult().size();
                        PlayListAdapter playListAdapter = new PlayListAdapter(getActivity(), playListArrayListModel);
                        listPlayList.setAdapter(playListAdapter);
                    } else {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.please_register));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (WHICH_API == 103) {
            try {
                // The layouts are restored before the body is read, so the list comes back even
                // when creation fails.
                isPlaylistDialogOpen = true;
                rel_create_playList.setVisibility(View.GONE);
                rel_playlist.setVisibility(View.VISIBLE);
                rel_blank_playlist.setVisibility(View.VISIBLE);
                listPlayList.setVisibility(View.VISIBLE);
                iv_create_playlist.setVisibility(View.VISIBLE);
                tv_add_video.setVisibility(View.VISIBLE);
                iv_create_playlist.setBackgroundResource(R.drawable.circle_shape);
                iv_create_playlist.setImageResource(R.drawable.ic_playlist_add);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error_code").equals("200")) {
                        String message = jsonObject.getString("error_string");
                        // This exact server message shows a created toast and skips the save; any
                        // other 200 reply takes the new playlist id from result and saves the
                        // asset to it, which issues a 104 request.
                        if (message.equalsIgnoreCase("This playlist is already added")) {
                            AppUtils.showToast(getActivity(), "Your playlist has been created successfully");
                        } else {
                            AppUtils.hideKeyBoard(getActivity());
                            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                            saveVideoToPlayList(jsonObjectResult.getString("playlistid"));
                        }
                    } else {
                        // A non-200 reply shows the server's error_string, or a fixed text when
                        // that field is absent.
                        AppUtils.showToast(getActivity(), jsonObject.optString("error_string", "Unable to create playlist"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), "Unable to create playlist");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (WHICH_API == 104) {
            try {
                AppUtils.hideKeyBoard(getActivity());
                // The layouts collapse before the reply is checked, so the sheet closes on success
                // and failure alike.
                hideLayoutsOfPlayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A code of 200 means saved and 209 means the asset was already in the
                    // playlist; any other code shows the server's error_string.
                    if (jsonObject.getString("error_code").equals("200")) {
                        Toast.makeText(getActivity(), R.string.tv_asset, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("error_code").equals("209")) {
                        Toast.makeText(getActivity(), "Asset already added to playlist", Toast.LENGTH_SHORT).show();
                    } else {
                        String message = jsonObject.getString("error_string");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hideProgerssBar();
    }

    @Override
    public void onError(String response, int WHICH_API) {
        // The toast shows only while the fragment is attached, since getResources needs a host,
        // but the bar is hidden either way.
        hideProgerssBar();
        if (isAdded()) {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.server_error));
        }
    }

    private void showProgerssBar() {
        // progressBar stays null until initializeUIPlayList runs, or stays null if the lookup
        // finds no view; in either case both helpers do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgerssBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
