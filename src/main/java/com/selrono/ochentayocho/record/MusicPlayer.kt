package com.selrono.ochentayocho.record

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one audio file at a time; a new playUrl releases the previous player.
 */
class MusicPlayer(var context: Context, var completionListener: MediaPlayer.OnCompletionListener?) {
    private var player: MediaPlayer? = null

    fun playUrl(path: String) {
        player?.release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnCompletionListener(completionListener)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            // A file that cannot be played is skipped.
            e.printStackTrace()
        }
    }
}
