/*
 * A short-lived activity that passes share result intents to ShareProxy.handleResult and then
 * finishes. Type 123 marks an instance that stays open and waits for a result through onNewIntent
 * or onActivityResult. Any other type handles its launching intent in onCreate and finishes at
 * once. The skipNextResume flag lets the first onResume after creation pass, so any later resume
 * without a result closes the activity.
 */
package com.dortefen.collegeshareimp.kit.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.collegeshareimp.kit.utils.ShareProxy;

import timber.log.Timber;

public class ShareInterceptActivity extends AppCompatActivity {

    private int mType ;
    private boolean skipNextResume =false;

    public static Intent newInstance(Context context, int type) {
        Intent intent = new Intent(context, ShareInterceptActivity.class);
        // An application context has no task for the new activity to join, so NEW_TASK must be
        // added there; an activity context needs no flag.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("share_activity_type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(ShareInterceptActivity.class.getSimpleName());
        // The resume that follows creation must not finish the activity, because it may still be
        // waiting for a result.
        skipNextResume = true;
        mType = getIntent().getIntExtra("share_activity_type", 0);
        // A missing extra reads as 0, which takes this branch: the launching intent is treated as
        // the result and the activity closes.
        if (mType != 123) {
            ShareProxy.handleResult(getIntent());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("shareActivity is new Intent");
        // getIntent() still returns the intent the activity was created with, because setIntent is
        // not called. So mType comes from the first launch, and the new intent only supplies the
        // result.
        mType = getIntent().getIntExtra("share_activity_type", 0);
        if (mType == 123) {
            ShareProxy.handleResult(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("activity result");
        if (mType == 123) {
            ShareProxy.handleResult(data);
        }
        finish();
    }
}
