// Stand-in for the IDE vendor's translation platform: a workspace project seen as a translation.
package com.e1c.langtool.platform;

import java.util.List;

public interface ITranslatingProject {

    /** @return the languages the project's interface is translated to; empty when it has none. */
    List<TranslateLanguage> getInterfaceLanguages();
}
