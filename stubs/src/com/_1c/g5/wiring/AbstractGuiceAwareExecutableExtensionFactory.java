// Stand-in for the IDE vendor's Guice wiring library: an extension factory for plugin.xml classes
// written as "Factory:com.example.SomeClass", whose instances come from the plug-in's injector.
package com._1c.g5.wiring;

import com.google.inject.Injector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Loads the class named in the initialization data from the subclass's bundle, takes an instance
 * from its injector, forwards that data when accepted, and reports failures as CoreException.
 */
public abstract class AbstractGuiceAwareExecutableExtensionFactory
    implements IExecutableExtension, IExecutableExtensionFactory {

    private IConfigurationElement config;

    private String propertyName;

    private Object data;

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        this.config = config;
        this.propertyName = propertyName;
        this.data = data;
    }

    @Override
    public Object create() throws CoreException {
        String className = (String) data;
        try {
            Object result = getInjector().getInstance(getBundle().loadClass(className));
            if (result instanceof IExecutableExtension) {
                ((IExecutableExtension) result).setInitializationData(config, propertyName, data);
            }
            return result;
        } catch (ClassNotFoundException | RuntimeException e) {
            throw new CoreException(new Status(IStatus.ERROR, getBundle().getSymbolicName(),
                "Cannot create " + className, e)); //$NON-NLS-1$
        }
    }

    protected abstract Bundle getBundle();

    protected abstract Injector getInjector();
}
