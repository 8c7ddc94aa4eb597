/*
 * Binds a season's podcast episodes to rows that show title, label, synopsis, artwork, play state,
 * a price badge, listening progress and download state. Each row reads its Episode from the shared
 * list and writes some changes back to it: stop positions are normalised and ref codes cleared.
 * Row taps either ask the hosting PodcastActivity to play, stop, close a preview or save an
 * episode offline, or open PacksActivity when the episode is not unlocked. The overflow button
 * reports through ItemClickEvent, and download status and percent are read from DataBaseHelper on
 * every bind. The Context passed in must be a PodcastActivity, because the click handlers cast it
 * to that class.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PodcastActivity;
import com.lorrilix.prideplex.database.DataBaseHelper;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.Podcast.Episode.Episode;
import com.lorrilix.prideplex.models.Podcast.Result;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.lorrilix.prideplex.utils.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PodcastEpisodesAdapter extends RecyclerView.Adapter<PodcastEpisodesAdapter.MyViewHolder> {
    /**
     * Used for inflation, resources, Glide, the database helper and starting activities, and cast
     * to PodcastActivity inside click handlers.
     */
    private Context mActivity;
    private Fragment fragment;
    private LayoutInflater inflater;
    private ArrayList<Episode> episodeList;
    private ItemClickEvent itemClickEvent;
    /**
     * Index of this season within the screen, passed back unchanged through ItemClickEvent so the
     * listener can tell which season's adapter fired.
     */
    private int seasonPosition;
    /**
     * Season number attached to the offline model and handed to saveOfflinePodcast when an episode
     * is downloaded.
     */
    private String seasonNumber;
    /**
     * Podcast-level data forwarded to saveOfflinePodcast alongside the episode.
     */
    private Result podcastData;

    public PodcastEpisodesAdapter(Fragment fragment, Context activity, ArrayList<Episode> episodeList, String seasonNumber, Result podcastData, int seasonPosition, ItemClickEvent itemClickEvent) {
        // The inflater is built once from the given context and reused for every row in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        this.fragment = fragment;
        this.episodeList = episodeList;
        this.seasonNumber = seasonNumber;
        this.podcastData = podcastData;
        this.seasonPosition = seasonPosition;
        this.itemClickEvent = itemClickEvent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; false leaves attaching the row to
        // RecyclerView.
        View view = inflater.inflate(R.layout.podcast_episode_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Callback for the overflow button, carrying the season index, the row position and whether
     * that episode's preview is currently playing.
     */
    public interface ItemClickEvent {
        void itemClick(int seasonPosition, int position, boolean isPlaying);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With recycling off, each holder is used for one position only, so listeners and view
        // states set below are not carried over to another episode.
        holder.setIsRecyclable(false);
        try {
            // Title is the episode number and name joined by ". ", for example 3 and "Intro" give
            // "3. Intro".
            holder.tvTitle.setText(episodeList.get(position).getNo() + ". " + episodeList.get(position).getName());
            if (episodeList.get(position).getHighlightedLabel() != null && !episodeList.get(position).getHighlightedLabel().isEmpty()) {
                holder.tvWriter.setVisibility(View.VISIBLE);
                holder.tvWriter.setText(episodeList.get(position).getHighlightedLabel());
            } else {
                holder.tvWriter.setVisibility(View.GONE);
            }
            try {
                // A null or empty stop value is replaced by "0" in the model itself, so the parse
                // below and later play taps see a number.
                if (episodeList.get(position).getSeekBarData().getStop() == null || episodeList.get(position).getSeekBarData().getStop().isEmpty()) {
                    episodeList.get(position).getSeekBarData().setStop("0");
                }

                // Any parse failure here, for example a null duration, jumps to the catch below,
                // which hides the time text and leaves the other views as they were.
                if (Integer.parseInt(episodeList.get(position).getSeekBarData().getStop()) > 0) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax(Integer.parseInt(episodeList.get(position).getSeekBarData().getDuration()));
                    holder.progressBar.setProgress(Integer.parseInt(episodeList.get(position).getSeekBarData().getStop()));
                    // Remaining time is duration minus stop, for example 600 and 150 give "450",
                    // which AppUtils formats for display.
                    String continueWatchDuration = AppUtils.getContinueWatchDuration(String.valueOf((Integer.parseInt(episodeList.get(position).getSeekBarData().getDuration())) - (Integer.parseInt(episodeList.get(position).getSeekBarData().getStop()))));
                    // When the formatter returns "0s" or "-1", the episode is treated as finished:
                    // the progress bar is hidden and the full length is shown instead of a
                    // remaining time.
                    if (continueWatchDuration.equals("0s") || continueWatchDuration.equals("-1")) {
                        holder.tvTime.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        // Blank or null hours, minutes and seconds each default to "0" before
                        // AppUtils builds the length text.
                        String duration = AppUtils.getDuration(episodeList.get(position).getHours() != null && !episodeList.get(position).getHours().isEmpty() ? episodeList.get(position).getHours() : "0", episodeList.get(position).getMin() != null && !episodeList.get(position).getMin().isEmpty() ? episodeList.get(position).getMin() : "0", episodeList.get(position).getSec() != null && !episodeList.get(position).getSec().isEmpty() ? episodeList.get(position).getSec() : "0");
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(duration);
                        // Resetting stop to "0" in the model makes the next row tap start playback
                        // from the beginning.
                        episodeList.get(position).getSeekBarData().setStop("0");
                    } else {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(continueWatchDuration + " left");
                    }
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    String duration = AppUtils.getDuration(episodeList.get(position).getHours() != null && !episodeList.get(position).getHours().isEmpty() ? episodeList.get(position).getHours() : "0", episodeList.get(position).getMin() != null && !episodeList.get(position).getMin().isEmpty() ? episodeList.get(position).getMin() : "0", episodeList.get(position).getSec() != null && !episodeList.get(position).getSec().isEmpty() ? episodeList.get(position).getSec() : "0");
                    // An empty formatted length hides the time text rather than showing a blank
                    // line.
                    if (!duration.isEmpty()) {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(duration);
                    } else {
                        holder.tvTime.setVisibility(View.GONE);
                    }
                }

                // Reads stop after the branch above, which may just have reset it to "0".
                String duration = episodeList.get(position).getSeekBarData().getDuration();
                String stop = episodeList.get(position).getSeekBarData().getStop();
                int stopInt = Integer.parseInt(stop != null && !stop.equalsIgnoreCase("") ? stop : "0");
                // Artwork is dimmed to half opacity once stop reaches or passes the duration, for
                // example stop 600 with duration 600.
                if (stopInt >= Integer.parseInt(duration)) {
                    holder.ivLogo.setAlpha((float) 0.5);
                } else {
                    holder.ivLogo.setAlpha((float) 1.0);
                }

            } catch (Exception e) {
                holder.tvTime.setVisibility(View.GONE);
                e.printStackTrace();
            }

            if (episodeList.get(position).getSynopsis() != null && !episodeList.get(position).getSynopsis().isEmpty()) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.tvDescription.setText(episodeList.get(position).getSynopsis());
            } else {
                holder.tvDescription.setVisibility(View.GONE);
            }

            holder.tvDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the synopsis toggles it between 3 and 100 lines; any other max-line
                    // value is left unchanged.
                    if (holder.tvDescription.getMaxLines() == 3) {
                        holder.tvDescription.setMaxLines(100);
                    } else if (holder.tvDescription.getMaxLines() == 100) {
                        holder.tvDescription.setMaxLines(3);
                    }
                }
            });

            // When the global filter type enables the CDN, the image URL is built by ImageUtils
            // from the bucket and a 480 by 480 size; otherwise the episode's plain image URL is
            // loaded with a rounded transformation.
            if (MainActivity.filterType.is_cloudfront_enabled.equals("1")) {
                Picasso.get()
                        .load(new ImageUtils().getImageUrl(MainActivity.filterType.bucket, episodeList.get(position).getImageSquareCloudfrontUrl(), 480, 480))
                        .placeholder(R.drawable.square_placeholder)
                        .into(holder.ivLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed load falls back to the square placeholder so the row
                                // never keeps a stale or empty image.
                                e.printStackTrace();
                                holder.ivLogo.setImageResource(R.drawable.square_placeholder);
                            }
                        });
            } else {
                if (episodeList.get(position).getImage() != null && !episodeList.get(position).getImage().isEmpty()) {
                    Picasso.get().load(episodeList.get(position).getImage()).fit().transform(new RoundedTransformation(10, 0, true, true)).placeholder(R.drawable.square_placeholder).into(holder.ivLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            holder.ivLogo.setImageResource(R.drawable.square_placeholder);
                        }
                    });

                } else {
                    // Without an image URL, the placeholder is set directly and Picasso is not
                    // called.
                    holder.ivLogo.setImageResource(R.drawable.square_placeholder);
                }
            }

            // Preview state takes precedence: while a preview plays, the music-playing branch is
            // skipped, so title colour, animation and play icon are not updated.
            if (episodeList.get(position).isPreviewPlaying()) {
                holder.ivPreview.setVisibility(View.VISIBLE);
                // Glide plays the bundled raw preview asset in the preview image view.
                Glide.with(mActivity).load(R.raw.preview).into(holder.ivPreview);
                holder.ivPreview.setClickable(true);
            } else {
                holder.ivPreview.setVisibility(View.GONE);
                if (episodeList.get(position).isMusicPlaying()) {
                    // The currently playing episode gets the accent title colour, a running Lottie
                    // animation and a pause icon; other rows get the normal colour, a stopped and
                    // hidden animation and a play icon.
                    holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.button_color));
                    holder.laMusic.setVisibility(View.VISIBLE);
                    holder.laMusic.playAnimation();
                    holder.ivPlay.setImageResource(R.drawable.ic_pause_circle);

                } else {
                    holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.color_text_enable));
                    holder.laMusic.cancelAnimation();
                    holder.laMusic.setVisibility(View.GONE);
                    holder.ivPlay.setImageResource(R.drawable.ic_play_circle);

                }
            }

            // A hide tag of "1" suppresses the badge even when availability is set. A null hide
            // tag throws, and the outer catch then skips every binding step below.
            if (episodeList.get(position).getHideTag().equals("1")) {
                holder.ivPremium.setVisibility(View.GONE);
            } else if (episodeList.get(position).getContentAvailability() != null && episodeList.get(position).getContentAvailability().equalsIgnoreCase("free")) {
                holder.ivPremium.setVisibility(View.VISIBLE);
                holder.ivPremium.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.free_tag));
            } else if (episodeList.get(position).getContentAvailability() != null && episodeList.get(position).getContentAvailability().equalsIgnoreCase("paid")) {
                holder.ivPremium.setVisibility(View.VISIBLE);
                holder.ivPremium.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.premium_icon));
            } else {
                holder.ivPremium.setVisibility(View.GONE);
            }

            // Tapping the preview overlay asks the host activity to close the preview.
            holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PodcastActivity) mActivity).closePreview();
                }
            });

            holder.frCircularDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Downloading is allowed only when isPackActive returns exactly 1.
                    if (episodeList.get(position).isPackActive() == 1) {
                        // The charge code is stored in MainActivity's static field before the
                        // download starts.
                        MainActivity.currentChargeCode = episodeList.get(position).getCode();
                        // The ref code is cleared on the shared episode before the offline model
                        // is built from it.
                        episodeList.get(position).setRefCode("");
                        OfflineModel offlineModel = new AppUtils().makeOffLinePodcastModelNew(episodeList.get(position), seasonNumber);
                        // total_episode is the size of this season's list at the moment of the
                        // click.
                        offlineModel.total_episode = String.valueOf(episodeList.size());
                        ((PodcastActivity) mActivity).saveOfflinePodcast(episodeList.get(position).getDownloadUrl(), offlineModel, position, seasonNumber, podcastData);
                    } else {
                        Intent intent = new Intent(mActivity, PacksActivity.class);
                        // Free episodes open the packs screen with an empty charge code; others
                        // pass the episode code.
                        if ("free".equalsIgnoreCase(episodeList.get(position).getContentAvailability())) {
                            intent.putExtra("charge_code", "");
                        } else {
                            intent.putExtra("charge_code", episodeList.get(position).getCode());
                        }
                        // CLEAR_TOP with SINGLE_TOP reuses an existing PacksActivity instance in
                        // the task instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(intent);
                    }
                }
            });

            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is the one captured at bind time, which stays valid because holders
                    // are not recycled.
                    itemClickEvent.itemClick(seasonPosition, position, episodeList.get(position).isPreviewPlaying());
                }
            });

            holder.itemView.setOnClickListener(v -> {
                // The charge code is recorded on every row tap, whether or not playback is
                // allowed.
                MainActivity.currentChargeCode = episodeList.get(position).getCode();
                // Free episodes and episodes with an active pack play from their stored stop
                // value, or from 0 if it is empty; all others stop any current playback and open
                // the packs screen.
                if ("free".equalsIgnoreCase(episodeList.get(position).getContentAvailability()) || episodeList.get(position).isPackActive() == 1) {
                    if (episodeList.get(position).getSeekBarData().getStop() != null && !episodeList.get(position).getSeekBarData().getStop().isEmpty()) {
                        ((PodcastActivity) mActivity).playPodcast(episodeList.get(position).getCode(), Integer.parseInt(episodeList.get(position).getSeekBarData().getStop()));
                    } else {
                        ((PodcastActivity) mActivity).playPodcast(episodeList.get(position).getCode(), 0);
                    }
                } else {
                    ((PodcastActivity) mActivity).stopPodcast();
                    Intent intent = new Intent(mActivity, PacksActivity.class);
                    intent.putExtra("charge_code", episodeList.get(position).getCode());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);
                }
            });

            // A new helper is created on each bind, and download status is looked up by episode
            // code.
            DataBaseHelper dataBaseHelper = new DataBaseHelper(mActivity);
            String status;
            // The type selects the lookup: "pc_episode" uses the episode-specific query, any other
            // type uses the general asset query.
            if (episodeList.get(position).getType().equalsIgnoreCase("pc_episode")) {
                status = dataBaseHelper.getAssetDownloadStatusEpisode(episodeList.get(position).getCode());
            } else {
                status = dataBaseHelper.getAssetDownloadStatus(episodeList.get(position).getCode());
            }
            if (status != null) {
                // Statuses "1" and "2" show the pause icon with the stored percent; a percent of 0
                // leaves the progress unchanged, and a non-numeric percent throws into the outer
                // catch.
                if (status.equalsIgnoreCase("2") || status.equalsIgnoreCase("1")) {
                    holder.frCircularDownload.setVisibility(View.VISIBLE);
                    String per = dataBaseHelper.getEpidosePercent(episodeList.get(position).getCode());
                    holder.circularProgressbar.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(per) > 0) {
                        holder.circularProgressbar.setProgress(Math.round(Integer.parseInt(per)));
                    }
                    holder.ivDownload.setImageResource(R.drawable.download_pause);
                } else if (status.equalsIgnoreCase("4")) {
                    String per = dataBaseHelper.getEpidosePercent(episodeList.get(position).getCode());
                    holder.frCircularDownload.setVisibility(View.VISIBLE);
                    holder.circularProgressbar.setVisibility(View.VISIBLE);
                    holder.circularProgressbar.setProgress(Math.round(Integer.parseInt(per)));
                    holder.ivDownload.setImageResource(R.drawable.download_resume);
                } else if (status.equalsIgnoreCase("3")) {
                    holder.frCircularDownload.setVisibility(View.VISIBLE);
                    holder.circularProgressbar.setVisibility(View.VISIBLE);
                    holder.circularProgressbar.setProgress(0);
                    holder.ivDownload.setImageResource(R.drawable.ic_download_completed);

                } else if (status.equalsIgnoreCase("5")) {
                    holder.frCircularDownload.setVisibility(View.VISIBLE);
                    holder.circularProgressbar.setVisibility(View.VISIBLE);
                    holder.ivDownload.setImageResource(R.drawable.download_resume);
                }
            } else {
                // With no stored status the download frame is hidden, and the ring and icon are
                // reset so nothing stale appears if the frame is shown.
                holder.frCircularDownload.setVisibility(View.GONE);
                holder.circularProgressbar.setVisibility(View.VISIBLE);
                holder.circularProgressbar.setProgress(0);
                holder.ivDownload.setImageResource(R.drawable.download_resume);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return episodeList != null ? episodeList.size() : 0;
    }

    /**
     * Looks up each row's child views once, at creation, so binding only reads the cached
     * references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo, ivPlay, ivDownload, ivMore, ivPremium, ivPreview;
        TextView tvTitle, tvWriter, tvDescription, tvTime;
        ProgressBar progressBar, circularProgressbar;
        FrameLayout frCircularDownload;
        LottieAnimationView laMusic;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvWriter = itemView.findViewById(R.id.tvWriter);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            progressBar = itemView.findViewById(R.id.progressBar);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            ivMore = itemView.findViewById(R.id.ivMore);
            frCircularDownload = itemView.findViewById(R.id.frCircularDownload);
            circularProgressbar = itemView.findViewById(R.id.circularProgressbar);
            laMusic = itemView.findViewById(R.id.laMusic);
            ivPremium = itemView.findViewById(R.id.ivPremium);
            ivPreview = itemView.findViewById(R.id.ivPreview);
        }
    }
}
