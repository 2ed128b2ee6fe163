/*
 * Declares the plugin's external Guice dependencies: the translating project manager interface is
 * bound with toService() rather than to a local implementation class.
 */
package com.e1c.langtool.internal.flags.ui;

import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.platform.ITranslatingProjectManager;

import org.eclipse.core.runtime.Plugin;

class ExternalDependenciesModule extends AbstractServiceAwareModule {

	public ExternalDependenciesModule(Plugin localPlugin)
	{
		super(localPlugin);
	}

    @Override
    protected void doConfigure() {

    	bind(ITranslatingProjectManager.class).toService();
    	
    }
    

}
