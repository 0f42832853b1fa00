package com.valmevio.wbyiqi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Robolectric keeps static state between tests, while each test starts a new MainApplication.
 * The app's net engine may be prepared only once per process, so this runner forgets it before
 * each test's application is created, as a new process would.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Class<?> holder = loader.loadClass("com.valmevio.wbnetwork.CollegeHttpManager$HOLDER");
        Method getter = holder.getDeclaredMethod("getINSTANCE");
        getter.setAccessible(true);
        Field holderInstance = holder.getDeclaredField("INSTANCE");
        holderInstance.setAccessible(true);
        Object manager = getter.invoke(holderInstance.get(null));
        Field ref = manager.getClass().getDeclaredField("httpEngineRef");
        ref.setAccessible(true);
        ((AtomicReference<?>) ref.get(manager)).set(null);
        // A host JVM has no platform crash handler. Bugly, started by the app, finding none, would
        // end the whole test JVM with System.exit on any uncaught exception; with this one it hands
        // the exception on, and the JVM prints it as it would by default.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
        // Bugly reports to its own server, which runs and tests must not reach: point it here.
        loader.loadClass("com.tencent.bugly.crashreport.CrashReport")
                .getMethod("setServerUrl", String.class).invoke(null, "http://127.0.0.1:9/");
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
