/*
 * Lists trailers in a one-column RecyclerView, one titled row for each. The list travels in the
 * fragment's arguments as a Parcelable list under "trailers", so a re-created fragment rebuilds
 * the same rows. onCreateView replaces the field with that list before it attaches TrailerAdapter,
 * and the adapter reads the field each time it binds a row. A tap on a row calls play, which
 * passes the trailer's id and title to the hosting activity.
 */
package com.lorrilix.prideplex.trailer_previews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.LiveEventDetailActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Trailers" tab of a detail screen: one row per trailer; tapping it asks the screen to play
 * that trailer (playTrailerFromListing).
 */
public class TrailersPreviewsFragment extends Fragment {

    /**
     * Starts as an empty list so the field is never null before onCreateView. It can become null
     * there if the arguments lack the key, which is why getItemCount checks for null.
     */
    private List<NewTrailer> trailers = new ArrayList<>();

    public TrailersPreviewsFragment() {
    }

    public TrailersPreviewsFragment(List<NewTrailer> trailers) {
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        arguments.putParcelableArrayList("trailers", new ArrayList<>(trailers));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trailers_previews, container, false);
        if (getArguments() != null) {
            trailers = getArguments().getParcelableArrayList("trailers");
        }
        RecyclerView list = view.findViewById(R.id.recycler_trailers);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new TrailerAdapter());
        return view;
    }

    /**
     * Only the two detail activities are handled; under any other host, a tap does nothing.
     */
    private void play(NewTrailer trailer) {
        if (getActivity() instanceof LiveEventDetailActivity) {
            ((LiveEventDetailActivity) getActivity()).playTrailerFromListing(trailer.getTrailerId(), trailer.getTrailerTitle());
        } else if (getActivity() instanceof MoviesAssetDetailActivity) {
            ((MoviesAssetDetailActivity) getActivity()).playTrailerFromListing(trailer.getTrailerId(), trailer.getTrailerTitle());
        }
    }

    private class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trailer, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads the fragment's field at bind time, so the rows follow the list that
            // onCreateView set.
            NewTrailer trailer = trailers.get(position);
            holder.title.setText(trailer.getTrailerTitle());
            // The listener captures this bind's trailer; when a recycled holder is bound to
            // another position, its listener is replaced.
            holder.itemView.setOnClickListener(v -> play(trailer));
        }

        @Override
        public int getItemCount() {
            // Zero rows when the arguments had no list and the field came back null.
            return trailers == null ? 0 : trailers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_trailer_title);
            }
        }
    }
}
