/*
 * Shows a list of news articles read from the RSS feed address in the stored settings. onCreate
 * loads the Settings from the injected session. setFragmentView then starts the fetch, or shows a
 * modal when the feed address is empty, and binds a NoticiaAdapter over newsList. getNews runs the
 * RSS Parser, and its callbacks return to the UI thread to refill newsList in place or report the
 * error. onAttach must run before getNews, because it stores the context used by the connectivity
 * check and the layout manager.
 */
package br.com.cyroto.bomsucesso.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.adapters.NoticiaAdapter;
import br.com.cyroto.bomsucesso.helpers.Sessao;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.models.radio.Settings;

import com.prof.rssparser.Article;
import com.prof.rssparser.Parser;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(BaseFragment.class)
public class NoticiasFragment extends Hilt_NoticiasFragment {

    private static String TAG = "br.com.cyroto.bomsucesso.fragments.NoticiasFragment";

    @Inject
    Sessao session;
    /**
     * Loaded once in onCreate, so it is set before setFragmentView reads the feed address from it.
     */
    private Settings settings;
    private Context context;
    /**
     * Created empty and never replaced: the parser callback clears and refills this same instance,
     * so the reference passed to the adapter stays the one that is updated.
     */
    private List<Article> newsList = new ArrayList<>();
    private NoticiaAdapter newsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the object stored under "SETTINGS"; the rest of the fragment dereferences it
        // without a null check.
        this.settings = session.getObject("SETTINGS", Settings.class);

        // This screen keeps the mini player visible, unlike PlayerFragment, which hides it.
        getParent().showMiniPlayer(true);
        
    }
    
    @Nullable
    @Override
    public View setFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reclycler, container, false);
        getParent().setTitulo(getString(R.string.news));

        // The fetch is started only for a non-empty feed address; otherwise the list stays empty
        // and only the modal is shown.
        if (!settings.getRss().isEmpty())
            getNews(settings.getRss());
        else
            getParent().showModal("Nenhuma notícia foi encontrada, tente novamente mais tarde!");

        RecyclerView recyclerView = view.findViewById(R.id.lista_recycler);

        newsAdapter = new NoticiaAdapter(getParent(), newsList);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(newsAdapter);
        // The tapped article's link opens in the parent's web view titled "Notícia"; the position
        // argument is not used.
        newsAdapter.setCustomButtonListner((position, link) -> getParent().showWebView("Notícia",link,null));
        
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for getNews's connectivity check and for the LinearLayoutManager built in
        // setFragmentView.
        this.context = context;
    }

    private void getNews(String rss) {

        // Without a connection this returns quietly: no progress, no modal, and the list stays
        // empty.
        if (!Utils.internetIsConnected(context))
            return;

        getParent().showProgress();
        Parser parser = new Parser();
        parser.execute(rss);
        parser.onFinish(new Parser.OnTaskCompleted() {

            @Override
            public void onTaskCompleted(@NonNull ArrayList<Article> noticias) {
                // Both callbacks touch views and the adapter, so they are posted to the UI thread
                // before doing anything else.
                getParent().runOnUiThread(() -> {
                    getParent().stopProgress();
                    
                    // Clearing before addAll replaces the contents instead of appending, and
                    // notifyDataSetChanged makes the adapter redraw every row.
                    newsList.clear();
                    newsList.addAll(noticias);
                    newsAdapter.notifyDataSetChanged();
                    
                });
            }

            @Override
            public void onError() {
                getParent().runOnUiThread(() -> {
                    // On error the progress indicator is stopped and a modal is shown; any
                    // articles already in the list stay as they are.
                    getParent().stopProgress();
                    getParent().showModal("Erro ao carregar notícias, tente novamente mais tarde.");
                });
            }
            
        });
        
    }

}
