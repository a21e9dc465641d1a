/*
 * One stream of a radio, filled only from JSON. PlayerStreaming plays the url of the first
 * channel, and getRDS fetches now-playing data from rds as a full address.
 */
package br.com.cyroto.bomsucesso.models.radio;

import java.io.Serializable;

public class Channel implements Serializable {

    private String url;
    private String rds;
    private String streamingVideo;

    public String getUrl() {
        return url;
    }

    public String getRds() {
        return rds;
    }

    public String getStreamingVideo() {
        return streamingVideo;
    }
}
