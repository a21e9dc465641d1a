/*
 * A radio's settings, nested in Radio and read-only. PlayerStreaming reads this object back from
 * the session under SETTINGS and plays channels.get(0), so the channel list must hold at least one
 * entry there. Adverts and color are passed through as they arrive.
 */
package br.com.cyroto.bomsucesso.models.radio;

import java.io.Serializable;
import java.util.List;

public class Settings implements Serializable {

    private String radioId;
    private String logo;
    private String announcement;
    private String rss;
    private List<Channel> channels;
    private List<Advert> adverts;
    private Color color;

    public String getRadioId() {
        return radioId;
    }

    public String getLogo() {
        return logo;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getRss() {
        return rss;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Advert> getAdverts() {
        return adverts;
    }

    public Color getColor() {
        return color;
    }
}
