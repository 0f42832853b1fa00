/*
 * Posted by LogoutServiceProvider after sign-out; it carries no data.
 */
package com.dortefen.androidcomponent.event

class LoginOutEvent
