/*
 * One advert of a radio's settings, with getters only, so only deserialization of the radios list
 * fills it.
 */
package br.com.cyroto.bomsucesso.models.radio;

import java.io.Serializable;

public class Advert implements Serializable {

    private String local;
    private String type;
    private String link;
    private String valueAndroid;

    public String getLocal() {
        return local;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getValueAndroid() {
        return valueAndroid;
    }
}
