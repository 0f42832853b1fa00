/*
 * Shows a permission explanation dialog that the user cannot cancel. Its title, message, button
 * labels and click listeners are set through chained setters before show is called. The framework
 * calls onCreateDialog, which stores the host activity and has createDialog inflate the layout and
 * fill it from those fields, so values set after creation never appear. When permission tips are
 * given, buildMessageText joins them into one styled block that replaces the plain message.
 */
package com.dortefen.dynamic.permission.dialog

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dortefen.dynamic.permission.R
import com.dortefen.dynamic.permission.data.PermissionTip

internal class DefaultDialog : DialogFragment() {

    private lateinit var mContext: Activity
    private lateinit var mDialog: Dialog

    /**
     * When non-null and non-empty, these entries take the place of message in the dialog body.
     */
    private var permissionTips: Array<PermissionTip>? = null

    /**
     * The title lines of tips use this darker grey; their message lines use the lighter
     * messageColor.
     */
    private val titleColor = Color.parseColor("#333333")
    private val messageColor = Color.parseColor("#999999")

    private var mTitle = ""
    private var message = ""

    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    /**
     * Null keeps whatever label the layout already gives the button.
     */
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored after the activity is recreated has lost its content and listeners,
        // so it is closed instead of being shown empty.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and touches outside do not close the dialog, so it ends only through the
        // button listeners or an explicit dismiss.
        isCancelable = false
        // This must be assigned before createDialog runs, because that method builds the Dialog
        // from this lateinit activity.
        mContext = activity
        mDialog = createDialog()
        return mDialog
    }

    /**
     * Each setter returns this so calls can be chained. All of them must run before the dialog is
     * created, since createDialog reads the fields only then.
     */
    fun setTitle(title: String): DefaultDialog {
        mTitle = title
        return this
    }

    fun setMessage(message: String): DefaultDialog {
        this.message = message
        return this
    }

    fun setPositiveButton(
        positiveButtonText: String,
        listener: DialogInterface.OnClickListener
    ): DefaultDialog {
        this.positiveButtonText = positiveButtonText
        positiveListener = listener
        return this
    }

    fun setNegativeButton(
        negativeButtonText: String,
        listener: DialogInterface.OnClickListener
    ): DefaultDialog {
        this.negativeButtonText = negativeButtonText
        this.negativeListener = listener
        return this
    }

    fun setPermissionTitleAndMessage(permissionTips: Array<PermissionTip>): DefaultDialog {
        this.permissionTips = permissionTips
        return this
    }

    private fun buildMessageText(): SpannableStringBuilder {
        val messageTextSpannableStringBuilder = SpannableStringBuilder()
        // Null or empty tips give an empty builder, although createDialog only calls this when
        // tips exist.
        if (permissionTips == null || permissionTips!!.isEmpty()) {
            return messageTextSpannableStringBuilder
        }
        for (i in permissionTips!!.indices) {
            val title = permissionTips!![i].title
            val message = permissionTips!![i].message
            messageTextSpannableStringBuilder.append(title).appendln()
            // The span starts title.length + 1 back from the end, so it covers the title and the
            // single line break after it. For example, with an empty builder and the title Camera,
            // the length becomes 7 and the span runs from 0 to 7.
            messageTextSpannableStringBuilder.setSpan(
                ForegroundColorSpan(titleColor),
                messageTextSpannableStringBuilder.length - title.length - 1,
                messageTextSpannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Titles are 15 in size; the true flag makes that size density-independent instead of
            // raw pixels.
            messageTextSpannableStringBuilder.setSpan(
                AbsoluteSizeSpan(15, true),
                messageTextSpannableStringBuilder.length - title.length - 1,
                messageTextSpannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The message line is spanned the same way, one character past its text for the line
            // break, in the lighter color at size 14.
            messageTextSpannableStringBuilder.append(message).appendln()
            messageTextSpannableStringBuilder.setSpan(
                ForegroundColorSpan(messageColor),
                messageTextSpannableStringBuilder.length - message.length - 1,
                messageTextSpannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            messageTextSpannableStringBuilder.setSpan(
                AbsoluteSizeSpan(14, true),
                messageTextSpannableStringBuilder.length - message.length - 1,
                messageTextSpannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Blank line between entries, none after the last one
            if (i < permissionTips!!.size - 1) {
                messageTextSpannableStringBuilder.appendln()
            }
        }
        return messageTextSpannableStringBuilder
    }

    private fun createDialog(): Dialog {
        // The dialog uses the RequestDialog style, and the inflated layout is added as its content
        // at wrap-content size.
        val dialog = Dialog(mContext, R.style.RequestDialog)
        val view: View = (activity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater)
            .inflate(R.layout.defalut_dialog, null)
        val titleView = view.findViewById<TextView>(R.id.title)
        val messageView = view.findViewById<TextView>(R.id.message)
        titleView.text = mTitle
        // Non-empty tips replace the plain message. When tips are null or empty, message is shown
        // as it was set.
        if (permissionTips != null) {
            if (permissionTips!!.isNotEmpty()) {
                messageView.text = buildMessageText()
                // The styled list can run long, so up to 100 lines are allowed and the gravity set
                // for the plain message is cleared.
                messageView.maxLines = 100
                messageView.gravity = Gravity.NO_GRAVITY
                (view.findViewById<View>(R.id.view).layoutParams as ViewGroup.MarginLayoutParams).topMargin = 15
            } else {
                messageView.text = message
            }
        } else {
            messageView.text = message
        }
        val negativeButton = view.findViewById<Button>(R.id.negativeButton)
        val positiveButton = view.findViewById<Button>(R.id.positiveButton)
        negativeButtonText?.let { negativeButton.text = it }
        positiveButtonText?.let { positiveButton.text = it }
        // Both listeners receive the Dialog with which = 0 for either button. Nothing here
        // dismisses the dialog, so closing it is up to the listener.
        negativeButton.setOnClickListener { negativeListener?.onClick(dialog, 0) }
        positiveButton.setOnClickListener { positiveListener?.onClick(dialog, 0) }
        dialog.addContentView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        return dialog
    }

    /**
     * Exceptions raised while adding the fragment, such as after the activity has saved its state,
     * are printed instead of reaching the caller.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
