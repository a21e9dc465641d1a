/*
 * Colour values of a radio's settings, each kept as the string the API sends. There are getters
 * only, so instances come from deserialization, and nothing here checks the strings' format.
 */
package br.com.cyroto.bomsucesso.models.radio;

import java.io.Serializable;

public class Color implements Serializable {

    private String degradeTop;
    private String degradeBottom;
    private String icons;
    private String fonts;
    private String menu;
    private String player;

    public String getDegradeTop() {
        return degradeTop;
    }

    public String getDegradeBottom() {
        return degradeBottom;
    }

    public String getIcons() {
        return icons;
    }

    public String getFonts() {
        return fonts;
    }

    public String getMenu() {
        return menu;
    }

    public String getPlayer() {
        return player;
    }
}
