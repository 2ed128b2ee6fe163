// Stand-in for the IDE vendor's translation platform: registers its project manager as an OSGi
// service when the stand-in bundle starts.
package com.e1c.langtool.internal.platform;

import com.e1c.langtool.platform.ITranslatingProjectManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
        context.registerService(ITranslatingProjectManager.class, new TranslatingProjectManager(), null);
    }

    @Override
    public void stop(BundleContext context) {
        // The framework unregisters the service when the bundle stops.
    }
}
