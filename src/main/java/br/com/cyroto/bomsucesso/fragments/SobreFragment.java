/*
 * About screen; it shows only its title, "Sobre", through titleView, which also shows the mini
 * player and sets the toolbar title.
 */
package br.com.cyroto.bomsucesso.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SobreFragment extends BaseFragment {

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return titleView("Sobre");
    }
}
