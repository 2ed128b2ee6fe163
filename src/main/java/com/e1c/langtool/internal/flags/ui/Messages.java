/*
 * Localized UI strings: when the class loads, NLS fills each public static field from the message
 * bundle named by BUNDLE_NAME, matching field names to keys.
 */
package com.e1c.langtool.internal.flags.ui;

import org.eclipse.osgi.util.NLS;

final class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.e1c.langtool.internal.flags.ui.messages"; //$NON-NLS-1$

	private Messages() {
	}

	static {
		// Must run before any field is read; a field without a matching key gets placeholder text.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String FlagsPreferencePage_Language_default_country_flags;
	public static String FlagsPropertyPage_Language_default_country_flags_for_the_project;
	public static String LanguageDefaultFlagsComposite_Country_flag;
	public static String LanguageDefaultFlagsComposite_Language_code;
}
