/*
 * Tests how SharedImages turns a language tag into a flag. It takes the country stored for the
 * tag, else the tag's region, else a default country for the language, else the default flag, and
 * with a project it reads the project's store instead of the workspace's. Images and descriptors
 * are compared by identity with the plug-in's image registry. The workspace keys the tests change
 * are reset after each test.
 */
package com.e1c.langtool.internal.flags.ui;

import static com.e1c.langtool.internal.flags.ui.Fixtures.defaultFlag;
import static com.e1c.langtool.internal.flags.ui.Fixtures.flag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.e1c.langtool.flags.ui.SharedImages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SharedImagesTest {

    private final IPreferenceStore store = FlagsPlugin.getDefault().getPreferenceStore();

    @BeforeClass
    public static void createDisplay() {
        // The image registry is made on the thread of the display, as in the IDE.
        Display.getDefault();
    }

    @After
    public void restoreDefaults() {
        store.setToDefault("pt_BR");
        store.setToDefault("de");
    }

    @Test
    public void aLanguageTagResolvesToTheCountryStoredForIt_elseItsRegion_elseItsLanguage() {
        // A stored DE for pt_BR wins over the region BR in the tag.
        store.setValue("pt_BR", "DE");
        assertSame(flag("DE"), SharedImages.getLanguageFlagImage("pt_BR"));
        // With nothing stored, the region of en_US gives US.
        assertSame(flag("US"), SharedImages.getLanguageFlagImage("en_US"));
        // A bare en falls back to its default country, GB.
        assertSame(flag("GB"), SharedImages.getLanguageFlagImage("en"));
        // ab has neither a stored country nor a default one, so it gets the default flag.
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage("ab"));
        assertEquals(16, defaultFlag().getBounds().width);
    }

    @Test
    public void blankAndUnknownCodesGiveTheDefaultFlag() {
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage(""));
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage("xx"));
        assertSame(defaultFlag(), flag(""));
        assertSame(defaultFlag(), flag("ZZ"));
        // Country codes are matched in upper case only, so "de" is unknown.
        assertSame(defaultFlag(), flag("de"));
    }

    @Test
    public void descriptorsComeByImageNameOrByLanguageTag() {
        ImageRegistry registry = FlagsPlugin.getDefault().getImageRegistry();
        assertSame(registry.getDescriptor(SharedImages.IMG_OBJ16_DEFAULT), SharedImages.getImageDescriptor(SharedImages.IMG_OBJ16_DEFAULT));
        // Loading the BR flag first means the registry holds the br.png entry that the comparison
        // below reads.
        flag("BR");
        assertSame(registry.getDescriptor("com.e1c.langtool.flags.ui/obj16/br.png"), SharedImages.getImageDescriptor("pt_BR"));
        // An unknown tag gives the default image's descriptor.
        assertSame(registry.getDescriptor(SharedImages.IMG_OBJ16_DEFAULT), SharedImages.getImageDescriptor("xx"));
    }

    @Test
    public void aProjectFollowsItsOwnChoicesAndTheDefaults_notTheWorkspaceChoices() throws Exception {
        IProject project = Fixtures.project("images", null);
        IPreferenceStore projectStore = FlagsPlugin.getDefault().getPreferenceStore(project);
        projectStore.setValue("pt_BR", "UA");
        projectStore.setValue("en", "AU");
        // The workspace now maps de to AT, yet the project lookup below still gives DE.
        store.setValue("de", "AT");

        assertSame(flag("UA"), SharedImages.getLanguageFlagImage(project, "pt_BR"));
        // en_US has no entry in the project, so its region US decides.
        assertSame(flag("US"), SharedImages.getLanguageFlagImage(project, "en_US"));
        assertSame(flag("AU"), SharedImages.getLanguageFlagImage(project, "en"));
        // Project lookups fall back to the defaults, never to the workspace's stored values.
        assertSame(flag("DE"), SharedImages.getLanguageFlagImage(project, "de"));
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage(project, "xx"));
        assertSame(flag("BR"), SharedImages.getLanguageFlagImage("pt_BR"));
        // The workspace lookups still give BR and GB, unaffected by the project's values.
        assertSame(flag("GB"), SharedImages.getLanguageFlagImage("en"));

        ImageRegistry registry = FlagsPlugin.getDefault().getImageRegistry();
        // Descriptor lookups for a project follow the same order, so en gives the AU entry chosen
        // in the project.
        assertSame(registry.getDescriptor("com.e1c.langtool.flags.ui/obj16/au.png"),
            SharedImages.getLanguageFlagImageDescriptor(project, "en"));
        assertSame(registry.getDescriptor(SharedImages.IMG_OBJ16_DEFAULT), SharedImages.getLanguageFlagImageDescriptor(project, "xx"));
    }
}
