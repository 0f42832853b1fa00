/*
 * Signs a user in to a training session from request data: the header and body are taken from the
 * request JSON, the stored session cookie is added, and both are posted through
 * ApiWrapperUtils.signIn. The response is parsed into an EmployeeEntity on the UI thread, and a
 * success or error layout is inflated and handed to a pop-view delegate from the router once the
 * current activity's progress indicator is closed. The success view's detail link opens a web page
 * built from the body's taskId and courseId. bodyMap and popDelegate are fields because these
 * later callbacks read them.
 */
package com.college.signimpl.providers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.college.signimpl.R;
import com.college.signimpl.entity.EmployeeEntity;
import com.college.signimpl.http.ok.ApiWrapperUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.internal.LinkedTreeMap;
import com.valmevio.basekit.kit.basekit.ActivityManagers;
import com.valmevio.scanapi.cube.interfaces.SwitchProgressBar;
import com.valmevio.utilimpl.cookie.CookieProcess;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TrainingSignProvider extends AbsServiceProvider {
    // Untyped parsing keeps whole JSON numbers as Long, so a taskId of 12 stays "12", not "12.0".
    public Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /**
     * Resolved lazily on the first response and then reused for every later pop view from this
     * provider instance.
     */
    public FakeActivityDelegate popDelegate;
    /**
     * Set in onCreate and read later by the response and click callbacks, so it must stay the body
     * of the latest request.
     */
    public LinkedTreeMap bodyMap;
    public ImageView mClose;
    /**
     * Holds whichever success or error layout was last inflated; the close button is looked up
     * inside it.
     */
    public LinearLayout popView;


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, params, requestCallBack, delegateCallBack);
        JsonElement data = requestProviderBean.data;
        // Without a data object (e.g. a scanned code with no data) there is nothing to sign in with.
        if (!(data instanceof JsonObject)) {
            callbackFail(-1, "参数错误");
            return;
        }

        // The timestamp is read as a string before the map conversion, so it is sent as the
        // request gave it. The string is written back into the header below.
        String timestamp = ((JsonObject) data).getAsJsonObject("header").get("timestamp").getAsString();
        // The data object must hold a "header" object with "timestamp" and a "body" object.
        // Otherwise the calls around here throw before any request is sent.
        LinkedTreeMap<String, LinkedTreeMap> dataMap = gson.fromJson(data, LinkedTreeMap.class);
        // Gson gives nested JSON objects as LinkedTreeMap values, so the header and body come back
        // as maps that can be edited and passed on.
        LinkedTreeMap headerMap = dataMap.get("header");
        // Replaces the header timestamp parsed as a number with the string read earlier, so the
        // request carries it unchanged.
        headerMap.put("timestamp", timestamp);
        bodyMap = dataMap.get("body");

        String bodyText = bodyMap.toString();
        // The stored cookies for the college host, keyed by cookie name, each holding a map with a
        // "value" entry.
        HashMap<String, HashMap<String, Object>> cookie = CookieProcess.getInstance().getCookie("https://college.example/");
        // Only a non-empty cookie map counts as logged in; null or empty goes to the toast branch.
        if (cookie != null && cookie.size() != 0) {
            // A non-empty cookie map must contain daxue_session_id, and its value is sent as the
            // request's cookie header.
            headerMap.put("cookie", "daxue_session_id=" + cookie.get("daxue_session_id").get("value"));
            try {
                // The callbacks run later; each one posts UI work with runOnUiThread instead of
                // touching views from the thread that delivers them.
                ApiWrapperUtils.getApiWrapperUtils().signIn(headerMap, bodyMap, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On network failure no pop view is shown; the current activity's
                        // progress indicator is closed as after a response.
                        Activity currentActivity = ActivityManagers.Companion.getINSTANCE().getCurrentActivity();
                        if (currentActivity instanceof SwitchProgressBar) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((SwitchProgressBar) currentActivity).close();
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Activity currentActivity = ActivityManagers.Companion.getINSTANCE().getCurrentActivity();
                        // The body is read here, before posting to the UI thread, because string()
                        // reads the stream and can be called only once.
                        String responseBody = response.body().string();
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                EmployeeEntity employeeEntity = null;
                                try {
                                    // On a parse failure employeeEntity stays null and is replaced
                                    // just below.
                                    employeeEntity = gson.fromJson(responseBody, EmployeeEntity.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                // An empty or non-JSON body has no code of 200, so the error view
                                // is shown.
                                if (employeeEntity == null) {
                                    employeeEntity = new EmployeeEntity();
                                }
                                String msg = employeeEntity.getMsg();
                                int code = employeeEntity.getCode();
                                // On code 200 this data is expected to be non-null, since its
                                // getters are called without a check.
                                EmployeeEntity.Employee data = employeeEntity.getData();
                                //成功和失败分别显示不同的弹框
                                if (code == 200) {
                                    String employeeName = data.getEmployeeName();
                                    String courseName = data.getCourseName();
                                    String signPeople = data.getSignPeople();
                                    String totalPeople = data.getTotalPeople();

                                    // Inflated with no parent; the pop-view delegate receives it
                                    // and shows it.
                                    popView = (LinearLayout) View.inflate(currentActivity, R.layout.pop_view_success, null);
                                    TextView detail = popView.findViewById(R.id.detail);
                                    detail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The ids come from the Gson-parsed body; a numeric
                                            // taskId of 12 appears in the path as "12".
                                            String url = "https://college.example/app#/sigin/" + bodyMap.get("taskId") + "/"+bodyMap.get("courseId");
                                            // The URL is wrapped as {"url": ...}, turned into JSON
                                            // text and parsed back, because
                                            // RequestProviderBean.data takes a JsonElement.
                                            HashMap<String, String> dataMap = new HashMap<>();
                                            dataMap.put("url", url);
                                            String dataJson = gson.toJson(dataMap);
                                            HashMap<Object, Object> openMap = new HashMap<>();
                                            JsonParser jsonParser = new JsonParser();
                                            JsonElement dataElement = jsonParser.parse(dataJson);
                                            RequestProviderBean openBean = new RequestProviderBean();
                                            openBean.mode = "native";
                                            openBean.data = dataElement;
                                            openMap.put("requestBean", openBean);
                                            FakeActivityDelegate webDelegate = (FakeActivityDelegate) Router.build("college://web/openWeb")
                                                    .navigation(currentActivity);
                                            // The web delegate gets the provider's own activity,
                                            // while navigation used the current activity; its
                                            // callbacks do nothing with results.
                                            webDelegate.onCreate(TrainingSignProvider.this.activity, openMap ,new IRequestCallBack(){

                                                @Override
                                                public void onSuccess(String tag, Object params, HashMap requestBeanMap) {

                                                }

                                                @Override
                                                public void onFail(String tag, String code, String msg, HashMap requestBeanMap) {

                                                }

                                                @Override
                                                public void onProgress(String tag, Object params, HashMap requestBeanMap) {

                                                }
                                            },new DelegateCallBack(){
                                                @Override
                                                public void onCallFinish(String s) {
                                                }
                                            });

                                        }
                                    });


                                    TextView title = popView.findViewById(R.id.title);
                                    TextView studyNameView = popView.findViewById(R.id.study_name);
                                    TextView currentNumberView = popView.findViewById(R.id.current_number);
                                    TextView totalNumberView = popView.findViewById(R.id.total_number);
                                    // setText gets the response strings as they are, so a null
                                    // field leaves that view empty.
                                    title.setText(courseName);
                                    studyNameView.setText(employeeName);
                                    currentNumberView.setText(signPeople);
                                    totalNumberView.setText(totalPeople);

                                } else {
                                    // The error view shows the server's message under the course
                                    // name taken from the request body.
                                    popView = (LinearLayout) View.inflate(currentActivity, R.layout.pop_view_error, null);
                                    TextView title = popView.findViewById(R.id.title);
                                    TextView msgView = popView.findViewById(R.id.msg);
                                    // courseName must be a JSON string in the body, or the cast
                                    // throws.
                                    String courseName = (String) bodyMap.get("courseName");

                                    msgView.setText(msg);
                                    title.setText(courseName);
                                }
                                // Both layouts must contain a view with id close.
                                mClose = popView.findViewById(R.id.close);
                                mClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        HashMap<Object, Object> openMap = new HashMap<>();
                                        RequestProviderBean openBean = new RequestProviderBean();
                                        openBean.mode = "native";
                                        openMap.put("requestBean", openBean);
                                        openMap.put("method", "close");
                                        // popDelegate is always set by the time this runs, because
                                        // the delegate is created below before the view is shown
                                        // and can be clicked.
                                        popDelegate.onCreate(null, openMap, null, null);
                                    }
                                });
                                if (popDelegate == null) {
                                    popDelegate = (FakeActivityDelegate) Router.build("college://scanner/popView")
                                            .navigation(currentActivity);
                                }
                                // The "openPopView" request carries the inflated layout under
                                // "view" and no data.
                                HashMap<Object, Object> openMap = new HashMap<>();
                                RequestProviderBean openBean = new RequestProviderBean();
                                openBean.mode = "native";
                                openBean.data = null;
                                openMap.put("requestBean", openBean);
                                openMap.put("method", "openPopView");
                                openMap.put("view", popView);
                                // The progress indicator closes just before the pop appears, for
                                // success and error alike.
                                if (currentActivity instanceof SwitchProgressBar) {
                                    SwitchProgressBar switchable = (SwitchProgressBar) currentActivity;
                                    switchable.close();
                                }
                                popDelegate.onCreate(currentActivity, openMap, null, null);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The toast uses the activity given to onCreate, not the current one.
            Toast.makeText(activity, "用户未登陆", Toast.LENGTH_SHORT).show();
            // As after a failed request, the scanner's progress closes so that it scans again.
            if (activity instanceof SwitchProgressBar) {
                ((SwitchProgressBar) activity).close();
            }
        }
    }
}
