/*
 * Does all its work in beforeTest, which runs inside each test's sandbox before Robolectric
 * creates that test's application. It clears the engine reference, adds a printing default crash
 * handler only when none is set, points Bugly's server URL at a local port, and makes LocalOnly
 * the process-wide ProxySelector. The last two settings are global, so each one checks what is
 * already installed.
 */
package com.valmevio.wbyiqi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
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
        // App classes must be loaded through the sandbox loader. A class loaded through the
        // runner's own loader would be a separate copy with separate statics, and clearing it
        // would not reach the test's application.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        // The holder is a nested class reached by its binary name. getINSTANCE is an instance
        // method, so it is invoked on the object held in the holder's static INSTANCE field.
        Class<?> holder = loader.loadClass("com.valmevio.wbnetwork.CollegeHttpManager$HOLDER");
        Method getter = holder.getDeclaredMethod("getINSTANCE");
        getter.setAccessible(true);
        Field holderInstance = holder.getDeclaredField("INSTANCE");
        holderInstance.setAccessible(true);
        Object manager = getter.invoke(holderInstance.get(null));
        // httpEngineRef is an AtomicReference on the manager; setting it to null lets the next
        // application prepare its engine again.
        Field ref = manager.getClass().getDeclaredField("httpEngineRef");
        ref.setAccessible(true);
        ((AtomicReference<?>) ref.get(manager)).set(null);
        // A host JVM has no platform crash handler. Bugly, started by the app, finding none, would
        // end the whole test JVM with System.exit on any uncaught exception; with this one it hands
        // the exception on, and the JVM prints it as it would by default.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Prints the same prefix the JVM prints by default, followed by the stack trace.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
        // Bugly reports to its own server, which runs and tests must not reach: point it here.
        loader.loadClass("com.tencent.bugly.crashreport.CrashReport")
                .getMethod("setServerUrl", String.class).invoke(null, "http://127.0.0.1:9/");
        // On a crash Bugly also posts a batch report to a host fixed inside the library, which no
        // setting covers: every connection to a host off this machine goes through a proxy here,
        // where nothing listens.
        if (!(ProxySelector.getDefault() instanceof LocalOnly)) {
            // Installed only once per process. crashIsRecordedInWLogFile wraps this selector for a
            // while and then restores it, so later tests find LocalOnly again.
            ProxySelector.setDefault(new LocalOnly());
        }
        // The parent runs last, so the reset and the network settings are in place before this
        // test's application is created.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Connects directly to 127.0.0.x and localhost only; any other host gets a proxy on 127.0.0.1. */
    static class LocalOnly extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            if (host == null || host.startsWith("127.") || host.equals("localhost")) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        /**
         * Failures are expected for every proxied connection, so they are ignored rather than
         * reported.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
