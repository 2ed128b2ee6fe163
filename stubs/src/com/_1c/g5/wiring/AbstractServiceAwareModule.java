// Stand-in for the IDE vendor's Guice wiring library: a module whose bindings can point at OSGi
// services, looked up through the bundle context of the plug-in it is made with.
package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provider;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public abstract class AbstractServiceAwareModule implements Module {

    private final Plugin plugin;

    private Binder binder;

    protected AbstractServiceAwareModule(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void configure(Binder binder) {
        this.binder = binder;
        doConfigure();
    }

    protected abstract void doConfigure();

    protected <T> ServiceBindingBuilder<T> bind(Class<T> type) {
        return new ServiceBindingBuilder<>(type);
    }

    protected final class ServiceBindingBuilder<T> {

        private final Class<T> type;

        private ServiceBindingBuilder(Class<T> type) {
            this.type = type;
        }

        /**
         * Binds the type to the OSGi service registered under it. The service is looked up on each
         * injection; Guice refuses the injection when none is registered.
         */
        public void toService() {
            binder.bind(type).toProvider((Provider<T>) () -> {
                BundleContext context = plugin.getBundle().getBundleContext();
                ServiceReference<T> reference = context.getServiceReference(type);
                return reference == null ? null : context.getService(reference);
            });
        }
    }
}
