/*
 * Body of a channel's RDS address as parsed by getRDS: only the song now playing, with its titulo
 * and interprete in the nested Musica. There are getters only, so the JSON fills both.
 */
package br.com.cyroto.bomsucesso.models.rds;

/**
 * Now-playing feed of a channel.
 */
public class RDS {

    private Musica musicaPlay;

    public Musica getMusicaPlay() {
        return musicaPlay;
    }

    public static class Musica {

        private String titulo;
        private String interprete;

        public String getTitulo() {
            return titulo;
        }

        public String getInterprete() {
            return interprete;
        }
    }
}
