/*
 * Plain stand-in for the ZXing barcode scanner screen: the code is typed instead of read by the
 * camera. OK returns RESULT_OK with SCAN_RESULT, cancel (or back) returns RESULT_CANCELED, and
 * "enter pump code" returns 98, which opens the app's own manual entry.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    /** Result code of the "enter pump code" button. */
    private static final int RESULT_MANUAL_ENTRY = 98;

    EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        String prompt = getIntent().getStringExtra("PROMPT_MESSAGE");
        title.setText(prompt != null ? prompt : "Type the code");
        layout.addView(title);
        code = new EditText(this);
        layout.addView(code);
        layout.addView(button("OK", new View.OnClickListener() {
            public void onClick(View v) {
                // Only SCAN_RESULT is returned here, and it may be empty, since any typed text is
                // accepted; the real ZXing scanner also returns extras such as SCAN_RESULT_FORMAT
                // along with a decoded barcode.
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
                finish();
            }
        }));
        layout.addView(button("Cancel", new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }));
        layout.addView(button("Enter pump code", new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_MANUAL_ENTRY);
                finish();
            }
        }));
        setContentView(layout);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        return b;
    }
}
