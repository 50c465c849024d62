/*
 * Main screen of the app. It resolves a server URL, downloads three branding images for a company
 * code, and registers the Congo SDK once the pending download count reaches zero. Download results
 * come back through the ImageDownloadListener callbacks, which share synchronized state: the
 * pending count, the per-image flags and imageDownloadFailed. onDownloadFinished turns that state
 * into either SDK registration or an SDK reset plus a failure dialog. The navigation handlers open
 * SDK screens only when a company code is stored and the company is marked registered, and a
 * double tap followed by a long press opens a hidden settings activity.
 */
package com.norsarel.retail.conveniencego;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoConfigBuilder;
import com.norsarel.conveniencego.CongoScreen;
import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.RegisterCallback;
import com.norsarel.conveniencego.demo.RequestBuilder;
import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.AppUiHelper;
import com.norsarel.conveniencego.util2.Environment;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.retail.conveniencego.download.ImageDownloadListener;
import com.norsarel.retail.conveniencego.download.ImageDownloadTask;
import com.norsarel.retail.conveniencego.download.ImageFormat;

import java.lang.reflect.Field;

public class CongoAppActivity extends FragmentActivity implements GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener,ImageDownloadListener
{

  /**
   * Tag passed to every logger call in this class.
   */
  static final String logTag=CongoAppActivity.class.getName();

  // constants
  private final int sdkScreenRequestCode=1;
  /**
   * Request codes. A result under payAtPumpRequestCode is checked for a reset in onActivityResult;
   * results under sdkScreenRequestCode and helpRequestCode fall to its default branch.
   */
  private final int payAtPumpRequestCode=2;
  private final int helpRequestCode=3;
  private final String companyRegisteredKey="companyRegistered";
  private final String headerImageName="header_@2x.png";
  private final String backgroundImageName="background_@2x.jpg";
  private final String startScreenImageName="start_screen_@2x.png";

  /**
   * Passed as the app name to every CongoConfigBuilder.
   */
  private String appName="CONGO";

  // instance fields
  Context appContext;
  Logger logger;

  private GestureDetector gestureDetector;

  SharedPreferences preferences;
  AppPreferences settingsHelper;
  private CongoConfigBuilder configBuilder;
  private String serverUrl;
  /**
   * Round-wide failure flag: downloadImages clears it, onImageDownloaded sets it and
   * onDownloadFinished reads it.
   */
  private boolean imageDownloadFailed=false;
  ProgressDialog progressDialog;

  /**
   * Set by a double tap and cleared by the long press that opens hidden settings.
   */
  boolean longPressAllowed;
  CountDownTimer doubleTapTimer;

  /**
   * Per-image flags, set by onImageDownloaded and cleared at the start of each download round.
   */
  boolean imageHeaderFailed=false;
  boolean imageBackgroundFailed=false;
  boolean imageStartScreenFailed=false;
  /**
   * Outstanding downloads, raised through addPendingImages; onDownloadFinished acts only when this
   * is zero.
   */
  private int pendingImages=0;

  /**
   * Builds an SDK config builder whose three branding images come from the source chosen by
   * imageSourceType. Every branch sets the same analytics, profile, demo-mode and screen options,
   * so only the image settings differ.
   */
  private CongoConfigBuilder buildSdkConfig(ImageSourceType imageSourceType,String companyKey)
  {
    // The three image paths are the file names given to ImageDownloadTask, placed under the app's
    // external files directory.
    String imageDirPath=appContext.getExternalFilesDir(null).toString();
    String backgroundImagePath=imageDirPath+"/"+backgroundImageName;
    String headerImagePath=imageDirPath+"/"+headerImageName;
    String startScreenImagePath=imageDirPath+"/"+startScreenImageName;
    CongoConfigBuilder configBuilder=null;

    final RequestBuilder demoSettings=PreferencesStore.getInstance(this.getApplicationContext()).loadSettings();
    // Demo mode follows the prepaid flag of the stored demo settings.
    final boolean demoMode=demoSettings.isPrepaid();
    logger.diagnostics(logTag,"demoSettings = "+org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(demoSettings));

    switch(imageSourceType)
    {
      default:
        // Note: for congo SDK, the pump confirmation dialog image is referred to as the start
        // screen image.
        configBuilder=new CongoConfigBuilder(this,companyKey,appName);
        // Drawable.createFromPath yields null for a file it cannot decode, so a missing image
        // reaches the builder as null.
        configBuilder.setGaEnabled(true).setUserProfileRequired(false).setDemoMode(demoMode).setExcludedScreens(new String[]{"UA-00000000-0"}).setIncludedScreens(new String[]{"tlab1, tlab2, tlab3"}).setBackgroundDrawable(Drawable.createFromPath(backgroundImagePath)).setHeaderDrawable(Drawable.createFromPath(headerImagePath)).setPumpConfirmationDrawable(Drawable.createFromPath(startScreenImagePath));
        break;
      case PASS_OPTIMIZED_DRAWABLE:
        // Same options as the default branch, but each drawable comes from
        // ImageCache.loadFileDrawable with the default display.
        final Display display=getWindowManager().getDefaultDisplay();

        configBuilder=new CongoConfigBuilder(this,companyKey,appName);
        configBuilder.setGaEnabled(true).setUserProfileRequired(false).setDemoMode(demoMode).setExcludedScreens(new String[]{"UA-00000000-0"}).setIncludedScreens(new String[]{"tlab1, tlab2, tlab3"}).setBackgroundDrawable(ImageCache.getInstance(appContext).loadFileDrawable(display,backgroundImagePath)).setHeaderDrawable(ImageCache.getInstance(appContext).loadFileDrawable(display,headerImagePath)).setPumpConfirmationDrawable(ImageCache.getInstance(appContext).loadFileDrawable(display,startScreenImagePath));
        break;
      case PASS_RESOURCE_ID:
        configBuilder=new CongoConfigBuilder(this,companyKey,appName);
        // Uses drawables bundled with the app, so no downloaded file is read.
        configBuilder.setGaEnabled(true).setUserProfileRequired(false).setDemoMode(demoMode).setExcludedScreens(new String[]{"UA-00000000-0"}).setIncludedScreens(new String[]{"tlab1, tlab2, tlab3"}).setBackgroundResId(R.drawable.background4).setHeaderResId(R.drawable.congo_header).setPumpConfirmationResId(R.drawable.pump_confirmation_overlay);
        break;
    }

    // Each branch assigns a builder, so the result is non-null; a null imageSourceType would throw
    // NullPointerException at the switch.
    return configBuilder;
  }

  private void registerSdk(String companyCode,RegisterCallback registerCallback)
  {
    logger.verbose(logTag,"Registering SDK for "+companyCode);

    // PASS_DRAWABLE matches no case label, so buildSdkConfig takes its default branch and decodes
    // the downloaded files directly.
    configBuilder=buildSdkConfig(ImageSourceType.PASS_DRAWABLE,companyCode);

    // allow the server url to be set by preferences
    if(settingsHelper.hasKey("url"))
    {
      configBuilder.setBaseUrl(settingsHelper.getUrl());
    }

    // register with the CongoConfig
    final CongoConfig config=configBuilder.build();
    logger.info(logTag,"congoConfig = "+config.toString());

    // The outcome arrives through registerCallback; registerCompany passes a RegistrationCallback
    // for this activity.
    Congo.register(config,registerCallback);
  }

  /**
   * Synchronized on the activity, the same lock the download callbacks hold.
   */
  private synchronized void setImageDownloadFailed(boolean flag)
  {
    imageDownloadFailed=flag;
  }

  private void setServerUrl(String serverUrl)
  {
    logger.info(logTag);
    logger.info(logTag,"server = "+serverUrl);

    this.serverUrl=serverUrl;

    logger.verbose(logTag);
  }

  /**
   * The URL text is visible only in QA builds, but showQaBanner runs on every call.
   */
  final void showServerUrl(String s)
  {
    TextView mobileApiUrl=(TextView)findViewById(R.id.mobileApiUrl);
    mobileApiUrl.setText(s);
    if(BuildMode.buildMode==Environment.QA)
    {
      mobileApiUrl.setVisibility(View.VISIBLE);
    }
    else
    {
      mobileApiUrl.setVisibility(View.GONE);
    }

    showQaBanner();
  }

  /**
   * Does nothing when no timer exists; nulling the field makes a second call a no-op.
   */
  private synchronized void cancelDoubleTapTimer()
  {
    if(doubleTapTimer!=null)
    {
      logger.info(logTag,"Canceling double tap timer");

      doubleTapTimer.cancel();
      doubleTapTimer=null;
    }

  }

  private void downloadImages(String companyCode)
  {
    // A null or empty code leaves companyKey null. The null is still passed to saveCompanyCode,
    // but no download starts and no progress dialog appears.
    String companyKey=null;

    if(org.apache.commons.lang3.StringUtils.isEmpty(companyCode)==false)
    {
      companyKey=companyCode;
    }

    settingsHelper.saveCompanyCode("companyCode",companyKey);

    if(companyKey!=null)
    {
      // All failure state is cleared before the downloads start, so a failure from an earlier
      // round cannot carry into this one.
      setImageDownloadFailed(false);
      imageHeaderFailed=false;
      imageBackgroundFailed=false;
      imageStartScreenFailed=false;
      showProgress();

      // One task per image, each reporting back to this activity as its listener.
      new ImageDownloadTask(this,this,serverUrl,companyKey,headerImageName,ImageFormat.IMAGE_PNG).start();
      new ImageDownloadTask(this,this,serverUrl,companyKey,backgroundImageName,ImageFormat.IMAGE_PNG).start();
      new ImageDownloadTask(this,this,serverUrl,companyKey,startScreenImageName,ImageFormat.IMAGE_PNG).start();
    }
  }

  /**
   * Returns null when no company code is stored; each navigation handler treats null as company
   * not set.
   */
  final String getCompanyCode()
  {
    String companyCode=null;
    final boolean isContains=preferences.contains("companyCode");

    if(isContains)
    {
      companyCode=preferences.getString("companyCode",null);
    }

    return companyCode;
  }

  /**
   * A null code skips SDK registration and stores companyRegistered as false.
   */
  private void registerCompany(String companyCode)
  {
    if(companyCode!=null)
    {
      registerSdk(companyCode,new RegistrationCallback(this));
    }
    else
    {
      preferences.edit().putBoolean(companyRegisteredKey,false).commit();
    }
  }

  private boolean isCompanyRegistered()
  {
    // An absent key and a stored false both count as not registered.
    return preferences.contains(companyRegisteredKey) && preferences.getBoolean(companyRegisteredKey,false);
  }

  private void showMissingCompanyDialog()
  {
    final AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
    alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.error_company_not_set));
    alertDialogBuilder.setMessage(appContext.getResources().getString(R.string.missing_company));
    alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),(new DismissActivityDialogListener(this)));
    alertDialogBuilder.create().show();
  }

  private void showQaBanner()
  {
    final View layout=findViewById(R.id.congo_background_layout);
    // Pads QA with three spaces on each side, giving "   QA   ".
    final String qaString=String.format("%sQA%s",org.apache.commons.lang3.StringUtils.repeat(' ',3),org.apache.commons.lang3.StringUtils.repeat(' ',3));
    AppUiHelper.showQaIndicator(this,layout,qaString);
  }

  /**
   * Goes through runOnUiThread, so a download callback thread can call it.
   */
  public void showImageError()
  {
    final Runnable imageFailureRunnable=new ImageFailureDialogRunnable(this);
    runOnUiThread(imageFailureRunnable);
  }

  @Override
  public synchronized void addPendingImages(int count)
  {
    // w/ multiple threads can be running this at the same time
    pendingImages+=count;
  }

  @Override
  public synchronized void onImageDownloaded(String imageName)
  {
    // A name matching none of the three constants changes no flag but still sets imageDownloadFailed.
    switch(imageName)
    {
      // These labels compile because the name fields are final and set from literals, which makes
      // them constant expressions; a null imageName would throw NullPointerException at the
      // switch.
      case headerImageName:
        imageHeaderFailed=true;
        break;
      case backgroundImageName:
        imageBackgroundFailed=true;
        break;
      case startScreenImageName:
        imageStartScreenFailed=true;
        break;
    }

    setImageDownloadFailed(true);
  }

  /**
   * runOnUiThread runs the runnable at once on the UI thread, or posts it from any other thread.
   */
  public void showProgress()
  {
    // show the progress dialog
    final ProgressDialogRunnable progressDialogRunnable=new ProgressDialogRunnable(this);
    runOnUiThread(progressDialogRunnable);
  }

  @Override
  public synchronized void onDownloadFinished(String imageName)
  {
    // only act once every image download has finished
    if(pendingImages==0)
    {
      // The outcome rests on imageDownloadFailed. downloadImages clears it, and each onImageDownloaded
      // sets it.
      if(!imageDownloadFailed)
      {
        // Reads the company code back from preferences rather than taking it from the download
        // round.
        registerCompany(getCompanyCode());
      }
      else
      {
        // Resets the SDK and marks the company unregistered, so the navigation handlers fall back
        // to showImageError until a later round succeeds.
        Congo.reset();
        preferences.edit().putBoolean(companyRegisteredKey,false).commit();
        showRegistrationFailed();
      }

      // Dismissed on both paths and cleared so the next round starts without a stale dialog.
      if(progressDialog!=null)
      {
        progressDialog.dismiss();
        progressDialog=null;
      }
    }
    else
    {
      // Logs the image that just finished while others are still pending.
      Logger.getInstance().info(logTag,String.format("Images are still downloading (%s)...",imageName));
    }
  }

  public void showRegistrationFailed()
  {
    final Runnable registrationFailedRunnable=new ErrorDialogRunnable(this);
    runOnUiThread(registrationFailedRunnable);
  }

  /**
   * The result comes back under helpRequestCode and reaches the default branch of
   * onActivityResult.
   */
  public void gotoHelp(View view)
  {
    final Intent intent=new Intent(this,HelpActivity.class);
    intent.putExtra(HelpActivity.EXTRA_HTML_FILE,"Help.html");
    startActivityForResult(intent,helpRequestCode);
  }

  public void gotoInformation(View view)
  {
    final Intent intent=new Intent(this,CongoPreferencesActivity.class);
    // Request code 5 is handled in onActivityResult, where a RESULT_OK applies the new URL and
    // company code.
    startActivityForResult(intent,5);
  }

  /**
   * Checks a stored company code first, then the registered flag, and only then opens pay at pump;
   * a result of 99 from that screen starts a new image download.
   */
  public void gotoPAP(View view)
  {
    if(getCompanyCode()!=null)
    {
      if(isCompanyRegistered())
      {
        final Intent intent=CongoScreen.PAP.createIntent();
        startActivityForResult(intent,payAtPumpRequestCode);
      }
      else
      {
        showImageError();
      }
    }
    else
    {
      showMissingCompanyDialog();
    }
  }

  /**
   * Same gate as gotoPAP; the result comes back under sdkScreenRequestCode and reaches the default
   * branch.
   */
  public void gotoPastPurchases(View view)
  {
    if(getCompanyCode()!=null)
    {
      if(isCompanyRegistered())
      {
        final Intent intent=CongoScreen.PREVIOUS_PURCHASES.createIntent();
        startActivityForResult(intent,sdkScreenRequestCode);
      }
      else
      {
        showImageError();
      }
    }
    else
    {
      showMissingCompanyDialog();
    }
  }

  /**
   * Same gate, opening the PAR screen.
   */
  public void gotoPayAtPOS(View view)
  {
    if(getCompanyCode()!=null)
    {
      if(isCompanyRegistered())
      {
        final Intent intent=CongoScreen.PAR.createIntent();
        startActivityForResult(intent,sdkScreenRequestCode);
      }
      else
      {
        showImageError();
      }
    }
    else
    {
      showMissingCompanyDialog();
    }
  }

  /**
   * Same gate, opening the profile screen.
   */
  public void gotoProfile(View view)
  {
    if(getCompanyCode()!=null)
    {
      if(isCompanyRegistered())
      {
        final Intent intent=CongoScreen.PROFILE.createIntent();
        startActivityForResult(intent,sdkScreenRequestCode);
      }
      else
      {
        showImageError();
      }
    }
    else
    {
      showMissingCompanyDialog();
    }
  }

  @Override
  protected void onActivityResult(int requestCode,int resultCode,Intent data)
  {
    logger.info(logTag);
    logger.info(logTag,"requestCode = "+requestCode+", resultCode = "+resultCode);

    try
    {
      switch(requestCode)
      {
        // Result 99 is the reset signal from the pay-at-pump screen.
        case payAtPumpRequestCode:
          // return from Pay at Pump
          if(resultCode==99)
          {
            // resave the company code if they have reset
            logger.info(logTag,"Re-saving company code due to reset");
            final String serverKey=getCompanyCode();
            // Re-saves the stored code and, when it is non-empty, starts a download round that
            // ends in re-registration or a failure dialog.
            downloadImages(serverKey);
          }

          super.onActivityResult(requestCode,resultCode,data);
          break;
        // Result of the preferences screen opened by gotoInformation.
        case 5:
        {
          if(resultCode==RESULT_OK)
          {
            // reset the congo sdk with the new url
            final String serverUrl=data.getStringExtra(CongoPreferencesActivity.EXTRA_URL);
            setServerUrl(serverUrl);
            Congo.reset();

            if(configBuilder!=null)
            {
              configBuilder.setBaseUrl(serverUrl);
            }

            showServerUrl(serverUrl);

            // download the new images
            final String companyCode=data.getStringExtra(CongoPreferencesActivity.EXTRA_COMPANY_CODE);
            // An empty code from the preferences screen leaves the SDK reset with no new download
            // round.
            downloadImages(companyCode);
          }
          else
          {
            super.onActivityResult(requestCode,resultCode,data);
          }
        }
        break;
        // Result of the hidden settings activity opened by onLongPress, passed straight to the
        // superclass.
        case 4:
          super.onActivityResult(requestCode,resultCode,data);
          break;
        default:
          super.onActivityResult(requestCode,resultCode,data);
          break;
      }
    }
    finally
    {
      logger.verbose(logTag);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // save the context
    setContentView(R.layout.activity_main);
    appContext=this;

    // set the logger
    logger=Logger.getInstance();

    // use app preferences for congo preferences
    settingsHelper=AppPreferences.getInstance(this);
    // These preferences hold companyCode and companyRegistered, which every gate in this class
    // reads.
    preferences=settingsHelper.getPreferences("com.norsarel.retail.conveniencego");

    // The resolved URL is the one image downloads use, separate from the label shown below.
    final String serverUrl=UrlResolver.resolveUrl(this);
    setServerUrl(serverUrl);

    final ActionBar actionBar=getActionBar();
    if(actionBar!=null)
    {
      actionBar.hide();
    }

    // register the company if it is registered already, else show the default server url
    if(isCompanyRegistered())
    {
      // A registered company re-registers the SDK on every launch without downloading images
      // again; the URL label and QA banner are then left unset.
      String companyCode=getCompanyCode();
      registerCompany(companyCode);
    }
    else
    {
      // Unregistered launches show the default address and the QA banner instead.
      showServerUrl("https://mobile.pumpservice.example");
    }

    // Because this activity also implements OnDoubleTapListener, GestureDetector reports double
    // taps to it; onTouchEvent feeds the detector.
    gestureDetector=new GestureDetector(this,this);

    // turn on the logger's internal boolean flag
    try
    {
      final Class clazz=Logger.class;
      // Reflection reaches the private field. Each failure is only logged, so the activity still
      // starts with the logger left as it was.
      final Field enabled=clazz.getDeclaredField("enabled");
      enabled.setAccessible(true);
      enabled.setBoolean(logger,true);
      enabled.setAccessible(false);
    }
    catch(NoSuchFieldException e)
    {
      logger.error(logTag,"Error finding the internal boolean field",e);
    }
    catch(IllegalAccessException e)
    {
      logger.error(logTag,"Not allowed to set the private field value",e);
    }
    catch(IllegalArgumentException e)
    {
      logger.error(logTag,"Bad arguments trying to set the private field value",e);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public synchronized boolean onDoubleTap(MotionEvent event)
  {
    logger.info(logTag);

    // Arms the long press once; a second double tap while armed only logs.
    if(longPressAllowed==false)
    {
      cancelDoubleTapTimer();

      doubleTapTimer=new LongPressTimer(this,2000,250);
      doubleTapTimer.start();

      longPressAllowed=true;
    }
    else
    {
      logger.info(logTag,"Can already long press");
    }

    // Returning false leaves the event unconsumed.
    return false;
  }

  @Override
  public synchronized boolean onDoubleTapEvent(MotionEvent event)
  {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent event)
  {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent event1,MotionEvent event2,float velocityX,float velocityY)
  {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent event)
  {
    logger.info(logTag);

    // Opens DemoSettingsActivity only after a double tap armed it, and clears the flag so each
    // long press needs a fresh double tap.
    if(longPressAllowed)
    {
      cancelDoubleTapTimer();

      logger.info(logTag,"Starting hidden settings activity");

      longPressAllowed=false;

      // show our settings activity
      final Intent intent=new Intent(this,DemoSettingsActivity.class);
      startActivityForResult(intent,4);
    }
    else
    {
      logger.info(logTag,"Can not long press right now");
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Re-fetches the singleton logger each time the activity resumes, as onStart does.
    logger=Logger.getInstance();
  }

  @Override
  public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
  {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent event)
  {
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event)
  {
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    logger=Logger.getInstance();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The detector's return value is ignored, so every event still goes to the default handling.
    gestureDetector.onTouchEvent(event);

    return super.onTouchEvent(event);
  }

}
