/*
 * Routes a request to an Activity, a Fragment or a provider by running a fixed chain of validators
 * and processors, then interceptors, and then starting the target on the main thread. init loads
 * generated route and interceptor tables into Warehouse, either by scanning a package or from
 * class names cached in shared preferences, then splits the routes and builds the intercept
 * service. Each go overload runs optional dump interceptors on a pool thread, resolves an Intent,
 * runs the global interceptors unless the request is green-channel, and reports every outcome
 * through handleResponse.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.dortefen.mobile.middle.mis.base.route.chain.ContextValidator;
import com.dortefen.mobile.middle.mis.base.route.chain.FragmentProcessor;
import com.dortefen.mobile.middle.mis.base.route.chain.FragmentValidator;
import com.dortefen.mobile.middle.mis.base.route.chain.IntentProcessor;
import com.dortefen.mobile.middle.mis.base.route.chain.IntentValidator;
import com.dortefen.mobile.middle.mis.base.route.chain.ProviderProcessor;
import com.dortefen.mobile.middle.mis.base.route.chain.RealInterceptorsChain;
import com.dortefen.mobile.middle.mis.base.route.table.InterceptorTable;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.middle.mis.base.route.thread.DefaultPoolExecutor;
import com.dortefen.mobile.middle.mis.base.route.util.ClassUtil;
import com.dortefen.mobile.middle.mis.base.route.util.PackageUtil;
import com.dortefen.mobile.middle.mis.base.route.util.RLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class _Router extends AbsRouter {

    /**
     * volatile so that a flag set by openDebug on one thread is seen by init and debuggable on
     * other threads.
     */
    private static volatile boolean debugEnabled;

    private static final String TAG = _Router.class.getSimpleName();

    // An empty service until init fills one, so a failed init still lets requests continue.
    private static InterceptService<IInterceptor> interceptService = new InterceptServiceImp();

    /**
     * Stays null until addDumpInterceptors runs; while it is null, runInterceptors continues
     * straight away. Being static, it is shared by every router instance.
     */
    private static InterceptService dumpInterceptService;

    private static final ContextValidator contextValidator = new ContextValidator();

    private static final IntentValidator intentValidator = new IntentValidator();

    private static final IntentProcessor intentProcessor = new IntentProcessor();

    private static final FragmentValidator fragmentValidator = new FragmentValidator();

    private static final FragmentProcessor fragmentProcessor = new FragmentProcessor();

    private static final ProviderProcessor providerProcessor = new ProviderProcessor();

    /**
     * Instances come only from create, and each one carries its own inherited routeRequest.
     */
    private _Router() {}

    public void init(Context context) {
        try {
            Warehouse.clear();
            Set<String> fileNames;
            // A scan runs when debug is on or PackageUtil.isNewVersion returns true. The result is
            // cached only when it is non-empty, so an empty scan keeps the earlier cache, while
            // the version is updated either way so that the next start reads the cache.
            if (debuggable() || PackageUtil.isNewVersion(context)) {
                fileNames = ClassUtil.getFileNameByPackageName(
                    context,
                    "com.dortefen.mis.router.apt");
                if (!fileNames.isEmpty()) {
                    context.getSharedPreferences("SP_ROUTER_CACHE", Context.MODE_PRIVATE)
                        .edit()
                        .putStringSet("sp_router_map", fileNames)
                        .apply();
                }
                PackageUtil.updateVersion(context);
            } else {
                // Copied into a new HashSet because Android forbids changing the set that
                // getStringSet returns.
                fileNames = new HashSet<>(
                    context.getSharedPreferences("SP_ROUTER_CACHE", Context.MODE_PRIVATE)
                        .getStringSet("sp_router_map", new HashSet<String>())
                );
            }

            for (String className : fileNames) {
                // Classes are picked by name suffix alone, and names ending in neither suffix are
                // skipped. A failed lookup, instantiation or cast throws to the catch below and
                // stops the loading of later tables.
                if (className.endsWith("RouteTable")) {
                    ((RouteTable) Class.forName(className).newInstance()).handle(Warehouse.routes);
                } else if (className.endsWith("InterceptorTable")) {
                    ((InterceptorTable) Class.forName(className).newInstance()).handle(Warehouse.interceptors);
                }
            }

            // Has to follow the loop, so the routes from every table are in place before they are
            // split.
            Warehouse.classifyRoutes();

            initInterceptService();

        } catch (Exception e) {
            // Any exception ends init at that point. The remaining steps, including
            // initInterceptService, are skipped, and the empty intercept service stays.
            e.printStackTrace();
        }
    }

    private void initInterceptService() {
        interceptService = new InterceptServiceImp();
        // The empty default is replaced only when every table before it has loaded without an
        // exception.
        interceptService.init(null);
    }

    public static boolean debuggable() {
        return debugEnabled;
    }

    /**
     * synchronized with the volatile flag makes enabling debug idempotent and visible across
     * threads.
     */
    protected static synchronized void openDebug() {
        debugEnabled = true;
        RLog.i(TAG, "MRouer openLog");
    }

    /**
     * Each call returns a new router, while the intercept services and processors stay static and
     * shared.
     */
    protected static _Router create() {
        return new _Router();
    }

    @Override
    public void go(final Context context) {
        // Both callbacks run on a pool thread, because runInterceptors submits its work there.
        runInterceptors(new InterceptorCallback() {
            @Override
            public void onContinue(RouteRequest request) {
                Intent intent = resolveIntent(context);
                interceptAndLaunch(context, intent);
            }

            @Override
            public void onIntercept(RouteRequest request, String message) {
                handleResponse(RouteResponse.assemble(RouteStatus.INTERCEPT, message));
            }
        });
    }

    private void launchWithContext(final Context context, final Intent intent) {
        // The start is posted to the main looper because interceptAndLaunch runs it on a pool
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle optionsBundle = routeRequest.getActivityOptionsBundle();
                    // Only an Activity context can receive a result and apply transition
                    // animations.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context,
                            intent,
                            routeRequest.getRequestCode(),
                            optionsBundle);

                        // A negative anim id on either side leaves the default transition in
                        // place.
                        if (routeRequest.getEnterAnim() >= 0 && routeRequest.getExitAnim() >= 0)
                            ((Activity) context).overridePendingTransition(routeRequest.getEnterAnim(), routeRequest.getExitAnim());

                    } else {
                        // A context that is not an Activity needs NEW_TASK to start an Activity,
                        // and the request code and animations are ignored on this path.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The startActivity overload that takes an options Bundle exists only from
                        // API 16.
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, optionsBundle);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void go(final Fragment fragment) {
        runInterceptors(new InterceptorCallback() {
            @Override
            public void onContinue(RouteRequest request) {
                final Intent intent = resolveIntent(fragment);
                // The launch is handed over as a Runnable so that it runs only after the
                // interceptors continue. Unlike the Context path, this runs on the current pool
                // thread without a second submission.
                interceptAndLaunch(intent, () -> launchWithFragment(fragment, intent));
            }

            @Override
            public void onIntercept(RouteRequest request, String message) {
                handleResponse(RouteResponse.assemble(RouteStatus.INTERCEPT, message));
            }
        });

    }

    private void launchWithFragment(final Fragment fragment, final Intent intent) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle optionsBundle = routeRequest.getActivityOptionsBundle();
                    // A negative request code means no result is expected, so -1 starts plainly,
                    // while 0 or more calls startActivityForResult.
                    if (routeRequest.getRequestCode() < 0) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            fragment.startActivity(intent, optionsBundle);
                        } else {
                            fragment.startActivity(intent);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            fragment.startActivityForResult(intent, routeRequest.getRequestCode(), optionsBundle);
                        } else {
                            fragment.startActivityForResult(intent, routeRequest.getRequestCode());
                        }
                    }

                    // Animations need the host Activity, so a detached fragment starts the
                    // Activity but skips the transition.
                    if (routeRequest.getEnterAnim() >= 0 && routeRequest.getExitAnim() >= 0 && fragment.getActivity() != null) {
                        fragment.getActivity().overridePendingTransition(
                            routeRequest.getEnterAnim(),
                            routeRequest.getExitAnim());
                    }
                }
            }
        });
    }

    @Override
    public void go(final androidx.fragment.app.Fragment fragment) {
        runInterceptors(new InterceptorCallback() {
            @Override
            public void onContinue(RouteRequest request) {
                final Intent intent = resolveIntent(fragment);
                interceptAndLaunch(intent, () -> launchWithFragment(fragment, intent));
            }

            @Override
            public void onIntercept(RouteRequest request, String message) {
                handleResponse(RouteResponse.assemble(RouteStatus.INTERCEPT, message));
            }
        });
    }

    private void launchWithFragment(
        final androidx.fragment.app.Fragment fragment,
        final Intent intent) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle optionsBundle = routeRequest.getActivityOptionsBundle();
                    // The request-code rule is the same as in the platform Fragment version, but
                    // the options Bundle is always passed.
                    if (routeRequest.getRequestCode() < 0) {
                        fragment.startActivity(intent, optionsBundle);
                    } else {
                        fragment.startActivityForResult(intent, routeRequest.getRequestCode(),
                            optionsBundle);
                    }

                    if (routeRequest.getEnterAnim() >= 0 && routeRequest.getExitAnim() >= 0 && fragment.getActivity() != null) {
                        fragment.getActivity().overridePendingTransition(
                            routeRequest.getEnterAnim(),
                            routeRequest.getExitAnim());
                    }
                }
            }
        });
    }

    @Override
    public <T> T navigation(Context context) {
        // On a Context, navigation looks up a provider; it does not launch a page.
        return getProvider(context);
    }

    @Override
    public <T> T getProvider(Object callingObj) {
        List<RouterInterceptor> processorList = new ArrayList<>();
        // Only providerProcessor runs here, without the context or route validators used on the
        // other paths.
        Collections.addAll(processorList, providerProcessor);

        final RouteResponse response = new RealInterceptorsChain(callingObj,
            routeRequest,
            processorList).process();
        // A missing provider reports the chain's own failure once and skips the interceptors.
        if (response.getResult() == null) {
            handleResponse(response);
            return null;
        }

        // A green-channel request skips interceptService and sends no success callback.
        if (!routeRequest.isGreenChannel()) {
            interceptService.doIntercepts(routeRequest, new InterceptorCallback() {
                @Override
                public void onContinue(RouteRequest request) {
                    handleResponse(RouteResponse.assemble(RouteStatus.SUCCED, "success"));
                }

                @Override
                public void onIntercept(RouteRequest request, String message) {
                    handleResponse(RouteResponse.assemble(RouteStatus.INTERCEPT, message));
                    // Clearing the result makes this method return null. The return below sees the
                    // cleared result only if this callback has already run by then.
                    response.setResult(null);
                }
            });
        }

        // An interception has already been reported and has cleared the result.
        return (T) response.getResult();
    }

    @Override
    public Object getFragment(Object object) {
        List<RouterInterceptor> processorList = new ArrayList<>();
        // The validators check the caller and the route before fragmentProcessor builds the
        // result. No interceptors run, and the response is reported whether or not it succeeded.
        Collections.addAll(processorList, contextValidator, fragmentValidator, fragmentProcessor);

        final RouteResponse response = new RealInterceptorsChain(object,
            routeRequest,
            processorList).process();
        handleResponse(response);
        return response.getResult();
    }

    /**
     * Returns null when the chain yields no result, after reporting the chain's failure. The
     * launch methods then start nothing.
     */
    private Intent resolveIntent(Object callingObj) {
        List<RouterInterceptor> processorList = new ArrayList<>();
        Collections.addAll(processorList, contextValidator, intentValidator, intentProcessor);

        RouteResponse response = new RealInterceptorsChain(callingObj,
            routeRequest,
            processorList).process();
        if (response.getResult() == null) {
            handleResponse(response);
        }
        return (Intent) response.getResult();
    }

    private void runInterceptors(final InterceptorCallback callback) {
        DefaultPoolExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // With no dump service set, the request goes on at once on this pool thread.
                if (dumpInterceptService == null) {
                    callback.onContinue(routeRequest);
                    return;
                }

                dumpInterceptService.doIntercepts(routeRequest, new InterceptorCallback() {
                    @Override
                    public void onContinue(RouteRequest request) {
                        callback.onContinue(request);
                        // The dump service is destroyed only after the outer callback returns, in
                        // both branches, so it serves one decision and is not reused by later
                        // requests.
                        dumpInterceptService.destory();
                    }

                    @Override
                    public void onIntercept(RouteRequest request, String message) {
                        callback.onIntercept(request, message);
                        dumpInterceptService.destory();
                    }
                });
            }
        });
    }

    @Override
    public IRouter addDumpInterceptors(List<Object> interceptorsScheme) {
        // This replaces any earlier dump service, and since the field is static the new one
        // affects every router.
        dumpInterceptService = new DumpInterceptorServiceImp();
        dumpInterceptService.init(interceptorsScheme);
        return this;
    }

    private void interceptAndLaunch(final Context context, final Intent intent) {
        // An unresolved route was already reported as a failure by resolveIntent.
        if (intent == null) {
            return;
        }
        // Resubmitted so that the global interceptors and the success callback run on a pool
        // thread and not on the thread that resolved the Intent.
        DefaultPoolExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                interceptAndLaunch(intent, () -> launchWithContext(context, intent));
            }
        });
    }

    /**
     * Runs on a pool thread. Green channel bypasses interceptService entirely. Success is reported
     * before the given launch runs.
     */
    private void interceptAndLaunch(final Intent intent, final Runnable launch) {
        if (intent == null) {
            return;
        }
        if (routeRequest.isGreenChannel()) {
            // In the green channel the launch follows the reported success directly, with no
            // chance of an interception.
            handleResponse(RouteResponse.assemble(RouteStatus.SUCCED, "success"));
            launch.run();
        } else {
            interceptService.doIntercepts(routeRequest, new InterceptorCallback() {
                @Override
                public void onContinue(RouteRequest request) {
                    handleResponse(RouteResponse.assemble(RouteStatus.SUCCED, "success"));
                    launch.run();
                }

                @Override
                public void onIntercept(RouteRequest request, String message) {
                    // An interception only reports and never runs the launch, so nothing is
                    // started.
                    handleResponse(RouteResponse.assemble(RouteStatus.INTERCEPT, message));
                }
            });
        }
    }

    private void handleResponse(RouteResponse response) {
        // Any status other than SUCCED is logged as a warning.
        if (response.getStatus() != RouteStatus.SUCCED) {
            RLog.w(response.getMessage());
        }

        // The callback is optional, and when it is set it receives the status, the request URI and
        // the message for every outcome, success included.
        if (routeRequest.getCallBack() != null) {
            routeRequest.getCallBack().callback(response.getStatus(),
                routeRequest.getUri(),
                response.getMessage());
        }
    }
}
