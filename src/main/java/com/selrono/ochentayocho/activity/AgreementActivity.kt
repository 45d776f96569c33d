/*
 * Displays one of two fixed texts, privacy or user agreement, picked by an Int extra; the back
 * image closes the screen.
 */
package com.selrono.ochentayocho.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selrono.ochentayocho.R

/**
 * Shows the privacy text when the Int extra "type" is 1 and the user agreement when it is 2.
 */
class AgreementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        // Only 2 selects the user agreement; a missing extra defaults to 1, and any other value,
        // such as 0 or 3, shows the privacy text.
        if (intent.getIntExtra("type", 1) == 2) {
            findViewById<TextView>(R.id.tv_title).setText(R.string.agreement_user_title)
            findViewById<TextView>(R.id.tv_content).setText(R.string.agreement_user_text)
        } else {
            findViewById<TextView>(R.id.tv_title).setText(R.string.agreement_privacy_title)
            findViewById<TextView>(R.id.tv_content).setText(R.string.agreement_privacy_text)
        }
    }
}
