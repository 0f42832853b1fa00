/*
 * Checks the app's logging entry point, CollegeLogClient, under AppTestRunner. Bugly must start
 * with the configured app id. Each output type picked by setType must fill printf-style arguments.
 * The file type must hold its lines back until flush. An uncaught crash on another thread must
 * land in the wlog file without any connection leaving the machine. The two private helpers gather
 * the evidence: wlogFile reads the log file and logcatHas scans what Robolectric captured from
 * android.util.Log.
 */
package com.valmevio.logimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.valmevio.cofigkit.kit.ConfigStorage;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class LogImplTest {

    /**
     * Reads files/wlog/wlog.log under the application's files directory as UTF-8. A missing file
     * yields "", so a contains check against it fails as an assertion instead of throwing.
     */
    private static String wlogFile() throws Exception {
        File file = new File(MainApplication.getInstance().getFilesDir(), "wlog/wlog.log");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Matches on priority and substring only, so a tag or prefix the logger adds does not matter.
     * For example, Log.DEBUG with "android d 1 a" matches any captured DEBUG item whose message
     * contains that text.
     */
    private static boolean logcatHas(int priority, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == priority && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void resetType() {
        // Puts the type back after every test, so a test that switched to 4 does not leave that
        // choice for the next one.
        CollegeLogClient.setType(1);
    }

    @Test
    public void appStartInitsBuglyWithConfiguredAppId() {
        // The test does no setup of its own, so it depends on the application start having passed
        // the app id from ConfigStorage to Bugly.
        assertEquals(ConfigStorage.getInstance().getBuglyAppId(), CrashReport.getAppID());
    }

    @Test
    public void eachLogTypeFillsFormatArguments() throws Exception {
        // Switches the configuration to debug before any logging; the DEBUG and INFO lines
        // asserted below are written with this setting on.
        new ConfigStorage.ConfigBuilder().setIsDebug(true).createConfigStorage();

        CollegeLogClient.setType(1);
        // The arguments fill the format in order: "%d %s" with 1 and "a" gives "android d 1 a",
        // which the next assertion looks for.
        CollegeLogClient.d("android d %d %s", 1, "a");
        CollegeLogClient.e("android e %d", 2);
        assertTrue(logcatHas(Log.DEBUG, "android d 1 a"));
        assertTrue(logcatHas(Log.ERROR, "android e 2"));

        CollegeLogClient.setType(2);
        CollegeLogClient.i("logger i %d %s", 3, "b");
        CollegeLogClient.e("logger e %d", 4);
        assertTrue(logcatHas(Log.INFO, "logger i 3 b"));
        assertTrue(logcatHas(Log.ERROR, "logger e 4"));

        CollegeLogClient.setType(3);
        // Each call must return something the next call can chain on, and none of them may throw.
        // Nothing about this type's output is asserted.
        CollegeLogClient.d("bugly d %d", 5).i("bugly i %d", 6).e("bugly e %d", 7);

        CollegeLogClient.setType(4);
        CollegeLogClient.d("wlog d %d %s", 8, "c");
        CollegeLogClient.i("wlog i %d", 9);
        CollegeLogClient.e("wlog e %s", "x");
        // Before flush the DEBUG line must not be in the file yet, so this type buffers. Without
        // the flush call the assertions below would fail.
        assertTrue(!wlogFile().contains("wlog d 8 c"));
        CollegeLogClient.flush();
        String written = wlogFile();
        // Each written line carries a level letter, the COLLEGE tag and "[1]" before the message.
        // The whole file is passed as the assertion message, so a failure shows what was actually
        // written.
        assertTrue(written, written.contains("D/COLLEGE [1]: wlog d 8 c"));
        assertTrue(written, written.contains("I/COLLEGE [1]: wlog i 9"));
        assertTrue(written, written.contains("E/COLLEGE [1]: wlog e x"));
    }

    @Test
    public void crashIsRecordedInWLogFile() throws Exception {
        // Every connection the crash makes (Bugly's reports among them) must end on this machine.
        List<URI> offMachine = new CopyOnWriteArrayList<>();
        // Under AppTestRunner this is its LocalOnly selector, which answers any off-machine host
        // with a proxy at 127.0.0.1. The wrapper below delegates to it and only records what it
        // answers.
        ProxySelector selector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                List<Proxy> proxies = selector.select(uri);
                for (Proxy proxy : proxies) {
                    String to = proxy.type() == Proxy.Type.DIRECT ? uri.getHost() : ((InetSocketAddress) proxy.address()).getHostString();
                    if (!to.startsWith("127.")) {
                        offMachine.add(uri);
                    }
                }
                return proxies;
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The exception is not caught on this thread, so it goes to the installed default
        // uncaught-exception handling, which is expected to write it to the wlog file. join
        // returns only after that handling has finished on the thread.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for WBCrashLog");
        }, "crashing-thread");
        try {
            thread.start();
            thread.join();
        } finally {
            // Restores the runner's selector even if join is interrupted, so later tests keep it.
            ProxySelector.setDefault(selector);
        }
        // Comparing the list's string form with "[]" makes a failure print every off-machine URI
        // that was seen.
        assertEquals("[]", offMachine.toString());
        String written = wlogFile();
        // The record must name the thread by its given name and carry the exception class with its
        // message.
        assertTrue(written, written.contains("thread crashing-thread"));
        assertTrue(written, written.contains("IllegalStateException: crash for WBCrashLog"));
    }
}
