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
        FlagsPropertyPage page = (FlagsPropertyPage) Fixtures.page("org.eclipse.ui.propertyPages"); //$NON-NLS-1$
        page.setElement(project);
        page.createControl(new Shell(shell));
        return page;
    }

    private Table table(IProject project) throws Exception {
        return Fixtures.table(open(project).getControl());
    }

    @Test
    public void editsTheCountriesOfTheProjectLanguagesInTheProject() throws Exception {
        IProject project = Fixtures.project("translated", "ru\npt_BR\n\nxx\n"); //$NON-NLS-1$ //$NON-NLS-2$
        FlagsPropertyPage page = open(project);
        Table table = Fixtures.table(page.getControl());
        assertEquals(List.of("pt_BR", "ru", "xx"), List.copyOf(rows(table).keySet())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals(Map.of("pt_BR", "BR", "ru", "RU", "xx", ""), rows(table)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        assertSame(defaultFlag(), row(table, "xx").getImage(1)); //$NON-NLS-1$
        assertTrue(((Label) table.getParent().getChildren()[0]).getText().contains("translated")); //$NON-NLS-1$

        choose(table, "ru", "UA"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(page.performOk());
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(project.getLocation().append(".settings/com.e1c.langtool.flags.ui.prefs").toFile())) { //$NON-NLS-1$
            saved.load(in);
        }
        assertEquals("UA", saved.getProperty("ru")); //$NON-NLS-1$ //$NON-NLS-2$
        assertSame(flag("UA"), SharedImages.getLanguageFlagImage(project, "ru")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("UA", rows(table(project)).get("ru")); //$NON-NLS-1$ //$NON-NLS-2$

        IProject other = Fixtures.project("other", "ru\n"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Map.of("ru", "RU"), rows(table(other))); //$NON-NLS-1$ //$NON-NLS-2$

        page.performDefaults();
        assertEquals("RU", rows(table).get("ru")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void aProjectWithoutLanguagesHasNoRows() throws Exception {
        assertEquals(0, table(Fixtures.project("untranslated", null)).getItemCount()); //$NON-NLS-1$
    }
}
