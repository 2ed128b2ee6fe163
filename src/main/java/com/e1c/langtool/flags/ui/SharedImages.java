package com.e1c.langtool.flags.ui;

import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.internal.flags.ui.FlagsPlugin;
import com.e1c.langtool.internal.flags.ui.LanguageCountriesPreferenceInitializer;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Container for flag image resources
 * 
 */
public class SharedImages
{


    private static final String T_OBJ16 = "/obj16/"; //$NON-NLS-1$

    /**
     * Default flag icon
     */
    public static final String IMG_OBJ16_DEFAULT = FlagsPlugin.PLUGIN_ID + T_OBJ16 + "default.png"; //$NON-NLS-1$

    private static final String ICONS_PATH = "/icons"; //$NON-NLS-1$

    private static Map<String, String> countryFlags;

    public static void initializeImageRegistry(final ImageRegistry reg)
    {
        // Registers the default flag up front, since every fallback in this class resolves to this
        // key.
        reg.put(IMG_OBJ16_DEFAULT, createImageDescriptorFromKey(IMG_OBJ16_DEFAULT));           
    }

    /**
     * @return the commonly used ISO 3166-1 alpha-2 country codes. Not exhaustive.
     */
    public static Collection<String> getCountryCodes()
    {
        // The result includes the empty key and historic codes such as "SU" and "YU".
        return getCountryFlags().keySet();
    }

    /**
     * @return a list of all language codes supported by the flags plugin
     */
    public static Collection<String> getLanguageCodes()
    {
        return LanguageCountriesPreferenceInitializer.getDefaultLanguageCountries().keySet();
    }

    public static Image getLanguageFlagImage(IProject project, String languageCode)
    {
        String key = getLanguageFlagImageSymbolicName(languageCode, project);  
        Image image = FlagsPlugin.getDefault().getImageRegistry().get(key);
        // ImageRegistry.put throws when an image already exists under the key, so registration
        // happens only after the lookup came back empty.
        if (image == null)
        {
            FlagsPlugin.getDefault().getImageRegistry().put(key,
                createImageDescriptorFromKey(key));
        }
        // The registry creates the image from the descriptor on this get; later calls for the same
        // key return the cached image.
        return FlagsPlugin.getDefault().getImageRegistry().get(key);
    }

    public static ImageDescriptor getLanguageFlagImageDescriptor(IProject project,
        String languageCode)
    {
        String key = getLanguageFlagImageSymbolicName(languageCode, project);
        ImageDescriptor descriptor =
            FlagsPlugin.getDefault().getImageRegistry().getDescriptor(key);
        // Registers only when no descriptor exists yet. Keys are shared with the image lookups, so
        // an entry added here also serves getLanguageFlagImage.
        if (descriptor == null)
        {
            FlagsPlugin.getDefault().getImageRegistry().put(key,
                createImageDescriptorFromKey(key));
        }
        return FlagsPlugin.getDefault().getImageRegistry().getDescriptor(key);
    }

    public static Image getLanguageFlagImage(String languageCode)
    {
        // The raw language code is tried as a registry key first, so an image registered directly
        // under a code takes precedence over the preferences.
        Image image = FlagsPlugin.getDefault().getImageRegistry().get(languageCode);
        if (image != null)
        {
            return image;
        }
        String symbolicName = getLanguageFlagImageSymbolicName(languageCode);
        return getImage(symbolicName);
    }

    public static Image getCountryFlagImage(String countryCode)
    {
        String key = getFlagSymbolicName(countryCode);
        return getImage(key);
    }

    /**
     * Caches under symbolicName in the shared registry. The name must carry the plugin id prefix
     * that createImageDescriptorFromKey strips.
     */
    public static Image getImage(String symbolicName)
    {
        Image image = FlagsPlugin.getDefault().getImageRegistry().get(symbolicName);
        if (image != null) {
            return image;
        }
        FlagsPlugin.getDefault().getImageRegistry().put(symbolicName, createImageDescriptorFromKey(symbolicName));
        return FlagsPlugin.getDefault().getImageRegistry().get(symbolicName);
    }

    /**
     * Convenience method to get a language flag image descriptor by language code or image symbolic name.
     * 
     * @param symbolicName the key of the image in the shared image registry, or a language code.
     * @return a descriptor, or null if not found.
     */
    public static ImageDescriptor getImageDescriptor(String symbolicName)
    {
        ImageDescriptor descriptor =
            FlagsPlugin.getDefault().getImageRegistry().getDescriptor(symbolicName);
        if (descriptor != null)
        {
            return descriptor;
        }
        // Not a registered key, so the argument is treated as a language tag and resolved through
        // the plugin-wide preferences.
        String key = getLanguageFlagImageSymbolicName(symbolicName);
        descriptor = FlagsPlugin.getDefault().getImageRegistry().getDescriptor(key);
        if (descriptor == null)
        {
            FlagsPlugin.getDefault().getImageRegistry().put(key,
                createImageDescriptorFromKey(key));
        }
        return FlagsPlugin.getDefault().getImageRegistry().getDescriptor(key);
    }

    /**
     * Turns a symbolic name into a bundle path by swapping the plugin id prefix for the icons
     * folder. For example, "com.e1c.langtool.flags.ui/obj16/de.png" becomes "/icons/obj16/de.png".
     * Every key passed here must start with that prefix, because its first 25 characters are cut
     * off without a check.
     */
    private static ImageDescriptor createImageDescriptorFromKey(String key)
    {
        String path = ICONS_PATH + key.substring(FlagsPlugin.PLUGIN_ID.length());
        return FlagsPlugin.imageDescriptorFromPlugin(FlagsPlugin.PLUGIN_ID,
            path);
    }
    
    /**
     * Resolves a language tag to a flag key in three steps. It first tries a country stored in the
     * project preferences under the full tag, then the region of the tag itself, then a country
     * stored under the bare language. A blank or unknown result at the end gives the default flag.
     */
    private static String getLanguageFlagImageSymbolicName(String languageTag, IProject project) 
    {
    	// Both the direct lookup and the bare-language fallback read this project's store.
    	IPreferenceStore prefs = FlagsPlugin.getDefault().getPreferenceStore(project);
    	String countryCode = prefs.getString(languageTag);
    	if (!StringUtils.isBlank(countryCode))
        {
            return getFlagSymbolicName(countryCode);
        }
    	
        // Locale.forLanguageTag only accepts hyphens, so "en_US" is rewritten to "en-US", whose
        // country is then "US".
        Locale locale = Locale.forLanguageTag(languageTag.replace("_", "-")); //$NON-NLS-1$ //$NON-NLS-2$
        String country = locale.getCountry();
        if (country != null && country.trim().length() > 0)
        {
            // Map keys are upper case, so the region is normalized before lookup. Preference
            // values are not normalized and only match when stored exactly as a map key.
            country = country.trim().toUpperCase();
        }
        else 
        {
            // A tag without a region, such as "de", falls back to the country configured for the
            // language. An unset preference reads as an empty string and so ends in the default
            // flag.
            String language = locale.getLanguage();
            if (language != null && language.trim().length() > 0) 
            {
                country = prefs.getString(language);
            }
        }
        return getFlagSymbolicName(country);
    }

    /**
     * Same resolution order as the project variant, but against the plugin-wide preference store.
     */
    private static String getLanguageFlagImageSymbolicName(String languageTag)
    {
    	IPreferenceStore prefs = FlagsPlugin.getDefault().getPreferenceStore();
        String country = prefs.getString(languageTag);
        if (!StringUtils.isBlank(country))
        {
            return getFlagSymbolicName(country);
        }
        Locale locale = Locale.forLanguageTag(languageTag.replace("_", "-")); //$NON-NLS-1$ //$NON-NLS-2$
        country = locale.getCountry();
        if (country != null && country.trim().length() > 0)
        {
            country = country.trim().toUpperCase();
        }
        else 
        {
            String language = locale.getLanguage();
            if (language != null && language.trim().length() > 0) 
            {
                country = prefs.getString(language);
            }
        }
        return getFlagSymbolicName(country);
    }

    /**
     * Blank and unknown codes both map to the default key, so callers always get a key the icon
     * folder can serve. The lookup is case-sensitive.
     */
    private static String getFlagSymbolicName(String country)
    {
        if (StringUtils.isBlank(country))
        {
            return IMG_OBJ16_DEFAULT;
        }
        String icon = getCountryFlags().get(country);
        if (icon != null)
        {
            // For example, "FR" yields "com.e1c.langtool.flags.ui/obj16/fr.png".
            return FlagsPlugin.PLUGIN_ID + T_OBJ16 + icon;
        }
        return IMG_OBJ16_DEFAULT;
    }

    /**
     * @return a map of the most common ISO 3166-1 alpha-2 country codes with
     * their respective flags images.
     */
    private static Map<String, String> getCountryFlags()
    {
        // Built once on first use and then shared. Being immutable, the map also keeps the key set
        // returned by getCountryCodes read-only.
        if (countryFlags != null)
        {
            return countryFlags;
        }
        // The second check under the class lock stops a thread that waited on the lock from
        // building the map again after another thread finished it.
        synchronized (SharedImages.class)
        {
            if (countryFlags != null)
            {
                return countryFlags;
            }
            // ImmutableMap.Builder.build rejects duplicate keys, so listing a code twice fails on
            // the first call instead of silently overriding an entry.
            ImmutableMap.Builder<String, String> builder =
                ImmutableMap.<String, String> builder();
            // @formatter:off
            builder.put("AC", "ac.png");//Ascension Island
            builder.put("AD", "ad.png");//Andorra
            builder.put("AE", "ae.png");//United Arab Emirates
            builder.put("AF", "af.png");//Afghanistan
            builder.put("AG", "ag.png");//Antigua and Barbuda
            builder.put("AI", "ai.png");//Anguilla
            builder.put("AL", "al.png");//Albania
            builder.put("AM", "am.png");//Armenia
            builder.put("AN", "an.png");//Netherlands Antilles
            builder.put("AO", "ao.png");//Angola
            builder.put("AQ", "aq.png");//Antarctica
            builder.put("AR", "ar.png");//Argentina
            builder.put("AS", "as.png");//American Samoa
            builder.put("AT", "at.png");//Austria
            builder.put("AU", "au.png");//Australia
            builder.put("AW", "aw.png");//Aruba
            builder.put("AX", "ax.png");//Aland
            builder.put("AZ", "az.png");//Azerbaijan
            builder.put("BA", "ba.png");//Bosnia and Herzegovina
            builder.put("BB", "bb.png");//Barbados
            builder.put("BD", "bd.png");//Bangladesh
            builder.put("BE", "be.png");//Belgium
            builder.put("BF", "bf.png");//Burkina Faso
            builder.put("BG", "bg.png");//Bulgaria
            builder.put("BH", "bh.png");//Bahrain
            builder.put("BI", "bi.png");//Burundi
            builder.put("BJ", "bj.png");//Benin
            builder.put("BL", "bl.png");//Saint Barthelemy
            builder.put("BM", "bm.png");//Bermuda
            builder.put("BN", "bn.png");//Brunei
            builder.put("BO", "bo.png");//Bolivia
            builder.put("BQ", "bq.png");//Bonaire, Sint Eustatius and Saba
            builder.put("BR", "br.png");//Brazil
            builder.put("BS", "bs.png");//Bahamas
            builder.put("BT", "bt.png");//Bhutan
            builder.put("BV", "bv.png");//Bouvet Island
            builder.put("BW", "bw.png");//Botswana
            builder.put("BY", "by.png");//Belarus
            builder.put("BZ", "bz.png");//Belize
            builder.put("CA", "ca.png");//Canada
            // Locale regions are two letters or three digits, so this three-letter key is matched
            // only through a stored preference value.
            builder.put("CAT", "cat.png");//Catalonia
            builder.put("CC", "cc.png");//Cocos Islands
            builder.put("CD", "cd.png");//Democratic Republic of Congo
            builder.put("CF", "cf.png");//Central African Republic
            builder.put("CG", "cg.png");//Republic of Congo
            builder.put("CH", "ch.png");//Switzerland
            builder.put("CI", "ci.png");//Cote d Ivoire
            builder.put("CK", "ck.png");//Cook Islands
            builder.put("CL", "cl.png");//Chile
            builder.put("CM", "cm.png");//Cameroon
            builder.put("CN", "cn.png");//China
            builder.put("CO", "co.png");//Colombia
            builder.put("CR", "cr.png");//Costa Rica
            builder.put("CS", "cs.png");//Serbia and Montenegro
            builder.put("CU", "cu.png");//Cuba
            builder.put("CV", "cv.png");//Cape Verde
            builder.put("CW", "cw.png");//Curacao
            builder.put("CX", "cx.png");//Christmas Island
            builder.put("CY", "cy.png");//Cyprus
            builder.put("CZ", "cz.png");//Czech Republic
            builder.put("DD", "dd.png");//East Germany
            builder.put("DE", "de.png");//Germany
            builder.put("DJ", "dj.png");//Djibouti
            builder.put("DK", "dk.png");//Denmark
            builder.put("DM", "dm.png");//Dominica
            builder.put("DO", "do.png");//Dominican Republic
            builder.put("DZ", "dz.png");//Algeria
            builder.put("EC", "ec.png");//Ecuador
            builder.put("EE", "ee.png");//Estonia
            builder.put("EG", "eg.png");//Egypt
            builder.put("EH", "eh.png");//Western Sahara
            builder.put("ER", "er.png");//Eritrea
            builder.put("ES", "es.png");//Spain
            builder.put("ET", "et.png");//Ethiopia
            builder.put("EU", "eu.png");//European Union
            builder.put("FI", "fi.png");//Finland
            builder.put("FJ", "fj.png");//Fiji
            builder.put("FK", "fk.png");//Falkland Islands
            builder.put("FM", "fm.png");//Micronesia
            builder.put("FO", "fo.png");//Faroe Islands
            builder.put("FR", "fr.png");//France
            builder.put("FX", "fx.png");//Metropolitan France
            builder.put("GA", "ga.png");//Gabon
            builder.put("GB", "gb.png");//United Kingdom
            builder.put("GD", "gd.png");//Grenada
            builder.put("GE", "ge.png");//Georgia
            builder.put("GF", "gf.png");//French Guiana
            builder.put("GG", "gg.png");//Guernsey
            builder.put("GH", "gh.png");//Ghana
            builder.put("GI", "gi.png");//Gibraltar
            builder.put("GL", "gl.png");//Greenland
            builder.put("GM", "gm.png");//Gambia
            builder.put("GN", "gn.png");//Guinea
            builder.put("GP", "gp.png");//Guadeloupe
            builder.put("GQ", "gq.png");//Equatorial Guinea
            builder.put("GR", "gr.png");//Greece
            builder.put("GS", "gs.png");//South Georgia and South Sandwich Islands
            builder.put("GT", "gt.png");//Guatemala
            builder.put("GU", "gu.png");//Guam
            builder.put("GW", "gw.png");//Guinea-Bissau
            builder.put("GY", "gy.png");//Guyana
            builder.put("HK", "hk.png");//Hong Kong
            builder.put("HM", "hm.png");//Heard Island and McDonald Islands
            builder.put("HN", "hn.png");//Honduras
            builder.put("HR", "hr.png");//Croatia
            builder.put("HT", "ht.png");//Haiti
            builder.put("HU", "hu.png");//Hungary
            builder.put("ID", "id.png");//Indonesia
            builder.put("IE", "ie.png");//Ireland
            builder.put("IL", "il.png");//Israel
            builder.put("IM", "im.png");//Isle of Man
            builder.put("IN", "in.png");//India
            builder.put("IO", "io.png");//British Indian Ocean Territory
            builder.put("IQ", "iq.png");//Iraq
            builder.put("IR", "ir.png");//Iran
            builder.put("IS", "is.png");//Iceland
            builder.put("IT", "it.png");//Italy
            builder.put("JE", "je.png");//Jersey
            builder.put("JM", "jm.png");//Jamaica
            builder.put("JO", "jo.png");//Jordan
            builder.put("JP", "jp.png");//Japan
            builder.put("KE", "ke.png");//Kenya
            builder.put("KG", "kg.png");//Kyrgyzstan
            builder.put("KH", "kh.png");//Cambodia
            builder.put("KI", "ki.png");//Kiribati
            builder.put("KM", "km.png");//Comoros
            builder.put("KN", "kn.png");//Saint Kitts and Nevis
            builder.put("KP", "kp.png");//North Korea
            builder.put("KR", "kr.png");//South Korea
            builder.put("KW", "kw.png");//Kuwait
            builder.put("KY", "ky.png");//Cayman Islands
            builder.put("KZ", "kz.png");//Kazakhstan
            builder.put("LA", "la.png");//Laos
            builder.put("LB", "lb.png");//Lebanon
            builder.put("LC", "lc.png");//Saint Lucia
            builder.put("LI", "li.png");//Liechtenstein
            builder.put("LK", "lk.png");//Sri Lanka
            builder.put("LR", "lr.png");//Liberia
            builder.put("LS", "ls.png");//Lesotho
            builder.put("LT", "lt.png");//Lithuania
            builder.put("LU", "lu.png");//Luxembourg
            builder.put("LV", "lv.png");//Latvia
            builder.put("LY", "ly.png");//Libya
            builder.put("MA", "ma.png");//Morocco
            builder.put("MC", "mc.png");//Monaco
            builder.put("MD", "md.png");//Moldova
            builder.put("ME", "me.png");//Montenegro
            builder.put("MF", "mf.png");//Saint Martin
            builder.put("MG", "mg.png");//Madagascar
            builder.put("MH", "mh.png");//Marshall Islands
            builder.put("MK", "mk.png");//Macedonia
            builder.put("ML", "ml.png");//Mali
            builder.put("MM", "mm.png");//Myanmar
            builder.put("MN", "mn.png");//Mongolia
            builder.put("MO", "mo.png");//Macau
            builder.put("MP", "mp.png");//Northern Mariana Islands
            builder.put("MQ", "mq.png");//Martinique
            builder.put("MR", "mr.png");//Mauritania
            builder.put("MS", "ms.png");//Montserrat
            builder.put("MT", "mt.png");//Malta
            builder.put("MU", "mu.png");//Mauritius
            builder.put("MV", "mv.png");//Maldives
            builder.put("MW", "mw.png");//Malawi
            builder.put("MX", "mx.png");//Mexico
            builder.put("MY", "my.png");//Malaysia
            builder.put("MZ", "mz.png");//Mozambique
            builder.put("NA", "na.png");//Namibia
            builder.put("NC", "nc.png");//New Caledonia
            builder.put("NE", "ne.png");//Niger
            builder.put("NF", "nf.png");//Norfolk Island
            builder.put("NG", "ng.png");//Nigeria
            builder.put("NI", "ni.png");//Nicaragua
            builder.put("NL", "nl.png");//Netherlands
            builder.put("NO", "no.png");//Norway
            builder.put("NP", "np.png");//Nepal
            builder.put("NR", "nr.png");//Nauru
            builder.put("NU", "nu.png");//Niue
            builder.put("NZ", "nz.png");//New Zealand
            builder.put("OM", "om.png");//Oman
            builder.put("PA", "pa.png");//Panama
            builder.put("PE", "pe.png");//Peru
            builder.put("PF", "pf.png");//French Polynesia
            builder.put("PG", "pg.png");//Papua New Guinea
            builder.put("PH", "ph.png");//Philippines
            builder.put("PK", "pk.png");//Pakistan
            builder.put("PL", "pl.png");//Poland
            builder.put("PM", "pm.png");//Saint Pierre and Miquelon
            builder.put("PN", "pn.png");//Pitcairn Islands
            builder.put("PR", "pr.png");//Puerto Rico
            builder.put("PS", "ps.png");//Palestine
            builder.put("PT", "pt.png");//Portugal
            builder.put("PW", "pw.png");//Palau
            builder.put("PY", "py.png");//Paraguay
            builder.put("QA", "qa.png");//Qatar
            builder.put("RE", "re.png");//Reunion
            builder.put("RO", "ro.png");//Romania
            builder.put("RS", "rs.png");//Serbia
            builder.put("RU", "ru.png");//Russia
            builder.put("RW", "rw.png");//Rwanda
            builder.put("SA", "sa.png");//Saudi Arabia
            builder.put("SB", "sb.png");//Solomon Islands
            builder.put("SC", "sc.png");//Seychelles
            builder.put("SD", "sd.png");//Sudan
            builder.put("SE", "se.png");//Sweden
            builder.put("SG", "sg.png");//Singapore
            builder.put("SH", "sh.png");//Saint Helena
            builder.put("SI", "si.png");//Slovenia
            builder.put("SJ", "sj.png");//Svalbard
            builder.put("SK", "sk.png");//Slovakia
            builder.put("SL", "sl.png");//Sierra Leone
            builder.put("SM", "sm.png");//San Marino
            builder.put("SN", "sn.png");//Senegal
            builder.put("SO", "so.png");//Somalia
            builder.put("SR", "sr.png");//Suriname
            builder.put("SS", "ss.png");//South Sudan
            builder.put("ST", "st.png");//Sao Tome
            builder.put("SU", "su.png");//Soviet Union
            builder.put("SV", "sv.png");//El Salvador
            builder.put("SX", "sx.png");//Sint Maarten
            builder.put("SY", "sy.png");//Syria
            builder.put("SZ", "sz.png");//Swaziland
            builder.put("TC", "tc.png");//Turks and Caicos Islands
            builder.put("TD", "td.png");//Chad
            builder.put("TF", "tf.png");//French Southern Territories
            builder.put("TG", "tg.png");//Togo
            builder.put("TH", "th.png");//Thailand
            builder.put("TJ", "tj.png");//Tajikistan
            builder.put("TK", "tk.png");//Tokelau
            builder.put("TL", "tl.png");//East Timor
            builder.put("TM", "tm.png");//Turkmenistan
            builder.put("TN", "tn.png");//Tunisia
            builder.put("TO", "to.png");//Tonga
            builder.put("TP", "tp.png");//East Timor
            builder.put("TR", "tr.png");//Turkey
            builder.put("TT", "tt.png");//Trinidad and Tobago
            builder.put("TV", "tv.png");//Tuvalu
            builder.put("TW", "tw.png");//Taiwan
            builder.put("TZ", "tz.png");//Tanzania
            builder.put("UA", "ua.png");//Ukraine
            builder.put("UG", "ug.png");//Uganda
            builder.put("UK", "uk.png");//United Kingdom
            builder.put("UM", "um.png");//United States Minor Outlying Island
            builder.put("US", "us.png");//United States
            builder.put("UY", "uy.png");//Uruguay
            builder.put("UZ", "uz.png");//Uzbekistan
            builder.put("VA", "va.png");//Vatican City
            builder.put("VC", "vc.png");//Saint Vincent and the Grenadines
            builder.put("VE", "ve.png");//Venezuela
            builder.put("VG", "vg.png");//British Virgin Islands
            builder.put("VI", "vi.png");//U.S. Virgin Islands
            builder.put("VN", "vn.png");//Vietnam
            builder.put("VU", "vu.png");//Vanuatu
            builder.put("WF", "wf.png");//Wallis and Futuna
            builder.put("WS", "ws.png");//Samoa
            builder.put("YE", "ye.png");//Yemen
            builder.put("YT", "yt.png");//Mayotte
            builder.put("YU", "yu.png");//Yugoslavia
            builder.put("ZA", "za.png");//South Africa
            builder.put("ZM", "zm.png");//Zambia
            builder.put("ZR", "zr.png");//Zaire
            builder.put("ZW", "zw.png");//Zimbabwe
            
            // getFlagSymbolicName returns the default key for blank codes before consulting the
            // map, so this entry is never looked up there. It does appear in getCountryCodes.
            builder.put("", "default.png"); //$NON-NLS-1$ //$NON-NLS-2$
            // @formatter:on
            countryFlags = builder.build();
            return countryFlags;
        }
    }

}
