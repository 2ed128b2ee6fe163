package com.e1c.langtool.internal.flags.ui;

import com.e1c.langtool.flags.ui.SharedImages;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Seeds the workspace store's defaults with one country code per language code. The preference
 * keys are bare language codes, the same keys LanguageDefaultFlagsComposite reads with getString.
 */
public class LanguageCountriesPreferenceInitializer extends AbstractPreferenceInitializer {
    /**
     * Built once on first use and then shared. The map is immutable, so callers cannot change it.
     */
    private static Map<String, String> languageDefaultCountries;
	
	/**
	 * Returns the built-in language-to-country map. Every call after the first returns the same
	 * instance.
	 */
	public static Map<String, String> getDefaultLanguageCountries() {
		// Fast path taken once the map exists, so later calls skip the lock.
		if (languageDefaultCountries != null)
			return languageDefaultCountries;
		
        // Guards the one-time build. The lock object is SharedImages.class, so this contends with
        // any other code that locks on that class.
        synchronized (SharedImages.class) {
        	// double check after sync
            if (languageDefaultCountries != null)
                return languageDefaultCountries;

            //initialize default countries
            ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
			// An empty value gives no built-in country. When a language has a blank value,
			// loadLanguageCodes falls back to the country in the code itself, and if there is none
			// the row shows the default image. Values must not be null, because
			// ImmutableMap.Builder rejects null keys and values.
			builder.put("ab", ""); //Abkhazian -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("aa", ""); //Afar -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("af", "ZA"); //Afrikaans //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sq", "AL"); //Albanian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("am", "ET"); //Amharic //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ar", "AE"); //Arabic //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("hy", "AM"); //Armenian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("as", "IN"); //Assamese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ay", ""); //Aymara -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("az", "AZ"); //Azerbaijani //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ba", "RU"); //Bashkir //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("eu", "ES"); //Basque //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("bn", "IN"); //Bengali (Bangla) //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("dz", ""); //Bhutani -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("bh", ""); //Bihari -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("bi", ""); //Bislama -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("br", "FR"); //Breton //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("bg", "BG"); //Bulgarian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("my", ""); //Burmese -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("be", "BY"); //Byelorussian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("km", "KH"); //Cambodian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ca", "ES"); //Catalan //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("zh", "CN"); //Chinese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("co", "FR"); //Corsican //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("hr", "HR"); //Croatian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("cs", "CZ"); //Czech //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("da", "DK"); //Danish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("nl", "NL"); //Dutch //$NON-NLS-1$ //$NON-NLS-2$
			// Only one country per language. A regional code such as "en_US" is not a key here;
			// its country comes from the locale fallback in loadLanguageCodes, giving "US".
			builder.put("en", "GB"); //English //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("eo", ""); //Esperanto -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("et", "EE"); //Estonian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("fo", "FO"); //Faeroese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("fa", "IR"); //Farsi //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("fj", ""); //Fiji -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("fi", "FI"); //Finnish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("fr", "FR"); //French //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("fy", "NL"); //Frisian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("gv", ""); //Gaelic -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("gd", "GB"); //Gaelic /Scottish/ //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("gl", "ES"); //Galician //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ka", "GE"); //Georgian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("de", "DE"); //German //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("el", "GR"); //Greek //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("kl", "GL"); //Greenlandic //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("gn", ""); //Guarani -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("gu", "IN"); //Gujarati //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ha", "NG"); //Hausa //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("he", "IL"); //Hebrew //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("hi", "IN"); //Hindi //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("hu", "HU"); //Hungarian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("is", "IS"); //Icelandic //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("id", "ID"); //Indonesian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ia", ""); //Interlingua -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ie", ""); //Interlingue -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("iu", "CA"); //Inuktitut //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ik", ""); //Inupiak -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ga", "IE"); //Irish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("it", "IT"); //Italian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ja", "JP"); //Japanese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("kn", "IN"); //Kannada //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ks", ""); //Kashmiri -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("kk", "KZ"); //Kazakh //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("rw", "RW"); //Kinyarwanda /Ruanda/ //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ky", "KG"); //Kirghiz //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("rn", ""); //Kirundi -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ko", "KR"); //Korean //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ku", ""); //Kurdish -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("lo", "LA"); //Laothian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("la", ""); //Latin -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("lv", "LV"); //Latvian, Lettish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("li", ""); //Limburgan -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ln", ""); //Lingala -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("lt", "LT"); //Lithuanian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mk", "MK"); //Macedonian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mg", ""); //Malagasy -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ms", "BN"); //Malay //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ml", "IN"); //Malayalam //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mt", "MT"); //Maltese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mi", "NZ"); //Maori //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mr", "IN"); //Marathi //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mo", ""); //Moldavian -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("mn", "MN"); //Mongolian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("na", ""); //Nauru -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ne", "NP"); //Nepali //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("no", ""); //Norwegian -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("oc", "FR"); //Occitan /post 1500/ //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("or", "IN"); //Oriya //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("om", ""); //Oromo Afan / Galla // -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ps", "AF"); //Pashto /Pushto/ //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("pl", "PL"); //Polish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("pt", "PT"); //Portuguese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("pa", "IN"); //Punjabi //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("qu", ""); //Quechua -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("rm", "CH"); //Rhaeto-Romance //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ro", "RO"); //Rumanian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ru", "RU"); //Russian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sm", ""); //Samoan -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sg", ""); //Sango -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sa", "IN"); //Sanskrit //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sr", "RS"); //Serbian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sh", ""); //Serbo-Croatian -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("st", ""); //Sesotho  -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tn", "ZA"); //Setswana //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sn", ""); //Shona -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sd", ""); //Sindhi -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("si", "LK"); //Sinhalese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ss", ""); //Siswati -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sk", "SK"); //Slovak //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sl", "SI"); //Slovenian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("so", ""); //Somali -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("es", "ES"); //Spanish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("su", ""); //Sundanese -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sw", "KE"); //Swahili //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("sv", "SE"); //Swedish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tl", ""); //Tagalog -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tg", "TJ"); //Tajik //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ta", "IN"); //Tamil //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tt", "RU"); //Tatar //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("te", "IN"); //Telugu //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("th", "TH"); //Thai //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("bo", "CN"); //Tibetan //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ti", ""); //Tigrinya -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("to", ""); //Tonga -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ts", ""); //Tsonga  -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tr", "TR"); //Turkish //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tk", "TM"); //Turkmen //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("tw", ""); //Twi -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ug", "CN"); //Uighur // //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("uk", "UA"); //Ukrainian //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("ur", "PK"); //Urdu //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("uz", "UZ"); //Uzbek //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("vi", "VN"); //Vietnamese //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("vo", ""); //Volapuk -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("cy", "GB"); //Welsh //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("wo", "SN"); //Wolof  //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("xh", "ZA"); //Xhosa //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("yi", ""); //Yiddish -- no default country //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("yo", "NG"); //Yoruba //$NON-NLS-1$ //$NON-NLS-2$
			builder.put("zu", "ZA"); //Zulu //$NON-NLS-1$ //$NON-NLS-2$

			// build() throws IllegalArgumentException if a key was put twice, so adding an entry
			// whose language code already exists breaks the first call.
			languageDefaultCountries = builder.build();
			return languageDefaultCountries;
        }
	}
	
    @Override
    public void initializeDefaultPreferences() {
    	// Only the workspace store is seeded here. Project stores come from
    	// FlagsPlugin.getPreferenceStore(project).
    	IPreferenceStore prefs = FlagsPlugin.getDefault().getPreferenceStore();
        
        Map<String, String> defaultCountries = getDefaultLanguageCountries();
        for(Entry<String, String> entry : defaultCountries.entrySet()) {
        	// setDefault does not overwrite a value the user has saved. It only changes what
        	// getString returns when no value is set, and what Restore Defaults brings back.
        	prefs.setDefault(entry.getKey(), entry.getValue());
        }

    }

}
