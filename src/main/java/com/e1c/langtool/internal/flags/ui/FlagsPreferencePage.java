/*
 * Workbench preference page that edits the workspace-wide default country flag for each language
 * code. createContents builds a LanguageDefaultFlagsComposite on the plugin preference store and
 * fills it with the language codes from SharedImages. Defaults, OK and size calculation are then
 * delegated to that composite, which keeps the edited values until performOk writes them to the
 * store.
 */
package com.e1c.langtool.internal.flags.ui;

import com.e1c.langtool.flags.ui.SharedImages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FlagsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Set only in createContents, so it is null until the page contents exist; doComputeSize
	 * checks for that.
	 */
	private LanguageDefaultFlagsComposite languageDefaultFlags;
	
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
    protected IPreferenceStore doGetPreferenceStore() {
        // The plugin-wide store, not a project one; the composite reads, defaults and writes
        // language-to-country keys in it.
        return FlagsPlugin.getDefault().getPreferenceStore();
    }
	
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		// Sets the preferred page body size to 200 by 300 pixels and lets it fill the free space.
		GridDataFactory.fillDefaults().grab(true, true).hint(200, 300).applyTo(composite);
		
		Label description = new Label(composite, SWT.NONE);
		description.setText(Messages.FlagsPreferencePage_Language_default_country_flags);

		// default flags table		
		languageDefaultFlags = new LanguageDefaultFlagsComposite(composite, getPreferenceStore());
		// Loads every language code SharedImages knows, not just a project's languages.
		languageDefaultFlags.loadLanguageCodes(SharedImages.getLanguageCodes());
		
		return composite;
	}

	@Override
    protected Point doComputeSize() {
        if(languageDefaultFlags != null) {
        	Point bodySize = languageDefaultFlags.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            GridData gd = (GridData) languageDefaultFlags.getLayoutData();
            // Widens the table's width hint to its preferred width, so the base size calculation
            // reserves room for both columns.
            gd.widthHint = bodySize.x;
        }
        return super.doComputeSize();
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
        // The composite resets its shown values to the store defaults; nothing is written until
        // performOk.
        languageDefaultFlags.performDefaults();
    }

    @Override
    public boolean performOk() {
        // A false result from a failed save keeps the dialog open; the base performOk is not
        // called.
        return languageDefaultFlags.performOk();
    }
	
}
