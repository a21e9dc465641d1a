/*
 * Stand-in for the rssparser library's Article (com.prof.rssparser 2.x, not served by any
 * registry with this API): one item of an RSS feed.
 */
package com.prof.rssparser;

public class Article {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
