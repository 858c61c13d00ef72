/*
 * A list preference whose summary substitutes the selected entry's label for "{v}", with the value
 * setter forcing a refresh so the shown summary follows the selection.
 */
package com.realsil.sdk.support.view;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class RtkListPreference extends ListPreference {
	public String summaryTemplate = null;

	public RtkListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RtkListPreference(Context context) {
		super(context);
	}

	@Override
	public CharSequence getSummary() {
		// With summary "Mode: {v}" and entry "Fast" this returns "Mode: Fast". If either the
		// summary or the entry is missing, no summary is shown.
		CharSequence current = getEntry();
		CharSequence summary = super.getSummary();
		if (summary != null && current != null) {
			summaryTemplate = summary.toString();
			return summaryTemplate.replace("{v}", current);
		} else
			return null;
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		// notifyChanged makes the list re-read getSummary, so the new entry appears at once.
		notifyChanged();
	}
}
