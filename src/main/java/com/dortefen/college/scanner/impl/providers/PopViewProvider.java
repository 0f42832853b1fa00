/*
 * Shows or hides a bottom sheet that holds a caller-supplied view, as directed by the "method" and
 * "view" entries of the raw params. Method "close" dismisses the sheet; any other value, null
 * included, shows it. The sheet is created once per provider instance and reused, so close and
 * isShow only see the sheet that this instance showed.
 */
package com.dortefen.college.scanner.impl.providers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.college.scanner.impl.view.BottomSheet;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 弹窗控制类
 */
public class PopViewProvider extends AbsServiceProvider {
    /**
     * Created lazily on the first show and reused by later calls on this instance.
     */
    private BottomSheet bottomSheet;




    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity,params,iRequestCallBack,delegateCallBack);
        // Read from the raw params map, not from the parsed request data.
        String method = (String) params.get("method");
        View myView = (View) params.get("view");
        if(myView==null){
            Log.d("XXX myView","is null");
        }else{
            Log.d("XXX myView","is not null");
        }
        Log.d("XXX method = ",String.valueOf(method));
        Log.d("XXX method = ",String.valueOf(method));
        if("close".equals(method)){
            closeBottomSheet();
        }else{
            LinearLayout sheetView = null;
            if(params.get("view")!=null){
                // The view must be a LinearLayout or the cast throws. A missing view still opens
                // the sheet, with null passed to addSub.
                sheetView = (LinearLayout) params.get("view");
            }else{
                sheetView = null;
            }
            showBottomSheet(activity,sheetView);
        }



    }

    public void closeBottomSheet() {
        if(bottomSheet!=null){
            bottomSheet.dismiss();
        }
    }


    /**
     * Both overloads only run the base setup; the extra view or substate argument is ignored.
     */
    public void onCreate(Activity activity, HashMap<Object, Object> stringObjectMap, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack, View view) {
        super.onCreate(activity,stringObjectMap,iRequestCallBack,delegateCallBack);
    }

    public void onCreate(Activity activity, HashMap<Object, Object> stringObjectMap, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack, int substate) {
        super.onCreate(activity,stringObjectMap,iRequestCallBack,delegateCallBack);
    }

    public boolean isShow(){

        return bottomSheet != null && bottomSheet.isShowing();

    }



    private void showBottomSheet(final Activity activity, View view){
        if(bottomSheet==null){
            bottomSheet = new BottomSheet(activity);
        }
        // Removing before adding replaces the earlier content. With setCancelable(false),
        // dismissal is left to a close request.
        bottomSheet.removeSub();
        bottomSheet.addSub(view);
        bottomSheet.setCancelable(false);
        bottomSheet.show();
    }


}
