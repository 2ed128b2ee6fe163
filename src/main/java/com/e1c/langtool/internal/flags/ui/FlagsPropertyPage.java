/*
 * Project property page with the same language-to-flag table as the preference page, but scoped to
 * one project. Both the preference store and the language list come from the selected element,
 * which must be an IProject or the casts fail. The language codes are the project's interface
 * languages, obtained through the injected ITranslatingProjectManager. Edits stay in the composite
 * until performOk stores them in the project store.
 */
package com.e1c.langtool.internal.flags.ui;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

public class FlagsPropertyPage extends PropertyPage {

	/**
	 * Filled by Guice; it stays null unless the page was created through the injector, and
	 * createContents uses it without a check.
	 */
	@Inject
	private ITranslatingProjectManager projectManager;

	private LanguageDefaultFlagsComposite languageDefaultFlags;

	@Override
    protected IPreferenceStore doGetPreferenceStore() {
        // The project-scoped store for this element, so values saved here apply only to that
        // project.
        return FlagsPlugin.getDefault().getPreferenceStore((IProject) getElement());
    }

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridDataFactory.fillDefaults().grab(true, true).hint(200, 300).applyTo(composite);

		IProject project = (IProject) getElement();
		
		Label description = new Label(composite, SWT.NONE);
		// The project name is passed as the first MessageFormat argument of the localized text.
		description.setText(MessageFormat.format(Messages.FlagsPropertyPage_Language_default_country_flags_for_the_project, project.getName()));

		// default flags table		
		languageDefaultFlags = new LanguageDefaultFlagsComposite(composite, getPreferenceStore());
		// A set, so interface languages sharing one code give a single table row.
		Set<String> languageCodes = Sets.newHashSet();
		// The result is used without a null check, so the project must be known to the manager.
		ITranslatingProject translating = projectManager.getProject(project);
		for(TranslateLanguage language : translating.getInterfaceLanguages()) {
			languageCodes.add(language.getLanguageCode());
		}
		// Only the project's interface languages become rows; others in the store are not shown.
		languageDefaultFlags.loadLanguageCodes(languageCodes);
		
		return composite;
	}

	@Override
    protected Point doComputeSize() {
        if (languageDefaultFlags != null) {
        	Point bodySize = languageDefaultFlags.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            GridData gd = (GridData) languageDefaultFlags.getLayoutData();
            // Widens the table's width hint to its preferred width before the base class computes
            // the page size.
            gd.widthHint = bodySize.x;
        }
        return super.doComputeSize();
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
        // Restores store defaults into the table only; the project store is unchanged until OK.
        languageDefaultFlags.performDefaults();
    }

    @Override
    public boolean performOk() {
        // Saves into the project store; false after a failed save.
        return languageDefaultFlags.performOk();
    }

}
