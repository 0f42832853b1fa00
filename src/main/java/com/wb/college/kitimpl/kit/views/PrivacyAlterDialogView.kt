/*
 * Builds a non-cancelable agreement-update dialog as soon as it is constructed, using HTML text
 * from the message's content, and offers show and hide over it. Links in that text are replaced
 * with spans drawn in the theme accent color with no underline. Clicking a link passes its URL to
 * the listener. The agree and decline buttons also report to that listener, which is set through
 * setPrivacyListener. Clicks made before a listener is set do nothing.
 */
package com.wb.college.kitimpl.kit.views

import android.content.Context
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.wb.college.kitimpl.kit.dialogviews.IDialogView
import com.wb.college.kitimpl.kit.listeners.IDialogListener
import com.wb.college.kitimpl.lib.model.IDialogMsg
import com.wb.college.kitimpl.lib.model.PrivacyAlterMsg
import com.wb.college.kitimpl.lib.model.PrivacyContentBean
import com.wb.college.kitimpl.lib.utils.ColorUtil

class PrivacyAlterDialogView(private val data: PrivacyAlterMsg, context: Context) : IDialogView {

    private var mContext: Context? = null
    private var materialDialog: MaterialDialog? = null
    private var dialogListener : IDialogListener? = null
    private var themeAccentColor = 0

    /**
     * The context must be stored first, because reading the accent color and building the dialog
     * both dereference it with !!.
     */
    init {
        setData(data)
        setContext(context)
        themeAccentColor = ColorUtil.getThemeAccentColor(mContext!!, android.R.attr.colorAccent)
        createDialog()
    }

    private fun setContext(context: Context) {
        mContext = context
    }

    override fun show() {
        if(materialDialog!=null){
            materialDialog?.show()
        }
    }

    override fun hide() {
        materialDialog?.hide()
    }

    override fun setPrivacyListener(dialogListener: IDialogListener) {
        this.dialogListener = dialogListener
    }

    private fun createDialog() {
        // The cast throws if the content is not a PrivacyContentBean.
        val spanned  = Html.fromHtml((data.content as PrivacyContentBean).tipContent)
        val linkedText = replaceUrlSpans(spanned)
        materialDialog = MaterialDialog(mContext!!)
            .title(res = null, text = "协议更新通知")
            .cancelable(false)
            .message (text = linkedText) {
                // Without a link movement method, the replaced spans would not receive clicks.
                messageTextView.movementMethod = LinkMovementMethod.getInstance()
            }
            .positiveButton(text = "同意") {
                dialogListener?.confirm()
            }
            .negativeButton(text = "不同意退出") {
                dialogListener?.deny()
            }
        // Button colors are applied after the dialog is built: the accent color for agree and gray
        // for decline.
        materialDialog!!.getActionButton(WhichButton.POSITIVE).updateTextColor(themeAccentColor)
        materialDialog!!.getActionButton(WhichButton.NEGATIVE).updateTextColor(mContext!!.resources.getColor(android.R.color.darker_gray))

    }

    /**
     * Copies the text and swaps each URL span for a CollegeUrlSpan over the same range, keeping
     * its URL.
     */
    private fun replaceUrlSpans(text: CharSequence):SpannableString{
        val spannable = SpannableString(text)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in spans){
            val url = span.url
            spannable.setSpan(CollegeUrlSpan(url,mContext!!),spannable.getSpanStart(span),spannable.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.removeSpan(span)
        }
        return spannable
    }

    private inner class CollegeUrlSpan(url: String, val context : Context) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = themeAccentColor
        }
        /**
         * The URL is parsed and turned back into a string, then handed on; super is not called, so
         * the link is not opened here.
         */
        override fun onClick(widget: View) {
            val schemeUrl = Uri.parse(url)
               dialogListener?.onClickContent(schemeUrl.toString())
        }
    }

    override fun setData(msg: IDialogMsg) {
    }
}
