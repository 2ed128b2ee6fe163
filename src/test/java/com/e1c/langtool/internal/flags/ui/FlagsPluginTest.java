/*
 * Checks that starting the plug-in's bundle makes it active, with FlagsPlugin.getDefault()
 * pointing back at that bundle.
 */
package com.e1c.langtool.internal.flags.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class FlagsPluginTest {

    @Test
    public void theBundleStartsWithFlagsPluginAsItsActivator() throws Exception {
        Bundle bundle = Platform.getBundle(FlagsPlugin.PLUGIN_ID);
        bundle.start();
        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertSame(bundle, FlagsPlugin.getDefault().getBundle());
    }
}
