/*
 * Plays prompt sounds from the app's assets with at most one MediaPlayer at a time. setMediaSource
 * releases any current player and then opens, prepares and starts the new file, looping it if
 * asked. stop halts playback but keeps the player, while release frees it.
 */
package com.app.lib.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * 播放 assets 里的提示音
 */
class OcrMediaPlayer {
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Replaces whatever is playing. A file that cannot be opened or played is skipped silently.
     */
    fun setMediaSource(context: Context, fileName: String, loop: Boolean) {
        release()
        try {
            val player = MediaPlayer()
            // Stored before setup, so the release in the catch block also frees this player when a
            // later step throws.
            mediaPlayer = player
            context.assets.openFd(fileName).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            player.isLooping = loop
            player.prepare()
            player.start()
        } catch (e: Exception) {
            release()
        }
    }

    fun stop() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
