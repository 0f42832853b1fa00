/*
 * React Native module that lets JavaScript ask ResultActivity for a value and receive it in a
 * callback. getResult stores the JS callback and starts ResultActivity for result from the hosting
 * activity's current RN fragment. The answer returns through onActivityResult, which passes the
 * "result" string extra to the stored callback. Only one callback is held at a time, so a new
 * getResult call replaces a pending one.
 */
package com.valmevio.collegernimpl.kit.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.valmevio.collegernimpl.kit.activities.CollegeActivity;
import com.valmevio.collegernimpl.kit.activities.ResultActivity;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.IRNInitialInterface;

public class ResultManager extends WubaReactContextBaseJavaModule {

    public ResultManager(ReactApplicationContextWrapper context) {
        super(context);
    }

    /**
     * Used both when launching ResultActivity and when filtering results, so results for other
     * requests are ignored.
     */
    private static  final int REQUESTCODE = 0x111;

    private Callback callback;
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        //如果没有callback
        if(callback == null){
            return;
        }
        if(requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK){
            String result = data.getStringExtra("result");
            callback.invoke(result);//给RN传值，JS接收到值
            // A React Native callback may be invoked only once, so it is dropped after use; other
            // request codes or a non-OK result leave it pending.
            callback = null;
        }
    }

    @ReactMethod
    public void getResult(Callback cb){

        // Stored before any launch, so it stays set even when no host or fragment is found.
        callback = cb;
        Activity act = getActivity();
        Intent intent = null;
        // CollegeActivity is checked first, and other hosts implementing IRNInitialInterface take
        // the second branch; launching from the fragment sends the result to that fragment's
        // onActivityResult.
        if(act != null && act instanceof  CollegeActivity){

            CollegeActivity collegeActivity = (CollegeActivity) act;
            if(collegeActivity.getCurrentRNFragment() != null){
                intent = new Intent(getActivity(), ResultActivity.class);
                collegeActivity.getCurrentRNFragment().startActivityForResult(intent, REQUESTCODE);
            }

        }else if(act != null && act instanceof IRNInitialInterface) {
            intent = new Intent(getActivity(), ResultActivity.class);

            IRNInitialInterface rnContainer = (IRNInitialInterface) act;
            rnContainer.getCurrentRNFragment().startActivityForResult(intent, REQUESTCODE);
        }
    }
}
