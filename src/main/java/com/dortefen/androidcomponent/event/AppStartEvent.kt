package com.dortefen.androidcomponent.event

import android.app.Application

/** Posted once the application has been created. */
class AppStartEvent(val application: Application)
