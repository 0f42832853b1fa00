/*
 * Shows a non-cancelable privacy consent dialog built from the HTML in a PrivacyContentBean, with
 * its links restyled and opened in a browser. The constructor stores the context, reads the theme
 * accent color and builds the dialog once, so show and hide only forward to that instance.
 * Pressing the positive button calls the listener's confirm. Pressing the negative button opens a
 * second prompt: its positive button brings the first dialog back, and its negative button calls
 * deny. Set the listener through setPrivacyListener before either button is pressed, because a
 * null listener makes the callbacks do nothing.
 */
package com.wb.college.kitimpl.kit.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.wb.college.kitimpl.kit.dialogviews.IDialogView
import com.wb.college.kitimpl.kit.listeners.IDialogListener
import com.wb.college.kitimpl.lib.model.IDialogMsg
import com.wb.college.kitimpl.lib.model.IPrivacyDialogMsg
import com.wb.college.kitimpl.lib.model.PrivacyContentBean
import com.wb.college.kitimpl.lib.utils.ColorUtil

class PrivacyDialogView(data: IPrivacyDialogMsg, context: Context) : IDialogView {

    private var listener: IDialogListener? = null

    private val privacyData = data
    private var mContext: Context? = null
    private var dialog: MaterialDialog? = null
    /**
     * Colors the positive buttons and the link text of both dialogs; it is 0 until init fills it.
     */
    private var accentColor: Int = 0

    init {
        setData(data)
        setContext(context)
        // Must run after setContext, which makes mContext non-null, and before createDialog, which
        // reads accentColor for the buttons and the link spans.
        accentColor = ColorUtil.getThemeAccentColor(mContext!!, android.R.attr.colorAccent)
        createDialog()
    }

    private fun setContext(context: Context) {
        mContext = context
    }

    override fun setData(msg: IDialogMsg) {}

    override fun show() {
        dialog?.show()
    }

    override fun hide() {
        dialog?.hide()
    }

    override fun setPrivacyListener(dialogListener: IDialogListener) {
        listener = dialogListener
    }

    private fun createDialog() {
        // This cast throws if content is not a PrivacyContentBean; IPrivacyDialogMsg only accepts
        // that type.
        val content = privacyData.content as PrivacyContentBean
        val privacyHtml = Html.fromHtml(content.tipContent)
        // Html.fromHtml turns each anchor tag into a URLSpan, and replaceUrlSpans swaps those
        // spans for CollegeUrlSpan.
        val linkedText = replaceUrlSpans(privacyHtml)
        dialog = MaterialDialog(mContext!!)
                .title(text = "服务协议和隐私政策")
                .cancelable(false)
                .message(text = linkedText) {
                    // Without LinkMovementMethod, taps on the spans never reach
                    // CollegeUrlSpan.onClick.
                    messageTextView.setMovementMethod(LinkMovementMethod.getInstance())
                }
                .positiveButton(text = "同意") {
                    listener?.confirm()
                }
                .negativeButton(text = "暂不同意") {
                    // Declining only opens a second prompt; neither dialog is cancelable, so each
                    // can only be left through a button.
                    showConfirmDialog()
                }
        dialog!!.getActionButton(WhichButton.POSITIVE).updateTextColor(accentColor)
        val negative = dialog!!.getActionButton(WhichButton.NEGATIVE)
        negative.updateTextColor(mContext!!.resources.getColor(android.R.color.darker_gray))
    }

    private inner class CollegeUrlSpan(url: String, val context: Context) : URLSpan(url) {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Replaces the default link look with accent-colored text that has no underline.
            ds.isUnderlineText = false
            ds.color = accentColor
        }

        override fun onClick(widget: View) {
            val uri = Uri.parse(url)
            val context = widget.context
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Passes the package name so the browser can reuse the same window for links from this
            // app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            try {
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // If no activity can open the link, the tap is only logged and the dialog stays
                // open.
                Log.w("URLSpan", "Actvity was not found for intent, $intent")
            }
        }


    }

    private fun replaceUrlSpans(sequence: CharSequence): SpannableString {
        val buffer = SpannableString(sequence)
        // getSpans returns an array copy, so removing spans inside the loop does not affect the
        // iteration.
        val spans = buffer.getSpans(0, buffer.length, URLSpan::class.java)
        val spansLength = spans.size
        for (i in 0 until spansLength) {
            val urlSpan = spans[i]
            val newSpan = CollegeUrlSpan(urlSpan.url, mContext!!)
            // The new span covers the old span's exact range. For example, a link over "terms" at
            // offsets 5 to 10 gets a CollegeUrlSpan at 5 to 10, and then the URLSpan is removed so
            // that only one clickable span is left.
            buffer.setSpan(newSpan, buffer.getSpanStart(urlSpan), buffer.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            buffer.removeSpan(urlSpan)
        }
        return buffer
    }


    private fun showConfirmDialog() {
        // A new prompt is built on every decline.
        val confirmDialog = MaterialDialog(mContext!!)
                .title(text = "您需要同意隐私政策才可继续使用应用")
                .cancelable(false)
                .message(text = "若不同意隐私政策，很遗憾我们将无法为你提供服务")
                .positiveButton(text = "查看提示") {
                    dialog?.show()
                }
                .negativeButton(text = "退出应用") {
                    listener?.deny()
                }
        confirmDialog.getActionButton(WhichButton.POSITIVE).updateTextColor(accentColor)
        val negative = confirmDialog.getActionButton(WhichButton.NEGATIVE)
        negative.updateTextColor(mContext!!.resources.getColor(android.R.color.darker_gray))
        confirmDialog.show()
    }


}
