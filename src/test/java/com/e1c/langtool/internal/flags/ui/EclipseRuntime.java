/*
 * The constructor and main both get their framework settings from properties, which installs every
 * jar in target/bundles. The constructor then starts the framework in place, finds the plug-in
 * bundle and loads every compiled *Test class through it. It wraps those classes in one JUnit
 * runner, and getDescription and run hand off to that runner. The constructor must come before
 * run, because it is what starts the framework, and run shuts the framework down when the tests
 * end, so each instance serves one run.
 */
package com.e1c.langtool.internal.flags.ui;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.osgi.framework.Bundle;

/**
 * Starts the Eclipse runtime made of the bundles that the build gathers in target/bundles: the IDE
 * workbench on the workspace folder given as the argument (main), or, as a JUnit runner, the
 * runtime that the plug-in's tests run in, loaded through the plug-in with the test fragment.
 */
public class EclipseRuntime extends Runner {

    private static final Path BUNDLES = Paths.get("target", "bundles");

    private static final Path TEST_CLASSES = Paths.get("target", "test-classes");

    private static final Map<String, String> START = Map.of("org.eclipse.equinox.common", "@2:start",
        "org.eclipse.core.runtime", "@2:start", "org.apache.felix.scr", "@2:start",
        "org.eclipse.equinox.event", "@2:start", FlagsPlugin.PLUGIN_ID, "@start",
        FlagsPlugin.PLUGIN_ID + "-stubs", "@start");

    private final Runner tests;

    public static void main(String[] args) throws Exception {
        // The first argument is the workspace folder, so main fails with an index error when it is
        // given none.
        Map<String, String> properties = properties(Paths.get(args[0]), Paths.get("target", "configuration"));
        properties.put("eclipse.application", "org.eclipse.ui.ide.workbench");
        EclipseStarter.setInitialProperties(properties);
        // EclipseStarter.run returns once the workbench application ends, and System.exit then
        // stops the JVM even if framework threads are still alive.
        EclipseStarter.run(new String[] { "-consoleLog" }, null);
        System.exit(0);
    }

    public EclipseRuntime(Class<?> suite) throws Exception {
        Path target = Paths.get("target");
        // Fresh temporary folders for each run mean the tests start from an empty workspace and an
        // empty configuration.
        Map<String, String> properties = properties(Files.createTempDirectory(target, "test-workspace"),
            Files.createTempDirectory(target, "test-configuration"));
        // The test classes folder is added without a start marker, so it is only installed.
        properties.put("osgi.bundles", properties.get("osgi.bundles") + ",reference:file:"
            + TEST_CLASSES.toAbsolutePath());
        properties.put("osgi.parentClassloader", "app");
        // JUnit and Hamcrest come from the application class loader inside the framework as well.
        // The test classes then see the same @Test and assertion types as the outer runner, so it
        // can find their tests and read their failures.
        properties.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*");
        EclipseStarter.setInitialProperties(properties);
        Bundle plugin = Arrays.stream(EclipseStarter.startup(new String[0], null).getBundles())
            .filter(bundle -> FlagsPlugin.PLUGIN_ID.equals(bundle.getSymbolicName())).findFirst().get();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(TEST_CLASSES)) {
            // Only names ending in Test.class are taken, so Fixtures and PluginIT itself are not
            // run as tests.
            for (Path file : files.filter(file -> file.toString().endsWith("Test.class")).collect(Collectors.toList())) {
                String name = TEST_CLASSES.relativize(file).toString().replace(".class", "");
                // For example, com/e1c/langtool/internal/flags/ui/FlagsPluginTest becomes
                // com.e1c.langtool.internal.flags.ui.FlagsPluginTest. Loading it through the
                // plug-in bundle puts it in the same class loader as FlagsPlugin, which the
                // package-private Fixtures and the casts to the page classes need.
                classes.add(plugin.loadClass(name.replace(file.getFileSystem().getSeparator(), ".")));
            }
        }
        tests = Request.classes(classes.toArray(new Class<?>[0])).getRunner();
    }

    @Override
    public Description getDescription() {
        return tests.getDescription();
    }

    @Override
    public void run(RunNotifier notifier) {
        try {
            tests.run(notifier);
        } finally {
            try {
                EclipseStarter.shutdown();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Map<String, String> properties(Path workspace, Path configuration) throws IOException {
        List<String> bundles = new ArrayList<>();
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(BUNDLES, "*.jar")) {
            for (Path jar : jars) {
                String name = jar.getFileName().toString().replaceFirst("\\.jar$", "");
                // With "reference:file:" the framework uses each jar where it lies instead of
                // copying it into the configuration area.
                bundles.add("reference:file:" + jar.toAbsolutePath() + START.getOrDefault(name, ""));
            }
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("osgi.bundles", String.join(",", bundles));
        properties.put("osgi.bundles.defaultStartLevel", "4");
        properties.put("osgi.instance.area", workspace.toAbsolutePath().toUri().toString());
        properties.put("osgi.configuration.area", configuration.toAbsolutePath().toUri().toString());
        // Starting clean drops any bundle state cached in the configuration area by an earlier
        // run.
        properties.put("osgi.clean", "true");
        properties.put("org.osgi.framework.system.packages.extra", "sun.misc");
        return properties;
    }
}
