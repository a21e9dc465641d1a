/*
 * Podcast categories screen; it shows only its title, "Podcasts", with the mini player, through
 * titleView.
 */
package br.com.cyroto.bomsucesso.fragments.podcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.cyroto.bomsucesso.fragments.BaseFragment;

public class PodcastsCatFragment extends BaseFragment {

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return titleView("Podcasts");
    }
}
