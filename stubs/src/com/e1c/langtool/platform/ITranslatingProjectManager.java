// Stand-in for the IDE vendor's translation platform: the OSGi service that gives each project's
// translation settings.
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

public interface ITranslatingProjectManager {

    ITranslatingProject getProject(IProject project);
}
