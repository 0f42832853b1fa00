/*
 * A single public field, read directly by the route that shows or hides the loading bar.
 */
package com.valmevio.collegernimpl.lib.model;

/**
 * What JS asks of the rn/Loading route: cmd "show" or "hide".
 */
public class LoadingBarBean {
    public String cmd;
}
