/*
 * Opens a confirm dialog with a spinner of the stored company codes, so the user can pick one into
 * the company field. The spinner is filled from the shared settings store and starts at the
 * field's current text. On Yes, SpinnerConfirmListener copies the choice into the field.
 * SpinnerItemSelectedListener only logs changes.
 */
package com.norsarel.retail.conveniencego;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Set;

class CompanySpinnerClickListener implements View.OnClickListener {
    final CongoPreferencesActivity.CongoPreferencesFragment fragment;
    final EditText text;

    CompanySpinnerClickListener(CongoPreferencesActivity.CongoPreferencesFragment parent, EditText companyEditText) {
        fragment = parent;
        text = companyEditText;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        ViewGroup root = (ViewGroup) view.getRootView();
        // The root is passed only for layout parameters. attachToRoot is false because the dialog
        // hosts the view through setView below.
        View spinnerLayout = inflater.inflate(R.layout.frag_information_company_spinner, root, false);
        Spinner spinner = (Spinner) spinnerLayout.findViewById(R.id.informationCompanySpinner);
        Set<String> values = CongoPreferencesActivity.settingsStore.getStoredStringSet( "companyCodes" );
        // With no stored codes the spinner gets no adapter, and the dialog still opens with an
        // empty spinner.
        if (values != null && values.size() > 0) {
            String[] items = new String[values.size()];
            items = values.toArray(items);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>( fragment.getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, items );
            String value = text.getText().toString();
            // indexOf returns -1 when the field's text is not among the stored codes, for example
            // a code typed in by hand.
            int index = ArrayUtils.indexOf( items, value );
            spinner.setAdapter(adapter);
            spinner.setSelection(index);
            spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, spinner));
        } // End if statement
        AlertDialog.Builder builder = new AlertDialog.Builder( fragment.getActivity() );
        builder.setTitle( R.string.informationCompanySpinnerTitle )
        .setMessage( R.string.informationCompanySpinnerMessage )
        .setPositiveButton( android.R.string.yes, new SpinnerConfirmListener( this, spinner ) )
        .setNegativeButton( android.R.string.no, CongoPreferencesActivity.CongoPreferencesFragment.createDismissListener() )
        .setIcon( android.R.drawable.list_selector_background );
        builder.setView( spinnerLayout );
        builder.create().show();
    } // End method onClick
} // End class CompanySpinnerClickListener
