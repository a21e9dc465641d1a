package br.com.cyroto.bomsucesso.player

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.core.content.ContextCompat
import br.com.cyroto.bomsucesso.helpers.Sessao
import br.com.cyroto.bomsucesso.models.radio.Settings
import java.util.function.IntConsumer

/**
 * The radio's one stream over the platform's MediaPlayer. The listener hears 2 while the stream
 * loads, 3 when it is ready, and 0 after each play or pause (isPlaying() tells which).
 */
object PlayerStreaming {

    /** Set when the player's service ends; MainActivity starts it again on its next resume. */
    var needsToRestartService = false

    var state = 1
        private set

    private var player: MediaPlayer? = null
    private var listener: IntConsumer? = null
    private var playWhenReady = false

    fun startService(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, PlayerService::class.java))
    }

    /** Prepares the first channel's stream of the stored SETTINGS. */
    fun prepareStreaming(context: Context, session: Sessao) {
        val url = session.getObject("SETTINGS", Settings::class.java).channels[0].url
        release()
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener {
                changeState(3)
                if (playWhenReady) play()
            }
            prepareAsync()
        }
        changeState(2)
    }

    fun playListener(listener: IntConsumer) {
        this.listener = listener
    }

    /** Starts or pauses the stream; while it loads, it starts as soon as it is ready. */
    fun play() {
        val player = player ?: return
        if (state != 3) {
            playWhenReady = true
            return
        }
        playWhenReady = false
        if (player.isPlaying) player.pause() else player.start()
        listener?.accept(0)
    }

    fun pause() {
        playWhenReady = false
        if (isPlaying()) play()
    }

    fun release() {
        player?.release()
        player = null
        playWhenReady = false
        state = 1
    }

    fun isPlaying(): Boolean = state == 3 && player?.isPlaying == true

    private fun changeState(state: Int) {
        this.state = state
        listener?.accept(state)
    }
}
