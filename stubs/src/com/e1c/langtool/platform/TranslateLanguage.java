// Stand-in for the IDE vendor's translation platform: a language of a translating project.
package com.e1c.langtool.platform;

public class TranslateLanguage {

    private final String languageCode;

    public TranslateLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    /** @return the language code, such as "ru" or "pt_BR". */
    public String getLanguageCode() {
        return languageCode;
    }
}
