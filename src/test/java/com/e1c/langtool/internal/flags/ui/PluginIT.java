package com.e1c.langtool.internal.flags.ui;

import org.junit.runner.RunWith;

/** The plug-in's tests (the classes named *Test), run inside the Eclipse runtime. */
@RunWith(EclipseRuntime.class)
public class PluginIT {
}
