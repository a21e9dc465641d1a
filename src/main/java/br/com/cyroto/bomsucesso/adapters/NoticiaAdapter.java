/*
 * RecyclerView adapter over the caller's list of parsed RSS articles. Each row shows the article's
 * title. A tap on the row passes the row's position and the article's link to the listener that
 * was set, if any.
 */
package br.com.cyroto.bomsucesso.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.cyroto.bomsucesso.R;

import com.prof.rssparser.Article;

import java.util.List;

/**
 * The news list: each article's title; a tap hands its position and link to the listener.
 */
public class NoticiaAdapter extends RecyclerView.Adapter<NoticiaAdapter.ViewHolder> {

    /**
     * Receives the bound position and the article's link.
     */
    public interface CustomButtonListener {
        void onButtonClickListner(int position, String link);
    }

    private final Activity activity;
    private final List<Article> articles;
    /**
     * Optional; taps are ignored while it is null.
     */
    private CustomButtonListener customButtonListener;

    public NoticiaAdapter(Activity activity, List<Article> articles) {
        this.activity = activity;
        // The caller's list itself is kept, not a copy, so changes to it show after the usual
        // notify calls.
        this.articles = articles;
    }

    public void setCustomButtonListner(CustomButtonListener listener) {
        this.customButtonListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the row's layout params apply.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_noticia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Article article = articles.get(position);
        holder.titulo.setText(article.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read at tap time, so a listener set after binding still
            // receives taps.
            if (customButtonListener != null) customButtonListener.onButtonClickListner(position, article.getLink());
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView titulo;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused each time the holder is rebound.
            titulo = itemView.findViewById(R.id.txt_titulo);
        }
    }
}
