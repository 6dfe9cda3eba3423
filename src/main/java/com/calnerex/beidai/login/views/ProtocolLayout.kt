/*
 * Compound view that inflates the member protocol layout into itself and exposes its checkbox and
 * two link texts. Tapping the agreement text opens its route through UrlRouter, and tapping the
 * privacy text opens its route through HBRouter.
 */
package com.calnerex.beidai.login.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.minebex.android.hbrouter.HBRouter
import com.calnerex.beidai.R
import com.calnerex.beidai.util.UrlRouter

class ProtocolLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * With this as the root, the layout is attached here and the root is returned, so the lookups
     * below search this view.
     */
    val itemView: View = LayoutInflater.from(context)
        .inflate(R.layout.beidai_member_protocol_layout, this)
    val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    val protocolText: TextView = itemView.findViewById(R.id.btn_protocol)
    val privacyText: TextView = itemView.findViewById(R.id.btn_privacy)

    /**
     * This init runs after the property initializers above, so both text views already exist when
     * their listeners are set.
     */
    init {
        protocolText.setOnClickListener { UrlRouter.open(context, "beidai://hb/base/user_agreement") }
        privacyText.setOnClickListener { HBRouter.open(context, "beidai://hb/base/privacy_policy") }
    }

}
