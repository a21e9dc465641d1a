/*
 * Stand-in for the rssparser library's Parser (com.prof.rssparser 2.x, not served by any
 * registry with this API): execute(url) fetches the feed with OkHttp off the main thread and
 * reads its <item>s with XmlPullParser; the listener given to onFinish, before or after, hears
 * the articles, or onError when the feed can't be fetched or isn't RSS.
 */
package com.prof.rssparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Parser {

    public interface OnTaskCompleted {
        void onTaskCompleted(ArrayList<Article> list);

        void onError();
    }

    private OnTaskCompleted listener;
    private ArrayList<Article> articles;
    private boolean done;

    public void execute(String url) {
        new Thread(() -> {
            ArrayList<Article> result;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                result = response.isSuccessful() ? parse(response.body().string()) : null;
            } catch (Exception e) {
                result = null;
            }
            finish(result);
        }).start();
    }

    public void onFinish(OnTaskCompleted listener) {
        synchronized (this) {
            this.listener = listener;
        }
        deliver();
    }

    private void finish(ArrayList<Article> result) {
        synchronized (this) {
            articles = result;
            done = true;
        }
        deliver();
    }

    private void deliver() {
        OnTaskCompleted target;
        synchronized (this) {
            if (!done || listener == null) return;
            target = listener;
            listener = null;
        }
        // The listener runs on the worker thread or on the thread that calls onFinish, not on the
        // main thread, where the library's 2.x delivers it through an AsyncTask.
        if (articles == null) target.onError();
        else target.onTaskCompleted(articles);
    }

    private static ArrayList<Article> parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        ArrayList<Article> list = new ArrayList<>();
        boolean rss = false;
        Article article = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("rss")) rss = true;
                else if (name.equals("item")) article = new Article();
                else if (article != null && name.equals("title")) article.setTitle(parser.nextText().trim());
                else if (article != null && name.equals("link")) article.setLink(parser.nextText().trim());
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                list.add(article);
                article = null;
            }
        }
        if (!rss) throw new IllegalArgumentException("not an RSS feed");
        return list;
    }
}
