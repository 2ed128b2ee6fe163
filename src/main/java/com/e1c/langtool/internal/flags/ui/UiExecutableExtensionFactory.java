/*
 * Gives the base extension factory the flags plugin's bundle and Guice injector, reading both from
 * the running FlagsPlugin instance on each call.
 */
package com.e1c.langtool.internal.flags.ui;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

public class UiExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return FlagsPlugin.getDefault().getBundle();
	}

	@Override
	protected Injector getInjector() {
		return FlagsPlugin.getDefault().getInjector();
	}

}
