package com.e1c.langtool.internal.flags.ui;

import com.e1c.langtool.flags.ui.SharedImages;
import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: it holds the shared image registry, the workspace and project
 * preference stores and the Guice injector.
 */
public class FlagsPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.e1c.langtool.flags.ui"; //$NON-NLS-1$

	private static FlagsPlugin plugin;

	private Injector injector;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static FlagsPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return a store that keeps its values in the project, in
	 *         .settings/com.e1c.langtool.flags.ui.prefs, and shares the workspace defaults.
	 */
	public IPreferenceStore getPreferenceStore(IProject project) {
		return new ScopedPreferenceStore(new ProjectScope(project), PLUGIN_ID);
	}

	public synchronized Injector getInjector() {
		// Made on first use, so the services it binds are looked up only when a page needs them.
		if (injector == null) {
			injector = Guice.createInjector(new ExternalDependenciesModule(this));
		}
		return injector;
	}

	public static void logError(Throwable throwable) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, throwable.getMessage(), throwable));
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		SharedImages.initializeImageRegistry(reg);
	}

}
