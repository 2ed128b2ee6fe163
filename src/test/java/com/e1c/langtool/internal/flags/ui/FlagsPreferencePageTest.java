/*
 * Each test creates the workspace preference page from the registry in a new shell and edits its
 * table through Fixtures. It then checks what reaches the plug-in's workspace store and its file
 * on disk. The store lives for the whole run, so the keys these tests change are put back to their
 * defaults after each test.
 */
package com.e1c.langtool.internal.flags.ui;

import static com.e1c.langtool.internal.flags.ui.Fixtures.choose;
import static com.e1c.langtool.internal.flags.ui.Fixtures.flag;
import static com.e1c.langtool.internal.flags.ui.Fixtures.row;
import static com.e1c.langtool.internal.flags.ui.Fixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.e1c.langtool.flags.ui.SharedImages;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FlagsPreferencePageTest {

    private final IPreferenceStore store = FlagsPlugin.getDefault().getPreferenceStore();

    private Shell shell;

    private PreferencePage page;

    @Before
    public void createPage() throws Exception {
        shell = new Shell(Display.getDefault());
        // The page comes from the registry, as in the IDE, so it is built as the IDE builds it;
        // init(null) passes no workbench.
        page = Fixtures.page("org.eclipse.ui.preferencePages");
        ((IWorkbenchPreferencePage) page).init(null);
    }

    @After
    public void disposePage() {
        shell.dispose();
        // Only "my" and "ru" are reset, as these are the only keys the tests write.
        store.setToDefault("my");
        store.setToDefault("ru");
    }

    @Test
    public void editsTheCountryOfEveryKnownLanguageInTheWorkspace() throws Exception {
        page.createControl(shell);
        Table table = Fixtures.table(page.getControl());
        // The table belongs to the flags composite, so it goes when the composite is disposed.
        assertTrue(table.getParent() instanceof LanguageDefaultFlagsComposite);
        // Rows must list each known language code once, in natural order, as the sorted TreeSet
        // does.
        assertEquals(new ArrayList<>(new TreeSet<>(SharedImages.getLanguageCodes())), new ArrayList<>(rows(table).keySet()));
        assertEquals("RU", rows(table).get("ru"));
        assertSame(flag("RU"), row(table, "ru").getImage(1));

        choose(table, "my", "MM");
        assertSame(flag("MM"), row(table, "my").getImage(1));
        // performOk returns true when the save succeeds.
        assertTrue(page.performOk());

        Properties saved = new Properties();
        // The workspace store is backed by this file under the workspace metadata, so reading it
        // shows that performOk wrote to disk and not only to memory.
        try (InputStream in = new FileInputStream(ResourcesPlugin.getWorkspace().getRoot().getLocation()
            .append(".metadata/.plugins/org.eclipse.core.runtime/.settings/com.e1c.langtool.flags.ui.prefs").toFile())) {
            saved.load(in);
        }
        assertEquals("MM", saved.getProperty("my"));
        // The lookup without a project reads the same workspace store, so the choice takes effect
        // at once.
        assertSame(flag("MM"), SharedImages.getLanguageFlagImage("my"));
    }

    @Test
    public void restoreDefaultsBringsBackTheDefaultCountries() {
        // The value is set before the page is built, so the page starts by showing UA for ru.
        store.setValue("ru", "UA");
        page.createControl(shell);
        Table table = Fixtures.table(page.getControl());
        choose(table, "my", "MM");

        ((FlagsPreferencePage) page).performDefaults();
        assertEquals("RU", rows(table).get("ru"));
        // An empty country means "my" has no default country.
        assertEquals("", rows(table).get("my"));
        assertTrue(page.performOk());
        // After the save both keys are at their defaults again.
        assertTrue(store.isDefault("ru"));
        assertTrue(store.isDefault("my"));
    }

    @Test
    public void aFailedSaveIsLoggedAndKeepsThePageOpen() {
        // A store with no file name cannot be saved.
        page.setPreferenceStore(new PreferenceStore());
        page.createControl(shell);
        choose(Fixtures.table(page.getControl()), "ru", "UA");

        List<IStatus> logged = new ArrayList<>();
        // The listener collects every status logged to the plug-in's log while performOk runs.
        ILogListener listener = (status, plugin) -> logged.add(status);
        FlagsPlugin.getDefault().getLog().addLogListener(listener);
        try {
            // A false result tells the preference dialog to stay open.
            assertFalse(page.performOk());
        } finally {
            FlagsPlugin.getDefault().getLog().removeLogListener(listener);
        }
        // The failure must give exactly one error, logged under the plug-in's id.
        assertEquals(1, logged.size());
        assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
        assertEquals(FlagsPlugin.PLUGIN_ID, logged.get(0).getPlugin());
    }
}
