/*
 * Posted by SMSCodeFragment after a successful sign-in; it carries no data.
 */
package com.dortefen.androidcomponent.event

class LoginEvent
