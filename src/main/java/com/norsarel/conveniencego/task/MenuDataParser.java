package com.norsarel.conveniencego.task;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.AppState;
import com.norsarel.conveniencego.xml.DisplayConfigHandler;

/**
 * Parses the menu_data.xml of a store and keeps the resulting menu data.
 *
 */
public class MenuDataParser implements Runnable {

  /**
   * Callers must check isFinished() and !isFailed() before trusting getMenuData(), which stays
   * null after a first failed run.
   */
  private static final String TAG = MenuDataParser.class.getName();
  private InputStream input;
  private boolean finished;
  private boolean failed;
  private AppState menuData;
  private Logger log = Logger.getInstance();

  public MenuDataParser(InputStream inputIn) {
    // The stream is not closed by this class; the caller owns it.
    input = inputIn;
  }

  public AppState getMenuData() {
    return menuData;
  }

  public void setFinished(boolean isFinished) {
    finished = isFinished;
  }

  public void setFailed(boolean hasFailed) {
    failed = hasFailed;
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean isFailed() {
    return failed;
  }

  /**
   * Gets the menu and stores it in a class property.
   */
  public synchronized void run() {
    // The flags are reset first so a rerun does not report an earlier outcome.
    log.info(TAG);
    setFailed(false);
    setFinished(false);

    try {
      // Get the SAXParser.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      SAXParser parser = factory.newSAXParser();
      XMLReader reader = parser.getXMLReader();

      // Do not resolve external entities, where the parser allows turning them off.
      try {
        // Keeps the XML from pulling in outside entities. Parsers that reject these features still
        // parse with their defaults.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ignored) {
        // Feature not supported by this parser
      }

      DisplayConfigHandler handler = new DisplayConfigHandler();

      // Set the ContentHandler.
      reader.setContentHandler(handler);
      // Parse the XML data.
      reader.parse(new InputSource(input));
      // Get the resulting menu.
      menuData = handler.getConfig();
    } catch (SAXException e) {
      // Each failure only sets failed and logs. Nothing is rethrown, so callers must check
      // isFailed().
      setFailed(true);
      log.error(TAG, "SAX parsing error", e);
    } catch (ParserConfigurationException e) {
      setFailed(true);
      log.error(TAG, "Parser configuration error", e);
    } catch (IOException e) {
      setFailed(true);
      log.error(TAG, "IO error", e);
    } finally {
      // Runs on every path, including a RuntimeException that is not caught here, so finished
      // alone does not mean success.
      setFinished(true);
      log.verbose(TAG);
    }
  }
}
