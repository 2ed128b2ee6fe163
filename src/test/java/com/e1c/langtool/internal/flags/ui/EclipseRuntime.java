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

    private static final Map<String, String> START = Map.of("org.eclipse.equinox.common", "@2:start", //$NON-NLS-1$ //$NON-NLS-2$
        "org.eclipse.core.runtime", "@2:start", "org.apache.felix.scr", "@2:start", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "org.eclipse.equinox.event", "@2:start", FlagsPlugin.PLUGIN_ID, "@start", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        FlagsPlugin.PLUGIN_ID + "-stubs", "@start"); //$NON-NLS-1$ //$NON-NLS-2$

    private final Runner tests;

    public static void main(String[] args) throws Exception {
        Map<String, String> properties = properties(Paths.get(args[0]), Paths.get("target", "configuration")); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("eclipse.application", "org.eclipse.ui.ide.workbench"); //$NON-NLS-1$ //$NON-NLS-2$
        EclipseStarter.setInitialProperties(properties);
        EclipseStarter.run(new String[] { "-consoleLog" }, null); //$NON-NLS-1$
        System.exit(0);
    }

    public EclipseRuntime(Class<?> suite) throws Exception {
        Path target = Paths.get("target"); //$NON-NLS-1$
        Map<String, String> properties = properties(Files.createTempDirectory(target, "test-workspace"), //$NON-NLS-1$
            Files.createTempDirectory(target, "test-configuration")); //$NON-NLS-1$
        properties.put("osgi.bundles", properties.get("osgi.bundles") + ",reference:file:" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + TEST_CLASSES.toAbsolutePath());
        properties.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*"); //$NON-NLS-1$ //$NON-NLS-2$
        EclipseStarter.setInitialProperties(properties);
        Bundle plugin = Arrays.stream(EclipseStarter.startup(new String[0], null).getBundles())
            .filter(bundle -> FlagsPlugin.PLUGIN_ID.equals(bundle.getSymbolicName())).findFirst().get();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(TEST_CLASSES)) {
            for (Path file : files.filter(file -> file.toString().endsWith("Test.class")).collect(Collectors.toList())) { //$NON-NLS-1$
                String name = TEST_CLASSES.relativize(file).toString().replace(".class", ""); //$NON-NLS-1$ //$NON-NLS-2$
                classes.add(plugin.loadClass(name.replace(file.getFileSystem().getSeparator(), "."))); //$NON-NLS-1$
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
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(BUNDLES, "*.jar")) { //$NON-NLS-1$
            for (Path jar : jars) {
                String name = jar.getFileName().toString().replaceFirst("\\.jar$", ""); //$NON-NLS-1$ //$NON-NLS-2$
                bundles.add("reference:file:" + jar.toAbsolutePath() + START.getOrDefault(name, "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("osgi.bundles", String.join(",", bundles)); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("osgi.bundles.defaultStartLevel", "4"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("osgi.instance.area", workspace.toAbsolutePath().toUri().toString()); //$NON-NLS-1$
        properties.put("osgi.configuration.area", configuration.toAbsolutePath().toUri().toString()); //$NON-NLS-1$
        properties.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("org.osgi.framework.system.packages.extra", "sun.misc"); //$NON-NLS-1$ //$NON-NLS-2$
        return properties;
    }
}
