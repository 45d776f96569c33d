package com.selrono.ochentayocho.record

import android.media.MediaRecorder
import java.io.File

/**
 * Records the microphone as AMR into the file given to start.
 */
class MyAudioRecorder {
    private var recorder: MediaRecorder? = null

    fun start(path: String) {
        try {
            val mediaRecorder = MediaRecorder()
            recorder = mediaRecorder
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(path)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // IOException from prepare or RuntimeException from start: nothing is recorded, and
            // the file is removed so the caller sees that the recording failed.
            e.printStackTrace()
            recorder?.release()
            recorder = null
            File(path).delete()
        }
    }

    fun stop() {
        val mediaRecorder = recorder ?: return
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stop throws when released right after start, before any audio was written.
            e.printStackTrace()
        }
        mediaRecorder.release()
    }
}
