/*
 * One radio as GET /radios returns it: its id, name and Settings, filled only by deserialization.
 */
package br.com.cyroto.bomsucesso.models.radio;

import java.io.Serializable;

public class Radio implements Serializable {

    private String id;
    private String name;
    private Settings settings;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Settings getSettings() {
        return settings;
    }
}
