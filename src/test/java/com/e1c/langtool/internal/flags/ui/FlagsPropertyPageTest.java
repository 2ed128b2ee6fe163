/*
 * Opens the project property page from the registry for projects made by Fixtures, each in a child
 * shell of the shell created before each test. Disposing that parent after the test closes every
 * page the test opened. The tests check that rows come from the project's languages.txt, that
 * choices land in the project's own settings file and that another project does not see them.
 */
package com.e1c.langtool.internal.flags.ui;

import static com.e1c.langtool.internal.flags.ui.Fixtures.choose;
import static com.e1c.langtool.internal.flags.ui.Fixtures.defaultFlag;
import static com.e1c.langtool.internal.flags.ui.Fixtures.flag;
import static com.e1c.langtool.internal.flags.ui.Fixtures.row;
import static com.e1c.langtool.internal.flags.ui.Fixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.e1c.langtool.flags.ui.SharedImages;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FlagsPropertyPageTest {

    private Shell shell;

    @Before
    public void createShell() {
        shell = new Shell(Display.getDefault());
    }

    @After
    public void disposeShell() {
        shell.dispose();
    }

    private FlagsPropertyPage open(IProject project) throws Exception {
        FlagsPropertyPage page = (FlagsPropertyPage) Fixtures.page("org.eclipse.ui.propertyPages");
        page.setElement(project);
        // A child shell of the test's shell is closed with it in disposeShell.
        page.createControl(new Shell(shell));
        return page;
    }

    private Table table(IProject project) throws Exception {
        return Fixtures.table(open(project).getControl());
    }

    @Test
    public void editsTheCountriesOfTheProjectLanguagesInTheProject() throws Exception {
        // From "ru\npt_BR\n\nxx\n" the blank line gives no row, leaving three languages.
        IProject project = Fixtures.project("translated", "ru\npt_BR\n\nxx\n");
        FlagsPropertyPage page = open(project);
        Table table = Fixtures.table(page.getControl());
        // Rows are sorted by code: pt_BR, ru, xx.
        assertEquals(List.of("pt_BR", "ru", "xx"), List.copyOf(rows(table).keySet()));
        assertEquals(Map.of("pt_BR", "BR", "ru", "RU", "xx", ""), rows(table));
        // xx has no country, so it shows the default flag.
        assertSame(defaultFlag(), row(table, "xx").getImage(1));
        // The first child of the page's control is a label that names the project.
        assertTrue(((Label) table.getParent().getParent().getChildren()[0]).getText().contains("translated"));

        choose(table, "ru", "UA");
        assertTrue(page.performOk());
        Properties saved = new Properties();
        // Project choices are saved under the project's .settings folder, not in the workspace
        // metadata.
        try (InputStream in = new FileInputStream(project.getLocation().append(".settings/com.e1c.langtool.flags.ui.prefs").toFile())) {
            saved.load(in);
        }
        assertEquals("UA", saved.getProperty("ru"));
        assertSame(flag("UA"), SharedImages.getLanguageFlagImage(project, "ru"));
        // A page opened afresh on the same project reads the saved UA back.
        assertEquals("UA", rows(table(project)).get("ru"));

        IProject other = Fixtures.project("other", "ru\n");
        // The second project still shows the default RU for ru, so each project keeps its own
        // choices.
        assertEquals(Map.of("ru", "RU"), rows(table(other)));

        page.performDefaults();
        // Restoring defaults on the first page brings ru back to RU.
        assertEquals("RU", rows(table).get("ru"));
    }

    @Test
    public void aProjectWithoutLanguagesHasNoRows() throws Exception {
        // A project with no languages.txt has no languages, so its table is empty.
        assertEquals(0, table(Fixtures.project("untranslated", null)).getItemCount());
    }
}
