/*
 * Body of POST /{radioid}/music-request. DialogMusicOrder builds it from the typed song, the
 * session's radio id and a listener holding only an id and a name. With setters only, it is only
 * written out.
 */
package br.com.cyroto.bomsucesso.models.social;

import java.io.Serializable;

import br.com.cyroto.bomsucesso.models.listener.Listener;

public class MusicRequest implements Serializable {

    private String nameMusic;
    private String radioId;
    private Listener listener;

    public void setNameMusic(String nameMusic) {
        this.nameMusic = nameMusic;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
