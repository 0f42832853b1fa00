/*
 * An activity that only runs its base class's creation and sets no layout or state of its own.
 */
package com.dortefen.collegeshareimp.kit.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
