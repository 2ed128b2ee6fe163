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
        store.setToDefault("pt_BR"); //$NON-NLS-1$
        store.setToDefault("de"); //$NON-NLS-1$
    }

    @Test
    public void aLanguageTagResolvesToTheCountryStoredForIt_elseItsRegion_elseItsLanguage() {
        store.setValue("pt_BR", "DE"); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("DE"), SharedImages.getLanguageFlagImage("pt_BR")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("US"), SharedImages.getLanguageFlagImage("en_US")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("GB"), SharedImages.getLanguageFlagImage("en")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage("ab")); //$NON-NLS-1$
        assertEquals(16, defaultFlag().getBounds().width);
    }

    @Test
    public void blankAndUnknownCodesGiveTheDefaultFlag() {
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage("")); //$NON-NLS-1$
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage("xx")); //$NON-NLS-1$
        assertSame(defaultFlag(), flag("")); //$NON-NLS-1$
        assertSame(defaultFlag(), flag("ZZ")); //$NON-NLS-1$
        assertSame(defaultFlag(), flag("de")); //$NON-NLS-1$
    }

    @Test
    public void descriptorsComeByImageNameOrByLanguageTag() {
        ImageRegistry registry = FlagsPlugin.getDefault().getImageRegistry();
        assertSame(registry.getDescriptor(SharedImages.IMG_OBJ16_DEFAULT), SharedImages.getImageDescriptor(SharedImages.IMG_OBJ16_DEFAULT));
        flag("BR"); //$NON-NLS-1$
        assertSame(registry.getDescriptor("com.e1c.langtool.flags.ui/obj16/br.png"), SharedImages.getImageDescriptor("pt_BR")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(registry.getDescriptor(SharedImages.IMG_OBJ16_DEFAULT), SharedImages.getImageDescriptor("xx")); //$NON-NLS-1$
    }

    @Test
    public void aProjectFollowsItsOwnChoicesAndTheDefaults_notTheWorkspaceChoices() throws Exception {
        IProject project = Fixtures.project("images", null); //$NON-NLS-1$
        IPreferenceStore projectStore = FlagsPlugin.getDefault().getPreferenceStore(project);
        projectStore.setValue("pt_BR", "UA"); //$NON-NLS-1$ //$NON-NLS-2$
        projectStore.setValue("en", "AU"); //$NON-NLS-1$ //$NON-NLS-2$
        store.setValue("de", "AT"); //$NON-NLS-1$ //$NON-NLS-2$

        assertSame(flag("UA"), SharedImages.getLanguageFlagImage(project, "pt_BR")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("US"), SharedImages.getLanguageFlagImage(project, "en_US")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("AU"), SharedImages.getLanguageFlagImage(project, "en")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("DE"), SharedImages.getLanguageFlagImage(project, "de")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(defaultFlag(), SharedImages.getLanguageFlagImage(project, "xx")); //$NON-NLS-1$
        assertSame(flag("BR"), SharedImages.getLanguageFlagImage("pt_BR")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("GB"), SharedImages.getLanguageFlagImage("en")); //$NON-NLS-1$ //$NON-NLS-2$

        ImageRegistry registry = FlagsPlugin.getDefault().getImageRegistry();
        assertSame(registry.getDescriptor("com.e1c.langtool.flags.ui/obj16/au.png"), //$NON-NLS-1$
            SharedImages.getLanguageFlagImageDescriptor(project, "en")); //$NON-NLS-1$
        assertSame(registry.getDescriptor(SharedImages.IMG_OBJ16_DEFAULT), SharedImages.getLanguageFlagImageDescriptor(project, "xx")); //$NON-NLS-1$
    }
}
