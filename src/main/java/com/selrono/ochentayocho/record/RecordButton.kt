package com.selrono.ochentayocho.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selrono.ochentayocho.utils.Constant
import java.io.File
import java.io.IOException

/**
 * Records while it is held down and ends the recording when it is released, or after MAX_TIME
 * seconds, whichever comes first.
 */
class RecordButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    interface RecordListener {
        fun recordEnd(filePath: String, recordTime: Int)
    }

    companion object {
        const val MAX_TIME = 60
        const val REQUEST_RECORD_AUDIO = 1
    }

    private var audioRecorder: MyAudioRecorder? = null
    private var recordListener: RecordListener? = null
    private var permissionActivity: Activity? = null
    private var filePath = ""
    private var recording = false
    /**
     * Whole seconds recorded so far, raised by cdRunnable once a second.
     */
    private var recordTime = 0
    private val cdHandler = Handler(Looper.getMainLooper())
    private val cdRunnable = object : Runnable {
        override fun run() {
            recordTime++
            if (recordTime >= MAX_TIME) {
                endRecord()
            } else {
                cdHandler.postDelayed(this, 1000)
            }
        }
    }

    fun setAudioRecord(audioRecord: MyAudioRecorder) {
        audioRecorder = audioRecord
    }

    fun setRecordListener(listener: RecordListener) {
        recordListener = listener
    }

    fun setActivity(activity: Activity) {
        permissionActivity = activity
    }

    fun resetRecordCd() {
        cdHandler.removeCallbacks(cdRunnable)
        recordTime = 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecord()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endRecord()
        }
        return true
    }

    private fun startRecord() {
        if (recording) {
            return
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionActivity?.let {
                ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
            }
            return
        }
        val dir = File(Constant.USER_VOICE_LOCAL)
        dir.mkdirs()
        val file = File(dir, System.currentTimeMillis().toString() + ".amr")
        try {
            file.createNewFile()
        } catch (e: IOException) {
            // The file is then missing, which the listener reports as a failed recording.
        }
        filePath = file.absolutePath
        recording = true
        resetRecordCd()
        audioRecorder?.start(filePath)
        cdHandler.postDelayed(cdRunnable, 1000)
    }

    /**
     * Runs on release or when the countdown reaches MAX_TIME; the release that follows a timed-out
     * recording finds recording false and does nothing.
     */
    private fun endRecord() {
        if (!recording) {
            return
        }
        recording = false
        cdHandler.removeCallbacks(cdRunnable)
        audioRecorder?.stop()
        recordListener?.recordEnd(filePath, recordTime)
    }
}
