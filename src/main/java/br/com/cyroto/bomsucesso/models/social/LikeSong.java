/*
 * Body of POST /{radioid}/favorite-song: a song name, the like flag, the radio id and the
 * listener. With setters only, the app builds it and only serializes it out; the radio id also
 * goes in the path.
 */
package br.com.cyroto.bomsucesso.models.social;

import java.io.Serializable;

import br.com.cyroto.bomsucesso.models.listener.Listener;

public class LikeSong implements Serializable {

    private String nameMusic;
    private boolean like;
    private String radioId;
    private Listener listener;

    public void setNameMusic(String nameMusic) {
        this.nameMusic = nameMusic;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
