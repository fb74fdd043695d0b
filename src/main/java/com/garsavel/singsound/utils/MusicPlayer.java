/*
 * Plays a short bundled sound clip, the finger_tip raw resource, through ExoPlayer. The
 * constructor builds a data source factory and a track selector. startPlay builds the player on
 * its first call through buildTipMediaSource, which starts playback as soon as the clip is ready.
 * Later calls rewind the same player to 0 and play again. release stops and frees the player and
 * clears the field, so the next startPlay builds a fresh player.
 */
package com.garsavel.singsound.utils;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.garsavel.cidian.nearme.gamecenter.R;

public class MusicPlayer {
    private Context context;
    private ExoPlayer mClickMediaPlayer = null;


    DataSource.Factory dataSourceFactory;
    /**
     * Passed to each player that buildTipMediaSource creates.
     */
    DefaultTrackSelector trackSelector;

    public MusicPlayer(Context context) {
        this.context = context;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()), bandwidthMeter);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
    }

    private void initializePlayer(Context context) {
    }


    public void buildTipMediaSource() {
        try {
            // A new player is built each time this runs. startPlay only calls it when the field is
            // null.
            mClickMediaPlayer = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            RawResourceDataSource resourceDataSource;
            MediaSource audioSource;
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.finger_tip));
            resourceDataSource = new RawResourceDataSource(context);
            // The resource is opened before getUri is read below, because the data source reports
            // its resolved URI only after open.
            resourceDataSource.open(dataSpec);
            // The factory hands back this one already-opened data source instance for every
            // request.
            DataSource.Factory factory = () -> resourceDataSource;
            audioSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(resourceDataSource.getUri()));
            // Setting play-when-ready before prepare makes the clip start as soon as loading
            // finishes. A failure to open the resource is only printed, not rethrown.
            mClickMediaPlayer.setPlayWhenReady(true); //run file/url source when ready
            mClickMediaPlayer.prepare(audioSource);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
    }

    public void startPlay() {
        if (mClickMediaPlayer != null) {
            // Rewinding to 0 replays the clip from the start even after an earlier play reached
            // the end.
            mClickMediaPlayer.seekTo(0);
            mClickMediaPlayer.setPlayWhenReady(true);
        } else {
            // create new
            buildTipMediaSource();
        }
    }

    /**
     * Stops and releases the player.
     */
    public void release() {
        if (mClickMediaPlayer != null) {
            mClickMediaPlayer.stop();
            mClickMediaPlayer.release();
            // Clearing the reference makes the next startPlay build a new player instead of
            // seeking a released one.
            mClickMediaPlayer = null;
        }
    }

}
