/*
 * Binds one list of TvShowSeasonItemModel episodes and, for a tapped episode, finds which season
 * of seasonData it belongs to by searching each season's loaded episode list. Row taps write the
 * position and season index into SeasonEpisodeFragment's public fields, then call
 * AssetDetailActivity.playEpisode. Download taps pass the episode and the season's episode count
 * to downloadEpisode. Play and download requests reach the activity only when the context is an
 * AssetDetailActivity.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.fragments.SeasonEpisodeFragment;
import com.lorrilix.prideplex.models.SeasonEpisode.Season;
import com.lorrilix.prideplex.models.SeasonEpisode.SeasonData;
import com.lorrilix.prideplex.models.TvShowSeasonItemModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The episodes of the season shown in SeasonEpisodeFragment: picture, "E<n> · name", length and
 * synopsis. Tapping an episode records it in the fragment (mSelectedSeason, mSelectedItem, which
 * its refresh methods use) and asks the series screen to play it; its download icon asks the
 * series screen to download it.
 */
public class SeasonEpisodeRecyclerViewAdapter extends RecyclerView.Adapter<SeasonEpisodeRecyclerViewAdapter.ViewHolder> {

    private final SeasonEpisodeFragment fragment;
    private final Context context;
    private final List<TvShowSeasonItemModel> episodes;
    private final SeasonData seasonData;

    public SeasonEpisodeRecyclerViewAdapter(SeasonEpisodeFragment fragment, Context context, List<TvShowSeasonItemModel> episodes, SeasonData seasonData) {
        this.fragment = fragment;
        this.context = context;
        this.episodes = episodes;
        this.seasonData = seasonData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_season_episode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TvShowSeasonItemModel episode = episodes.get(position);
        // A null name becomes empty, and the prefix is added only for a non-empty episode number,
        // e.g. number "3" and name "Pilot" give "E3 · Pilot".
        String title = episode.name == null ? "" : episode.name;
        if (episode.episode_number != null && !episode.episode_number.isEmpty()) {
            title = "E" + episode.episode_number + " · " + title;
        }
        holder.title.setText(title);
        if (episode.duration != null && !episode.duration.isEmpty()) {
            holder.duration.setVisibility(View.VISIBLE);
            // the server sends an episode's length in seconds
            int seconds = Integer.parseInt(episode.duration);
            // Hours are seconds / 3600 and minutes the leftover whole minutes, with seconds
            // dropped: 3725 gives 1 and 2.
            holder.duration.setText(AppUtils.getDuration(String.valueOf(seconds / 3600), String.valueOf(seconds / 60 % 60)));
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        holder.synopsis.setText(episode.synopsis);
        // The premium badge shows only when content_availability is "paid", in any case.
        holder.premium.setVisibility("paid".equalsIgnoreCase(episode.content_availability) ? View.VISIBLE : View.GONE);

        String image;
        // With the filter type's cloudfront flag at "1", ImageUtils builds the URL from the bucket
        // and the cloudfront path; otherwise the plain thumbnail URL is used.
        if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
            image = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, episode.thumbnail_cloudfront_url, 480, 270);
        } else {
            image = episode.thumbnail;
        }
        // A null or blank URL skips Picasso and sets the placeholder directly.
        if (image != null && image.trim().length() > 0) {
            Picasso.get().load(image).fit().placeholder(R.drawable.assets_placeholder).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.assets_placeholder);
        }

        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or not yet laid out, so the tap is
            // ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection is recorded even when the context is not an AssetDetailActivity.
            fragment.mSelectedItem = adapterPosition;
            fragment.mSelectedSeason = seasonIndexOf(episodes.get(adapterPosition));
            if (context instanceof AssetDetailActivity) {
                ((AssetDetailActivity) context).playEpisode(episodes.get(adapterPosition), episodes);
            }
        });
        holder.download.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && context instanceof AssetDetailActivity) {
                // The season comes from the episode's lookup, so an episode found in no season
                // uses season 0. The count passed is the season's getSeasonEpisode when present,
                // otherwise the number of loaded episodes, e.g. 10 loaded and no count gives 10.
                Season season = seasonData.getResult().getSeason().get(seasonIndexOf(episodes.get(adapterPosition)));
                ((AssetDetailActivity) context).downloadEpisode(episodes.get(adapterPosition),
                        season.getSeasonEpisode() != null ? season.getSeasonEpisode() : episodes.size());
            }
        });
    }

    /** Index of the season whose loaded episodes hold this one, 0 when none does. */
    private int seasonIndexOf(TvShowSeasonItemModel episode) {
        // Each guard tolerates partly missing season data; contains compares with equals, not
        // identity.
        if (seasonData != null && seasonData.getResult() != null && seasonData.getResult().getSeason() != null) {
            List<Season> seasons = seasonData.getResult().getSeason();
            for (int i = 0; i < seasons.size(); i++) {
                if (seasons.get(i).getEpisode() != null && seasons.get(i).getEpisode().contains(episode)) {
                    return i;
                }
            }
        }
        // No season holds the episode, or there is no season data, so the first season is assumed.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null episode list shows no rows.
        return episodes == null ? 0 : episodes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView premium;
        final TextView title;
        final TextView duration;
        final TextView synopsis;
        final ImageView download;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_episode_image);
            premium = itemView.findViewById(R.id.iv_episode_premium);
            title = itemView.findViewById(R.id.tv_episode_title);
            duration = itemView.findViewById(R.id.tv_episode_duration);
            synopsis = itemView.findViewById(R.id.tv_episode_synopsis);
            download = itemView.findViewById(R.id.iv_episode_download);
        }
    }
}
