/*
 * Records a voice clip with a record button, plays it back, and then shows a control that opens
 * the match result screen. The button gets its recorder and end listener before it is given the
 * activity, and a recording that ends with an existing file both plays that file and reveals the
 * match control.
 */
package com.selrono.ochentayocho.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.record.MusicPlayer
import com.selrono.ochentayocho.record.MyAudioRecorder
import com.selrono.ochentayocho.record.RecordButton
import kotlinx.android.synthetic.main.activity_match_voice.*
import java.io.File

class MatchVoiceActivity : BaseActivity() {
    var mp: MusicPlayer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_voice)
        mp = MusicPlayer(this, null)
        img_back.setOnClickListener {
            finish()
        }
        tv_match.setOnClickListener {
            ARouter.getInstance().build("/app/matchresult").navigation(this)
        }
        img.setAudioRecord(MyAudioRecorder())
        img.setRecordListener(object : RecordButton.RecordListener {
            override fun recordEnd(filePath: String, recordTime: Int) {
                // The button's countdown is reset before the file is checked, so it is reset
                // whether or not the recording produced a file.
                img.resetRecordCd()
                val file = File(filePath)
                if (!file.exists()) {
                    showCustomToast("发生未知错误,请重试")
                } else {
                    tv_match.visibility = View.VISIBLE
                    // The player is created in onCreate and is only used here, after a recording
                    // ends, so it is already set when this runs.
                    mp!!.playUrl(filePath)
                }
            }
        })
        img.setActivity(this)
    }

}
