package com.norsarel.retail.conveniencego;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity for displaying an HTML file in a WebView object.
 */
public class HelpActivity extends Activity {
    private static final String TAG = HelpActivity.class.getName();

    /**
     * Extra key for the name of the HTML file to show in the activity.
     */
    public static final String EXTRA_HTML_FILE = HelpActivity.class.getName() + ".HTML_FILE_TO_DISPLAY";

    /**
     * The image button for going back to the main application.
     */
    private ImageButton exitButton;

    /**
     * The web view to render the HTML.
     */
    private WebView webView;

    /**
     * The file manager for this application.
     */
    private FileStorage fileStorage;

    /**
     * The name of the HTML file to display in the web view.
     */
    private String htmlFile;

    /**
     * The logger for this application.
     */
    private Logger logger = Logger.getInstance();

    /**
     * Loads the help file into the web view.
     *
     * @param webView the web view
     */
    private void loadHelpFile( WebView webView ) {
        InputStream is = null;
        try {
            // Reads the whole asset as one string. If the file is absent or unreadable, the error
            // is logged and the web view stays blank.
            String html = fileStorage.readAsset(htmlFile);
            // loadData takes the HTML as text with the given MIME type and encoding.
            webView.loadData(html, "text/html", "UTF-8");
        } catch( FileNotFoundException e ) {
            logger.error(TAG, "Not able to find the help file", e);
        } catch(IOException e) {
            logger.error(TAG, "Error reading the help file", e);
        } finally {
            fileStorage.closeQuietly(is);
        }
    } // End of method loadHelpFile

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK, as the exit button does. The result is set before the base handler
        // finishes the activity, so that it is delivered.
        setResult( RESULT_OK );
        super.onBackPressed();
        finish();
    } // End of method onBackPressed

    /**
     * Organizes the UI so that the correct information is displayed to the user.
     *
     * @param savedInstanceState
     *        If this object is being re-created after a previous shutdown, then the saved state is in
     *        here.  Otherwise it is <code>null</code>.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileStorage = FileStorage.getInstance( this );

        setContentView(R.layout.helpview);

        exitButton = (ImageButton) findViewById(R.id.exitHelpImageButton);
        exitButton.setOnClickListener(new ExitHelpClickListener(this));

        // Without extras there is nothing to show, so the activity ends with RESULT_CANCELED and
        // webView stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            htmlFile = getIntent().getExtras().getString(EXTRA_HTML_FILE);
            logger.info(TAG, "file = " + htmlFile);

            webView = (WebView) findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // Wide viewport lets the page's own viewport settings size the layout.
            webView.getSettings().setUseWideViewPort(true);

            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            loadHelpFile(webView);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        } // End if-else statement
    } // End of method onCreate

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        // Back first steps through the web view's own history. The default handling runs only when
        // no history is left or the view was never set up.
        if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        } // End if-else statement
        return back;
    } // End of method onKeyDown
} // End of class HelpActivity
