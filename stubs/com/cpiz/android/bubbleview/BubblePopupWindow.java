// Stands in for BubblePopupWindow of the BubbleView library (com.cpiz.android:bubbleview), which no
// served registry has. Only the members the app calls: a PopupWindow that reports isShowing() and
// can dismiss().
package com.cpiz.android.bubbleview;

import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
}
