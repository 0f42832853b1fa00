/*
 * Share API the app calls for text, image, link and applet shares. Each call takes the host
 * activity and a listener for its outcome, and handleResult passes a returning intent on to the
 * share that is running.
 */
package com.dortefen.collegeshareapi.services;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.collegeshareapi.interfaces.IShareListener;

/**
 * Share entry points offered to the rest of the app; results come back through the listener.
 */
public interface IShareService {

    void shareText(AppCompatActivity context, String title, IShareListener listener);

    void shareImage(AppCompatActivity context, String url, IShareListener listener);

    void shareUrl(AppCompatActivity context, String title, String content, String imageUrl, String thumb, String url, IShareListener listener);

    void shareApplets(AppCompatActivity context, String title, String desc, String url, String imageUrl, String cover,
                      String appId, String path, IShareListener listener);

    /**
     * Hands a result intent from the share target on to the running share.
     */
    void handleResult(Intent intent);

    void recycle();

    void init();
}
