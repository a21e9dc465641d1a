/*
 * A podcast's screen, shown as its title with the mini player. MainActivity can call pausePodcast
 * to pause its MediaPlayer.
 */
package br.com.cyroto.bomsucesso.fragments.podcast;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.cyroto.bomsucesso.fragments.BaseFragment;

/**
 * A podcast's screen. MainActivity pauses its player when the radio's stream plays.
 */
public class PodcastsFragment extends BaseFragment {

    private MediaPlayer mediaPlayer;

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return titleView("Podcast");
    }

    public void pausePodcast() {
        // Does nothing unless a player exists and is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }
}
