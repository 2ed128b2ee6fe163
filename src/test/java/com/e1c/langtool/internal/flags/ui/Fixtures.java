/*
 * Helpers that let the tests act as the IDE and as a user. page creates a page from the extension
 * registry as the workbench does. table, rows and row find the page's table and read its cells,
 * and choose drives the country cell editor of a row. project creates real workspace projects,
 * whose names must differ across the tests of one run because they share one workspace. flag and
 * defaultFlag return the shared images that the tests compare by identity.
 */
package com.e1c.langtool.internal.flags.ui;

import com.e1c.langtool.flags.ui.SharedImages;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/** Makes the plug-in's pages and projects as the IDE does, and works their table as a user. */
final class Fixtures {

    private Fixtures() {
    }

    /** @return the page that the plug-in's plugin.xml contributes to the extension point. */
    static PreferencePage page(String extensionPoint) throws CoreException {
        // Every contribution to the extension point is scanned, and the first one from this
        // plug-in is used.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPoint)) {
            if (FlagsPlugin.PLUGIN_ID.equals(element.getContributor().getName())) {
                // The "class" attribute is created the way the registry always creates it,
                // including any executable extension factory it names.
                return (PreferencePage) element.createExecutableExtension("class");
            }
        }
        // The error names the extension point when this plug-in contributes nothing to it.
        throw new AssertionError(extensionPoint);
    }

    /**
     * The search is depth-first in child order and returns the first Table found, or null when
     * there is none.
     */
    static Table table(Control control) {
        if (control instanceof Table) {
            return (Table) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Table table = table(child);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }

    /** @return the rows in their order, each language code with the text of its country. */
    static Map<String, String> rows(Table table) {
        Map<String, String> rows = new LinkedHashMap<>();
        for (TableItem item : table.getItems()) {
            // Column 0 holds the language code and column 1 the country text; a repeated code
            // would keep only its last row.
            rows.put(item.getText(0), item.getText(1));
        }
        return rows;
    }

    static TableItem row(Table table, String languageCode) {
        // Throws NoSuchElementException when no row shows the code.
        return Arrays.stream(table.getItems()).filter(item -> item.getText(0).equals(languageCode)).findFirst().get();
    }

    /** Opens the country combo of the language's row, picks the country and presses Enter. */
    static void choose(Table table, String languageCode, String countryCode) {
        // JFace stores each ViewerColumn on its column widget under this data key, and that is how
        // the viewer is reached here.
        ColumnViewer viewer = ((ViewerColumn) table.getColumn(1).getData("org.eclipse.jface.columnViewer")).getViewer();
        viewer.editElement(row(table, languageCode).getData(), 1);
        // The open cell editor puts its CCombo inside the table, so the first CCombo child found
        // is the one just opened.
        CCombo combo = (CCombo) Arrays.stream(table.getChildren()).filter(CCombo.class::isInstance).findFirst().get();
        combo.select(Arrays.asList(combo.getItems()).indexOf(countryCode));
        // DefaultSelection is the event that Enter raises; on it the combo cell editor applies the
        // picked value and closes.
        combo.notifyListeners(SWT.DefaultSelection, new Event());
    }

    /** @return a new open project; languages, when not null, is written to its languages.txt. */
    static IProject project(String name, String languages) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // Creating a project that already exists throws CoreException.
        project.create(null);
        project.open(null);
        if (languages != null) {
            // The flag true forces the write even if the workspace is out of sync with the disk.
            project.getFile("languages.txt").create(
                new ByteArrayInputStream(languages.getBytes(StandardCharsets.UTF_8)), true, null);
        }
        return project;
    }

    static Image flag(String countryCode) {
        return SharedImages.getCountryFlagImage(countryCode);
    }

    static Image defaultFlag() {
        return SharedImages.getImage(SharedImages.IMG_OBJ16_DEFAULT);
    }
}
