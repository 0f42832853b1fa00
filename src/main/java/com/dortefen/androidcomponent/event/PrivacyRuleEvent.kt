package com.dortefen.androidcomponent.event

import android.app.Application

/** Posted when the user agrees to the privacy rules. */
class PrivacyRuleEvent(val application: Application)
