/*
 * Editable two-column table that maps language codes to the country codes used for flag icons,
 * backed by an IPreferenceStore. loadLanguageCodes fills the map defaultCountries from the store,
 * deriving a country from the language tag when none is set, and the viewer shows that map's
 * entries sorted by language. The combo editor writes selected countries straight into the map
 * entries. performDefaults replaces every value with the store default, and performOk copies the
 * map into the store and saves it when the store is persistent. Apart from defaults set while
 * loading, the store is not touched before performOk.
 */
package com.e1c.langtool.internal.flags.ui;

import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.flags.ui.SharedImages;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class LanguageDefaultFlagsComposite extends Composite {
	
	/**
	 * Shows the entries of defaultCountries; column 0 is the language code, column 1 the country
	 * code with its flag.
	 */
	private TableViewer viewer;
	private final IPreferenceStore prefs;

	/**
	 * Viewer input and working copy of the edits; keys come only from loadLanguageCodes, and
	 * values are changed in place by the editor and performDefaults.
	 */
	private Map<String, String> defaultCountries = Maps.newHashMap();

	/**
	 * Combo choices: index 0 is the empty "no country" entry, then the country codes; combo index
	 * i stands for items[i].
	 */
	private final String[] items;
	
	public LanguageDefaultFlagsComposite(Composite parent, IPreferenceStore prefs) {
		super(parent, SWT.NONE);
		this.prefs = prefs;
		
		// One slot more than there are country codes, for the empty first choice; with 3 codes the
		// length is 4 and the codes fill indexes 1 to 3.
		items = new String[SharedImages.getCountryCodes().size() + 1];
		items[0] = ""; //$NON-NLS-1$
		// Copies the codes in the collection's iteration order, which sets the combo order.
		System.arraycopy(SharedImages.getCountryCodes().toArray(), 0, items, 1, SharedImages.getCountryCodes().size());
		

		GridLayout layout = new GridLayout();
        setLayout(layout);
        setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Font font = parent.getFont();

        // Full-row, multi-selection table with scroll bars inside this composite.
        viewer = new TableViewer(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        createViewerColumns();
        viewer.setLabelProvider(new MapEntryLabelProvider());
        viewer.setContentProvider(new MapEntryContentProvider());
        
		Table table = viewer.getTable();
		GridDataFactory.fillDefaults().grab(true, true).hint(200, 200).applyTo(table);
		table.setFont(font);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Rows are sorted by language code and not by map order, which a HashMap does not fix.
		viewer.setComparator(new MapKeyComparator());
		// The map itself is the input; the content provider reads the field directly, so a refresh
		// after loading shows new keys.
		viewer.setInput(defaultCountries);		
	}

	public void loadLanguageCodes(Collection<String> languageCodes) {
		// Stops repainting while rows are added; it is turned back on after the refresh below.
		viewer.getTable().setRedraw(false);
		
        for(String languageCode : languageCodes)
        {
        	// Yields the stored value or the store default, and an empty string when neither
        	// exists.
        	String countryCode = prefs.getString(languageCode);
        	
        	if(StringUtils.isBlank(countryCode)) {
        		// Underscores become hyphens so a code such as "en_US" parses as a tag with
        		// country "US"; a bare "de" yields an empty country.
        		Locale locale = Locale.forLanguageTag(languageCode.replace("_", "-")); //$NON-NLS-1$ //$NON-NLS-2$
        		countryCode = locale.getCountry();
        		if(StringUtils.isNotEmpty(countryCode)) {
        			// Stored only as a default, so performDefaults restores the derived country
        			// while the saved value stays as it is.
        			prefs.setDefault(languageCode, countryCode);
        		}
        	}
        	// Overwrites any earlier row for the same code; an empty country is kept and shown
        	// with the default icon.
        	defaultCountries.put(languageCode, countryCode);
        }
        
		viewer.refresh();
		viewer.getTable().setRedraw(true);
	}
	
    public void performDefaults() {
		viewer.getTable().setRedraw(false);
		
		for(Entry<String, String> entry : defaultCountries.entrySet()) {
			// Writes through the live map entry; a code with no default gets an empty string.
			entry.setValue(prefs.getDefaultString(entry.getKey()));
        }
        
		viewer.refresh();
		viewer.getTable().setRedraw(true);
    }

    public boolean performOk() {
		for(Entry<String, String> entry : defaultCountries.entrySet()) {
			// Every row is written, including unchanged ones.
			prefs.setValue(entry.getKey(), entry.getValue());
        }
		// Saves only when something changed and the store can persist; other stores keep the
		// values in memory only.
		if (prefs.needsSaving() && prefs instanceof IPersistentPreferenceStore) {
			try {
				((IPersistentPreferenceStore)prefs).save();
			} catch (IOException e) {
				// The error is logged and false is returned so the page reports that OK failed.
				FlagsPlugin.logError(e);
				return false;
			}
		}
		
		return true;
    }

	protected void createViewerColumns() {

		// language code column
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		// Language code column, with no editing support, so it is read-only.
		column.getColumn().setText(Messages.LanguageDefaultFlagsComposite_Language_code);
		column.getColumn().setResizable(true);
		column.getColumn().setWidth(100);
		column.getColumn().setMoveable(true);

		// country flag column
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(Messages.LanguageDefaultFlagsComposite_Country_flag);
		column.getColumn().setResizable(true);
		column.getColumn().setWidth(100);
		column.getColumn().setMoveable(true);

		// Only the country column is editable, through the combo of items.
		column.setEditingSupport(new CountryCodeEditingSupport());
	}

	private class MapEntryContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			
			// Returns the map's own entry objects, so setValue on an element changes the map.
			return LanguageDefaultFlagsComposite.this.defaultCountries.entrySet().toArray();
		}
	}
	
	private class MapEntryLabelProvider extends BaseLabelProvider implements ITableLabelProvider {
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			Image result = null;
			if(element instanceof Map.Entry<?, ?>) {
				Entry<?,?> entry = (Entry<?, ?>)element;
				String value = (String)entry.getValue();
				
				// Only column 1 has an image: the country's flag, or the default icon when no
				// country is set.
				if(columnIndex == 1 && StringUtils.isNotEmpty(value)) {
					result = SharedImages.getCountryFlagImage(value);
				} else if(columnIndex == 1 && StringUtils.isNullOrEmpty(value)) {
					result = SharedImages.getImage(SharedImages.IMG_OBJ16_DEFAULT);
				}
			}
			return result;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			String result = null;
			if(element instanceof Map.Entry<?, ?>) {
				Entry<?,?> entry = (Entry<?, ?>)element;
				if(columnIndex == 0) {
					result = (String)entry.getKey();
				} else {
					result = (String)entry.getValue();
				}
			}
			// Never returns null; non-entries and null values show as empty text.
			return result != null ? result : ""; //$NON-NLS-1$
		}
	}

	private class CountryCodeEditingSupport extends EditingSupport
    {
        private final ComboBoxCellEditor cellEditor;

        private CountryCodeEditingSupport()
        {
            super(viewer);
            // READ_ONLY lets the user pick only from items, never type a code.
            cellEditor = new ComboBoxCellEditor(viewer.getTable(), items, SWT.READ_ONLY);
        }

        @Override
        protected CellEditor getCellEditor(Object element)
        {
        	return cellEditor;
        }

        @Override
        protected boolean canEdit(Object element)
        {
        	// Only map entries with a String value can be edited.
        	if (element instanceof Map.Entry && ((Entry<?,?>)element).getValue() instanceof String) {
        		return true;
        	}
        	
            return false;
        }

        @Override
        protected Object getValue(Object element)
        {
            // Falls back to 0, the empty choice, when the value is blank or not in items; saving
            // such a row then stores an empty string.
            int index = 0;
        	if (element instanceof Map.Entry && ((Entry<?,?>)element).getValue() instanceof String) {
        		String textValue = (String)((Entry<?,?>)element).getValue();
        		if(!StringUtils.isBlank(textValue)) {
	            	for(int i = 0; i < items.length; i++) {
	            		// Finds the combo index of the current code, e.g. the first country in
	            		// items gives index 1.
	            		if (items[i].equals(textValue)) {
	            			index = i;
	            			break;
	            		}
	            	}
        		}
        	}
            return index;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void setValue(Object element, Object value)
        {
            // Accepts only an Integer index below items.length, as given by the combo editor.
            if ((element instanceof Map.Entry && ((Entry<?,?>)element).getValue() instanceof String)
            		&& (value instanceof Integer && items.length > (Integer)value))
            {
                ((Entry<Object, Object>)element).setValue(items[(Integer)value]);
                // Refreshes just this row so its text and flag update.
                viewer.refresh(element);
            }
        }
    }
	
	private class MapKeyComparator extends ViewerComparator {
		
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
	        if (e1 instanceof Map.Entry && e2 instanceof Map.Entry) {
	            String name1 = (String) ((Entry<?, ?>)e1).getKey();
	            String name2 = (String) ((Entry<?, ?>)e2).getKey();
	            // Language codes are compared with the viewer's standard string comparator.
	            return getComparator().compare(name1, name2);
	        }
	
	        // Any element that is not a map entry gets the base class ordering.
	        return super.compare(viewer, e1, e2);
	    }		
	}

}
