package br.com.cyroto.bomsucesso.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.models.listener.Listener;
import br.com.cyroto.bomsucesso.service.ApiGateway;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Base of MainActivity's screens.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Calls whose answers act on this screen. They are dropped when its view is destroyed.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public abstract View setFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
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

    /**
     * Reads the listener with this id from the API off the main thread, stops the progress and
     * hands it to then, or shows the server error.
     */
    protected void readListener(String id, Consumer<Listener> then) {
        Observable.fromCallable(() -> new ApiGateway(getContext()).getClient().listenersIdGet(id))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener -> {
                    getParent().stopProgress();
                    then.accept(listener);
                }, e -> {
                    getParent().stopProgress();
                    Toast.makeText(getContext(), getString(R.string.erro_servidor), Toast.LENGTH_LONG).show();
                });
    }
}
