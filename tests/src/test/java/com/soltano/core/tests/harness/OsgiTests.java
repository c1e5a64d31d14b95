/*
 * Works as a single JUnit test factory. The boot step builds Equinox launch properties from the
 * jars it finds and starts the framework. The factory then turns each matching test class of the
 * test bundle into a DynamicTest, and each DynamicTest runs its class through a fresh JUnit
 * launcher and turns the summary into a pass or a failure. The BundleContext and the optional
 * workbench thread are static state shared by boot, the factory and shutdown, so the factory works
 * only after boot has run. Shutdown stops the application before the framework.
 */
package com.soltano.core.tests.harness;

import java.io.File;
import java.net.URL;
import java.util.*;
import java.util.stream.Stream;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.*;
import org.junit.platform.launcher.*;
import org.junit.platform.launcher.core.*;
import org.junit.platform.launcher.listeners.*;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

/**
 * Boots Equinox in-process with every bundle from target/test-plugins plus target/classes (the bundle
 * com.soltano.core.tests), then runs each *Test class of that bundle with a nested JUnit launcher.
 * org.junit.* is boot-delegated so the annotations are the same classes on both sides.
 * With -Dsoltano.workbench=true (a surefire execution of its own, so a separate JVM) the IDE application
 * (org.eclipse.ui.ide.workbench) also runs, on a thread of its own that becomes its UI thread, and only the
 * classes of com.soltano.core.tests.workbench are run (they reach the workbench with Display.syncExec);
 * without it those classes are skipped and no workbench runs.
 */
class OsgiTests {
    /**
     * Read once at class load; it decides both whether the application runs and which classes are
     * selected.
     */
    static final boolean WORKBENCH = Boolean.getBoolean("soltano.workbench");
    static BundleContext ctx;
    static Thread app;

    @BeforeAll
    static void boot() throws Exception {
        // soltano.plugins, soltano.work and soltano.testbundle must be set; a missing one makes
        // new File throw NullPointerException.
        File plugins = new File(System.getProperty("soltano.plugins"));
        File work = new File(System.getProperty("soltano.work"));
        if (work.exists()) try (var w = java.nio.file.Files.walk(work.toPath())) {   // fresh workspace + config every run
            // Reverse order visits deeper paths first, so each directory is already empty when its
            // delete runs.
            w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
        List<String> bundles = new ArrayList<>();
        String fw = null;
        // listFiles gives null when the path is not a directory; requireNonNull turns that into an
        // exception here.
        for (File j : Objects.requireNonNull(plugins.listFiles((d, n) -> n.endsWith(".jar")))) {
            String bsn;
            try (java.util.jar.JarFile jf = new java.util.jar.JarFile(j)) {
                bsn = jf.getManifest() == null ? null : jf.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
            }
            // Jars without a manifest or without Bundle-SymbolicName are skipped.
            if (bsn == null) continue;
            // Strips directives, e.g. "org.foo; singleton:=true" becomes "org.foo".
            bsn = bsn.split(";")[0].trim();
            if (bsn.equals("org.eclipse.osgi")) { fw = j.toURI().toString(); continue; }
            // Only these four get an explicit start: level 2 for the first three, then
            // core.runtime at 4; every other jar is only installed.
            String s = switch (bsn) {
                case "org.apache.felix.scr", "org.eclipse.equinox.common", "org.eclipse.equinox.event" -> "@2:start";
                case "org.eclipse.core.runtime" -> "@4:start";
                default -> "";
            };
            // A reference: URL makes the framework use the jar in place instead of copying it.
            bundles.add("reference:" + j.toURI() + s);
        }
        // Started at level 4, so the factory can require it to be ACTIVE.
        bundles.add("reference:" + new File(System.getProperty("soltano.testbundle")).toURI() + "@4:start");
        Map<String, String> p = new HashMap<>();
        p.put("osgi.bundles", String.join(",", bundles));
        p.put("osgi.bundles.defaultStartLevel", "4");
        p.put("osgi.framework", fw);
        p.put("osgi.configuration.area", new File(work, "config").toURI().toString());
        p.put("osgi.instance.area", new File(work, "workspace").toURI().toString());
        p.put("osgi.install.area", plugins.toURI().toString());
        p.put("osgi.clean", "true");
        // With ignoreApp true, startup does not launch eclipse.application, so the IDE application
        // is used only when WORKBENCH is set.
        p.put("eclipse.ignoreApp", String.valueOf(!WORKBENCH));
        p.put("eclipse.application", "org.eclipse.ui.ide.workbench");
        // Keeps the framework alive after the application ends, leaving the stop to shutdown.
        p.put("osgi.noShutdown", "true");
        p.put("eclipse.consoleLog", "true");
        // Together with the boot delegation below, bundles load JUnit classes from the surefire
        // class path.
        p.put("osgi.parentClassloader", "app");
        p.put("org.osgi.framework.bootdelegation", "org.junit.*,org.opentest4j.*,org.apiguardian.*");
        p.put("osgi.compatibility.bootdelegation", "false");
        p.put("org.osgi.framework.system.packages.extra", "com.sun.tools.javac");
        EclipseStarter.setInitialProperties(p);
        ctx = EclipseStarter.startup(new String[0], null);
        if (WORKBENCH) {
            // EclipseStarter.run blocks until the application exits, hence its own thread;
            // exceptions are only printed, so a failed workbench shows up later as failing tests.
            app = new Thread(() -> {
                try { EclipseStarter.run(null); } catch (Exception e) { e.printStackTrace(); }
            }, "workbench");
            app.start();
        }
    }

    @AfterAll
    static void shutdown() throws Exception {
        if (app != null) {   // stop the application (the workbench closes and saves its state), then the framework
            // Looked up by class name and destroyed reflectively, so no type from the application
            // service API is needed; a null result means no handles and becomes an empty list.
            var handles = ctx.getAllServiceReferences("org.osgi.service.application.ApplicationHandle", null);
            for (var r : handles == null ? List.<org.osgi.framework.ServiceReference<?>>of() : List.of(handles)) {
                Object handle = ctx.getService(r);
                handle.getClass().getMethod("destroy").invoke(handle);
            }
            // Waits at most 60 seconds, then shuts the framework down even if the thread is still
            // alive.
            app.join(60000);
        }
        EclipseStarter.shutdown();
    }

    @TestFactory
    Stream<DynamicTest> testsInsideOsgi() throws Exception {
        // orElseThrow fails the factory when the test bundle is not installed.
        Bundle tb = Arrays.stream(ctx.getBundles()).filter(b -> "com.soltano.core.tests".equals(b.getSymbolicName())).findFirst().orElseThrow();
        Assertions.assertEquals(Bundle.ACTIVE, tb.getState(), "com.soltano.core.tests bundle state");
        List<DynamicTest> out = new ArrayList<>();
        for (URL u : Collections.list(tb.findEntries("/", "*Test.class", true))) {
            // Turns "/com/x/FooTest.class" into "com.x.FooTest".
            String cn = u.getPath().replaceFirst("^/", "").replace(".class", "").replace('/', '.');
            // Workbench classes run exactly when WORKBENCH is true, and all others exactly when it
            // is false.
            if (cn.startsWith("com.soltano.core.tests.workbench.") != WORKBENCH) continue;
            // Loaded through the bundle so the class sees the bundle's own imports.
            Class<?> c = tb.loadClass(cn);
            out.add(DynamicTest.dynamicTest(cn, () -> run(c)));
        }
        return out.stream();
    }

    private static void run(Class<?> c) {
        SummaryGeneratingListener l = new SummaryGeneratingListener();
        // A new launcher per class; results come back only through the summary listener.
        Launcher launcher = LauncherFactory.create();
        launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectClass(c)).build(), l);
        var s = l.getSummary();
        System.out.printf("[harness] %s: %d tests, %d ok, %d failed%n", c.getName(), s.getTestsFoundCount(), s.getTestsSucceededCount(), s.getTotalFailureCount());
        // Zero successes also counts as failure, so a class with no tests found, or all of them
        // skipped, fails instead of passing silently.
        if (s.getTotalFailureCount() > 0 || s.getTestsSucceededCount() == 0) {
            StringBuilder sb = new StringBuilder();
            s.getFailures().forEach(f -> { sb.append(f.getTestIdentifier().getDisplayName()).append(": ").append(f.getException()).append('\n');
                                          f.getException().printStackTrace(); });
            // The message lists each failure as "display name: exception".
            throw new AssertionError(c.getName() + " inside OSGi:\n" + sb);
        }
    }
}
