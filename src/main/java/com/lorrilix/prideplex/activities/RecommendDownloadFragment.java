/*
 * Lists offline downloads from the local database in a ListView, shows an empty state when nothing
 * remains, and can show a no-connection banner whose retry opens system settings. Built with a
 * code, it removes the matching row, caps the list at ten entries and keeps only rows with
 * download_status "3". Built without one, every stored row is shown whatever its status.
 */
package com.lorrilix.prideplex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.RecommendDownloadAdapter;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.utils.AppUtils;

import java.io.File;
import java.util.List;

public class RecommendDownloadFragment extends Fragment {

	private Activity activity;
	private RecommendDownloadAdapter downloadAdapter;
	private ListView listView;
	private List<OfflineModel> offlineData;
	private RelativeLayout rel_no_internet;
	private TextView tv_retry;
	private String code;

	LinearLayout lin_empty;

	public RecommendDownloadFragment() {
	}
	/**
	 * code names the row to leave out; the no-argument constructor skips all filtering.
	 */
	public RecommendDownloadFragment(String code) {
		this.code=code;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_download, container, false);
		activity = getActivity();
		offlineData = new DataBaseHelper(activity).getOfflineData();
		if (code != null) {
			// Records the last row whose code matches, ignoring case, and removes only that one.
			int pos = -1;
			for (int i = 0; i < offlineData.size(); i++) {
				if (code.equalsIgnoreCase(offlineData.get(i).code)) {
					pos = i;
				}
			}
			if (pos >= 0 && pos < offlineData.size()) {
				offlineData.remove(pos);
			}
			// Drops rows from the front until ten remain; for example, 14 rows lose the first 4.
			// The status filter runs afterwards, so the final list can be shorter than ten.
			while (offlineData.size() > 10) {
				offlineData.remove(0);
			}
			for(int i=0;i<offlineData.size();i++) {
				if (!offlineData.get(i).download_status.equalsIgnoreCase("3")) {
					offlineData.remove(i);
					// Steps back so the next pass rechecks the index that the removal shifted
					// down.
					i--;
				}
			}
		}
			lin_empty = view.findViewById(R.id.lin_empty);
			listView = view.findViewById(R.id.listView);
			rel_no_internet = view.findViewById(R.id.rel_no_internet);
			tv_retry = view.findViewById(R.id.tv_retry);

			downloadAdapter = new RecommendDownloadAdapter(activity,offlineData);
			listView.setAdapter(downloadAdapter);
			if (offlineData.size() == 0)
				lin_empty.setVisibility(View.VISIBLE);
			else
				lin_empty.setVisibility(View.GONE);

			((MainActivity) activity).loadMyDownloadFragmentColors();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String code = offlineData.get(position).code;
					String title = offlineData.get(position).title;

					Environment.getExternalStorageDirectory().toString();
					// The path is built under the app's private files directory from the row's
					// code; a code of abc gives Downloads/abc.mp4 there.
					File file = new File(activity.getFilesDir(), "/Downloads/" + code + ".mp4");


					String path = file.getAbsolutePath();

				}
			});

			return view;
		}


		public void showNoConnectionDialog() {
			rel_no_internet.setVisibility(View.VISIBLE);
			tv_retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
		}

		/**
		 * Hides the no-connection banner when online, otherwise shows it and wires the retry
		 * action.
		 */
		public void checkConnectionDialog() {
			if (AppUtils.isInternetOn(activity)) {
				rel_no_internet.setVisibility(View.GONE);
			} else {
				showNoConnectionDialog();
			}
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}

	}
