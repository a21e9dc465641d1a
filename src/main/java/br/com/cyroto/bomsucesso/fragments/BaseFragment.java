package br.com.cyroto.bomsucesso.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.cyroto.bomsucesso.activities.MainActivity;

/**
 * Base of MainActivity's screens.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setFragmentView(inflater, container, savedInstanceState);
    }

    public MainActivity getParent() {
        return (MainActivity) getActivity();
    }

    /**
     * Back on any screen but the player returns to the player.
     */
    public void onBackPressedOnFrag() {
        getParent().backToFirstFragment();
    }

    /**
     * The view of a screen that shows only its title, with the mini player.
     */
    protected View titleView(String title) {
        getParent().showMiniPlayer(true);
        getParent().setTitulo(title);
        TextView view = new TextView(getContext());
        view.setText(title);
        return view;
    }
}
