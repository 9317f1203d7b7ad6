/*
 * Runs a full-screen game activity. It can first check the app's license and download an expansion
 * file, then it builds the GL surface and keyboard views. onCreateMain picks one of three license
 * paths from ENABLE_LICENSE_SERVER: Play licensing, Zirconia, or an authorization broadcast.
 * Success reaches LaunchGame, either through marketValidationFinished or directly, and a failure
 * shows a dialog that quits the activity. When ENABLE_APK_EXPANSION is 1, ExpansionFileDownload
 * checks the file and either starts the downloader service with its progress screen or launches at
 * once. The static view fields and App are set on the UI thread by LaunchGame and onCreateMain,
 * cleared by close and onDestroyMain, and the lifecycle overrides forward to the GL view once it
 * exists.
 */
package com.oblavio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The activity is also the downloader client, so service connection, state and progress callbacks
 * for the expansion download land here.
 */
public class Main
//-----------------------------------
extends Activity 
implements IDownloaderClient
//-----------------------------------
{

	/**
	 * Writes under the "W2A" tag only when DEBUGGING is true; since that constant is false, these
	 * calls log nothing, while the direct Log.d calls beside them always log.
	 */
	public static void Log( String text ) {
	    if ( DEBUGGING )
	    {
	      Log.d( "W2A", text );
	    }
	}	
	
	/**
	 * Needs m_KeyboardView, which only exists after LaunchGame has run on the UI thread.
	 * bNumbersOnly picks a numeric input type; otherwise a multi-line text flag is used.
	 */
	public void ShowKeyboard( boolean bNumbersOnly )
	//----------------------------------------------------------------------------------------------------------
	{
		Log( "ShowKeyboard()" );		
	    // The input type is set before the soft keyboard is requested so the keyboard opens in the
	    // matching mode.
	    if ( bNumbersOnly )
	    	m_KeyboardView.setInputType( InputType.TYPE_CLASS_NUMBER );
	    else
	    	m_KeyboardView.setInputType( InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE );
    	InputMethodManager im = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
    	// SHOW_FORCED asks the input method to appear even when it would not do so by default; the
    	// view is then made visible.
    	im.showSoftInput( m_KeyboardView, InputMethodManager.SHOW_FORCED );
		m_KeyboardView.setVisibility( View.VISIBLE );
	}
  

	
	/**
	 * Reverses ShowKeyboard: hides the input method for the keyboard view's window, then sets the
	 * view to GONE so it takes no layout space, unlike the INVISIBLE state LaunchGame first gives
	 * it.
	 */
	public void HideKeyboard()
	//----------------------------------------------------------------------------------------------------------
	{
		Log( "Main.HideKeyboard()" );		
    	InputMethodManager im = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
    	im.hideSoftInputFromWindow( m_KeyboardView.getWindowToken(), 0 );
		m_KeyboardView.setVisibility( View.GONE );
	}    
	
    /**
     * Compile-time switch read only by the Log helper above.
     */
    private static final boolean DEBUGGING            = false;
    /**
     * Read once in onCreateMain to choose the license path; any value other than 1 to 3 takes the
     * default branch, which skips licensing.
     */
    public static int ENABLE_LICENSE_SERVER           = 0; // 0: none, 1: Google Play License Server, 2: SAMSUNG Apps Licensing Service, 3: Barnes & Noble
    /**
     * Checked in onCreateMain's default branch and in marketValidationFinished; only 1 runs the
     * expansion check, and any other value launches the game directly.
     */
    public static int ENABLE_APK_EXPANSION            = 0; // 1 = download ApkExpansion from Google Play
    /**
     * Root layout holding the GL view with the keyboard view above it; set in LaunchGame and
     * nulled by close.
     */
    public static RelativeLayout m_Views              = null;
    /**
     * Non-null only after LaunchGame has run and before close or onDestroyMain clears it; the key,
     * lifecycle and close code tests it to tell whether the game is running.
     */
    public static GEGLSurfaceView m_GLView            = null;
    /**
     * Created in LaunchGame on top of m_GLView; ShowKeyboard and HideKeyboard dereference it.
     */
    public static GEKeyboardView  m_KeyboardView      = null;
    
    
    //---------------------------------------------------------------------------------------------------------------------------------------
    private DisplayMetrics                               m_metrics = new DisplayMetrics();    
    
    //-----------------------------------------------------------------------------
    // Google Play License Server
    //-----------------------------------------------------------------------------
    
    private static final String BASE64_PUBLIC_KEY     = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Created only on license path 1, where it receives the Play licensing result.
     */
    private LicenseCheckerCallback m_LicenseCheckerCallback = null;    
    /**
     * Also set only on path 1; onDestroyMain calls its onDestroy when it is non-null so the
     * checker shuts down with the activity.
     */
    private LicenseChecker                               m_Checker;
    /**
     * Created on license paths 1 and 2; marketValidationFinished posts LaunchGame through it, so
     * that branch relies on it being non-null.
     */
    private Handler                                      m_Handler = null;    

    // Placeholder salt; replace with app-specific random bytes
    private static final byte[]   SALT                = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    
    //-----------------------------------------------------------------------------
    // SAMSUNG Apps Licensing Service
    //-----------------------------------------------------------------------------
    Zirconia m_Zirconia = null;
    
    //-----------------------------------------------------------------------------
    // Google Play ApkExpansion file download
    //-----------------------------------------------------------------------------
    
    private static boolean m_bDownloadCompleted = false;
    
    /**
     * The files required by the app.
     */
    private static final XAPKFile[] xAPKS = {
        new XAPKFile(
            true, // MAIN OBB FILE
            4, 
            88632898 // FILESIZE
            ),
      };

    /**
     * Go through each of the APK Expansion files defined in the structure above
     * and determine if the files are present and match the required size. Files
     * are accepted as complete if a file of the same name exists in the OBB
     * directory and the file size is equal to the specified size.
     * 
     * @return true if they are present.
     */
    boolean expansionFilesDelivered() 
    {
        //------------------------------------------------------
        for (XAPKFile xf : xAPKS) 
        //------------------------------------------------------
        {
            // The expected name is built by the downloader helpers from the main flag, the version
            // and the package; the single entry here asks for the main file with version 4.
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
            // The final false keeps a file of the wrong size in place; such a file still counts as
            // missing, so one bad entry fails the whole check.
            if ( false == Helpers.doesFileExist( this, fileName, xf.mFileSize, false ) )
            	return false;
        }
        // Reached only when every listed file exists with its exact size.
        return true;
    }
    
    //-----------------------------------------------------------------------------
    //-----------------------------------------------------------------------------
    public static Main App = null;
    
	/**
	 * Static, so it outlives a single activity instance; it blocks a second onCreate from
	 * repeating setup until onDestroyMain resets it.
	 */
	private static boolean m_bActivityCreated = false;
    
    /** Called when the activity is first created. */
    //------------------------------------
    protected void onCreateMain(Bundle savedInstanceState)
    //------------------------------------
    {
		// The superclass onCreate must run even on the early-return path, because the framework
		// requires every onCreate to call it.
		super.onCreate(savedInstanceState);
		// A repeated creation while the flag is set returns before any window, license or view
		// setup.
		if ( m_bActivityCreated == true )
		{
			Log( "Main::onCreate() already created, return!" );
			return;
		}
		m_bActivityCreated = true;
		    	
    	Log( "Main:onCreate" );		
        
        {
          Log.d( "W2A", "Main:inCreate" );		
        }
    	// Gives static access to this instance; the authorization-broadcast path passes App to
    	// LaunchGame.
    	App = this;
   	
		// Window features must be requested before any content view is set, and that happens later
		// in LaunchGame or initializeDownloadUI.
		requestWindowFeature( Window.FEATURE_NO_TITLE);  
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN );  

        // Keeps the screen on for the activity's whole life, the download screen included.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );        
		
       	// The display size is captured once here; LaunchGame hands widthPixels and heightPixels to
       	// the GL view.
       	getWindowManager().getDefaultDisplay().getMetrics( m_metrics );
    	
		// Each license branch finishes asynchronously, with its callbacks calling
		// marketValidationFinished or LaunchGame later, so nothing after this switch can assume
		// the game view exists.
		switch( ENABLE_LICENSE_SERVER )
		//--------------------------------------------------------------------------------------------------
		{
			case 1:
			//-------------------------------------
				Log( "ENABLE_LICENSE_SERVER=1" );
		        Log.d( "W2A", "ENABLE_LICENSE_SERVER=1" );
		        
				// Created here in onCreate, the handler is tied to the UI thread's looper;
				// marketValidationFinished later posts LaunchGame through it.
				m_Handler = new Handler();
				
				String deviceId = Settings.Secure.getString( getContentResolver(),
						Settings.Secure.ANDROID_ID );
		
				m_LicenseCheckerCallback = new MyLicenseCheckerCallback( this );			
				m_Checker                = new LicenseChecker( this, new ServerManagedPolicy( this, new AESObfuscator( SALT, getPackageName(), deviceId ) ), BASE64_PUBLIC_KEY);
				// Starts the asynchronous check; the result arrives at MyLicenseCheckerCallback's
				// allow, dontAllow or applicationError.
				m_Checker.checkAccess( m_LicenseCheckerCallback );
				
				break;
		
			case 2:
			//-------------------------------------
				Log( "ENABLE_LICENSE_SERVER=2" );
		        Log.d( "W2A", "ENABLE_LICENSE_SERVER=2" );
		        
				// Needed by marketValidationFinished, which posts LaunchGame through it after a
				// valid Zirconia result.
				m_Handler   = new Handler();
				//----------------------
				m_Zirconia = new Zirconia( this );
				m_Zirconia.doVariablesTest();
		
				// The listener gets this activity as its context so its callbacks can call
				// runOnUiThread on it and hand it to marketValidationFinished.
				m_LicenseCheckListener = new MyLicenseCheckListener();
				m_LicenseCheckListener.m_context = this;
		
				// The listener is attached before checkLicense starts, so the result reaches
				// licenseCheckedAsValid or licenseCheckedAsInvalid.
				m_Zirconia.setLicenseCheckListener( m_LicenseCheckListener );
				m_Zirconia.checkLicense( true, true );
				
				m_Zirconia.doVariablesTest();
				break;
				
			case 3:
			//-------------------------------------
				{ 
    		        Log( "ENABLE_LICENSE_SERVER=3" );
    		        Log.d( "W2A", "ENABLE_LICENSE_SERVER=3" );
    		        
    		        // The reply receiver is registered before startBNAuth sends the request, so a
    		        // fast response is not missed.
    		        setupBNAuthCheckIntentReceiver();    		    
    		        // May launch at once from the cached device-id file; otherwise the game starts
    		        // only when the reply broadcast arrives.
    		        startBNAuth();
				} break;
				
			// With no licensing, the expansion check or the direct launch happens right here
			// during onCreate.
			default:
			//-------------------------------------
				if ( ENABLE_APK_EXPANSION == 1 )
				{
					ExpansionFileDownload();
				} else {
					LaunchGame(this);
				}
				break;
		}
    }    

    /**
     * Reports every key that reaches it as handled by always returning true, so the default
     * activity handling never runs for those keys.
     */
    public boolean onKeyDown( int keyCode, final KeyEvent event )
    //--------------------------------------------------------------------------------------------------------
    {
    	// getSystemService can return null, so each volume branch checks before adjusting.
    	AudioManager audioman = (AudioManager) this.getSystemService( Context.AUDIO_SERVICE );
        switch ( keyCode )
        //----------------------------------------------------------------------------------------------------
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                //--------------------------------------------------------------------------------------------
                {
                    if ( audioman != null )
                    {
                        // Volume keys adjust the music stream and show the system volume UI,
                        // instead of whatever stream the system would otherwise choose.
                        audioman.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI );
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //--------------------------------------------------------------------------------------------
                {
                    if ( audioman != null )
                    {
                        audioman.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI );
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK: 
                //--------------------------------------------------------------------------------------------
            	if ( m_GLView != null )
            	{
	           		// The app closes only when the GL view's back handling returns 1; any other
	           		// value keeps the game running.
	           		if ( m_GLView.onBack() == 1 )
	           		{
	           			close();
	           		}	           		
            	} else if ( m_bInitialized == false ){
    				// Before the game has started, back moves the task to the background instead
    				// of finishing, which keeps the activity and any pending license check or
    				// download alive.
    				moveTaskToBack(true);
            	}
                break;            
        }
        
		return true;
    }
		
	/**
	 * Shared success step for license paths 1 and 2. With expansion enabled it runs
	 * ExpansionFileDownload on the UI thread; otherwise it posts LaunchGame through m_Handler,
	 * which onCreateMain created on both paths.
	 */
	private void marketValidationFinished( Activity context )
	//------------------------------------------------------------
	{
		Log( "marketValidationFinished()" );
        Log.d( "W2A", "marketValidationFinished()" );
		        
		if ( ENABLE_APK_EXPANSION == 1 )
		{
	    	// License callbacks are not guaranteed to run on the UI thread, and
	    	// ExpansionFileDownload sets content views and starts a service, so it is moved there
	    	// first.
	    	runOnUiThread( new Runnable() 
	    	{
	    		public void run() 
	    		{
	    			ExpansionFileDownload();
	    		}
	    	} );			
		} else {
            // LaunchGame moves its own view work onto the UI thread, so this post only defers the
            // call.
            m_Handler.post( new Runnable() 
            {
                public void run() 
                {                	
					LaunchGame( context );
                }
            } );		
		}		
	}	
	
	/**
	 * Launches the game directly when expansionFilesDelivered passes. Otherwise it asks the
	 * downloader library to start GEDownloaderService; if a download is needed it switches to the
	 * progress screen and returns, and onDownloadStateChanged launches on STATE_COMPLETED. If no
	 * download is needed, or the package lookup throws, execution falls through to LaunchGame.
	 */
	private void ExpansionFileDownload()
	//------------------------------------------------------------
	{
		Log( "ExpansionFileDownload()" );
        Log.d( "W2A", "ExpansionFileDownload()" );
		
        if ( expansionFilesDelivered() == false )
        {
        	try
        	//----------------------------------------------------------------------
            {
            	Log( "ExpansionFileDownload() -> Downloading Expansion" );
                Log.d( "W2A", "ExpansionFileDownload() -> Downloading Expansion" );
                
	            // Build an Intent to start this activity from the Notification
	            Intent launchIntent = getIntent();
	            // The notification intent reopens this activity class with the original intent's
	            // action and categories, so tapping the download notification returns to this
	            // screen.
	            Intent intentToLaunchThisActivityFromNotification = new Intent(this, this.getClass());
	            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
	
	            // getCategories returns null when the launching intent has no categories, hence
	            // the check.
	            if (launchIntent.getCategories() != null) {
	                for (String category : launchIntent.getCategories()) {
	                    intentToLaunchThisActivityFromNotification.addCategory(category);
	                }
	            }
	
	            // Build PendingIntent used to open this activity
	            PendingIntent pendingIntent = PendingIntent.getActivity(
	                    this, 0, intentToLaunchThisActivityFromNotification,
	                    PendingIntent.FLAG_UPDATE_CURRENT);
	            
	            // Request to start the download
	            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,pendingIntent, GEDownloaderService.class);
	            // Any result other than NO_DOWNLOAD_REQUIRED means the service has started a
	            // download, so the progress screen replaces normal startup.
	            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
	            {
	            	// The DownloaderService has started downloading the files, show progress
	            	Log( "Expansion file download required, initialising UI." );
	            	Log.d( "W2A", "Expansion file download required, initialising UI." );
	            	initializeDownloadUI();	            	
	            	// Returning here keeps LaunchGame below from running while the download is
	            	// active.
	            	return;
	            } // otherwise, download not needed so we fall through to starting the game
	            else
	            {
	            	Log("Expansion file download not required.");
	                Log.d("W2A", "Expansion file download not required.");
	            }
            }
            catch (PackageManager.NameNotFoundException e) 
            //----------------------------------------------
            {
	            // Thrown when this app's own package info cannot be read; after logging, startup
	            // continues to LaunchGame.
	            Log("Cannot find own package! MAYDAY!");
	            Log.d("W2A", "Cannot find own package! MAYDAY!");
	            e.printStackTrace();
            }        	
        } else {
        	Log( "ExpansionFileDownload() -> Already downloaded" );
            Log.d( "W2A", "ExpansionFileDownload() -> Already downloaded" );
        }
        
        // the files are already there, start the game
        LaunchGame( this );		
	}	
	
	/**
	 * Set on the UI thread once LaunchGame has built its views; onKeyDown reads it to decide
	 * whether back should background the task.
	 */
	private boolean m_bInitialized = false;
	
	/**
	 * Tears down the game on the UI thread, then ends the process. Each teardown step is wrapped
	 * on its own, so a failure, including a null view, does not stop the later steps.
	 */
	public void close()
	//-------------------------------------------------------------------------------------
	{
		runOnUiThread( new Runnable() 
		{
            public void run() 
            {
            	{
            		Log("close() -> m_Views.removeAllViews();");
            		try
            		{
            			// The empty catch blocks here also absorb the NullPointerException raised
            			// when m_Views or m_GLView is already null.
            			m_Views.removeAllViews();
            		} catch ( Exception e ) {   
            		}
            		Log("close() -> m_GLView.onDestroy();");
            		try
            		{
            			m_GLView.onDestroy();
            		} catch ( Exception e ) {	   
            		}
            		Log("close() -> m_GLView = null;");
            		// Clearing the statics makes later null checks, such as those in onKeyDown and
            		// the lifecycle methods, treat the game as gone.
            		m_GLView = null;
            		
            		Log("close() -> m_KeyboardView = null;");
            		m_KeyboardView = null;
            		Log("close() -> m_Views = null;");
            		m_Views  = null;
            		Log("close() -> System.exit(0);");
            		try
            		{
            			// System.exit ends the whole process; the log after it runs only if exit
            			// throws, for example a SecurityException.
            			System.exit(0);
            		} catch ( Exception e ) {	   
            			Log("close()->System.exit(0) caught exception");
            		}
            		Log("close() -> Done");
            	}
			}
		});
			
	}
	
	/**
	 * Can be called from any thread, because all view work is posted to the UI thread. Callers
	 * pass this activity, App or the license listener's context, and the views are created with
	 * that context.
	 */
	private void LaunchGame( final Context context )
	//-------------------------------------------
	{
		Log( "LaunchGame() @@@@@@@@" );
        Log.d( "W2A", "LaunchGame() @@@@@@@@" );
		
		runOnUiThread( new Runnable() 
		{
            public void run() 
            {
            	{
            		m_GLView      = new GEGLSurfaceView( context, m_metrics.widthPixels, m_metrics.heightPixels );
            		// The display rotation is read once, when the view is built.
            		m_GLView.m_Renderer.m_DisplayRotation = getWindowManager().getDefaultDisplay().getRotation();
            		m_GLView.m_Renderer.SetToResume();
            		// SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 11, so older devices skip
            		// it.
            		if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
            			m_GLView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE );
            		
            		// The keyboard view gets the GL view, and it is added to the layout second so
            		// it stacks above it.
            		m_KeyboardView = new GEKeyboardView( context, m_GLView );
            		
            		m_Views        = new RelativeLayout( context );
            		m_Views.addView( m_GLView );
            		m_Views.addView( m_KeyboardView );
            		// Starts INVISIBLE; ShowKeyboard makes it VISIBLE and HideKeyboard sets it to
            		// GONE.
            		m_KeyboardView.setVisibility( View.INVISIBLE );
            		// Setting the content view also replaces the download screen if
            		// initializeDownloadUI set one earlier.
            		setContentView( m_Views );
        		
            		m_bInitialized = true;            		
            	}
			}
		});		
		
	}
	
    //---------------------------------------------------
    protected void onResumeMain()
    //---------------------------------------------------
    {
    	// Before LaunchGame has run, only the activity's own resume happens; the GL view is
    	// resumed only once it exists.
    	super.onResume();
    	if ( m_GLView != null )
    		m_GLView.onResume();
    }
    
    /**
     * Set when dialog 1 or 999 is built; onStopMain reads it to finish the activity when no game
     * view was ever created.
     */
    private boolean m_bShowingUnlicensedDialog = false;
    //---------------------------------------------------
    protected void onStopMain()
    //---------------------------------------------------
    {
    	// Once the game exists, the stop is passed to its view; otherwise, if an unlicensed dialog
    	// was shown, leaving the screen ends the activity.
    	if ( m_GLView != null ) {
    		m_GLView.onStop();
    	} else if ( m_bShowingUnlicensedDialog == true ) {
            finish();
    	}

    	super.onStop();
    }
    
    //---------------------------------------------------
    protected void onPauseMain()
    //---------------------------------------------------
    {
    	super.onPause();
    	// Passes the pause to the GL view only after LaunchGame has created it.
    	if ( m_GLView != null )
    		m_GLView.onPause();
    }
        
    //---------------------------------------------------
    protected void onDestroyMain()
    //---------------------------------------------------
    {
    	Log( "Main::onDestroy()" );
        super.onDestroy();
        // Resetting the static guard lets the next onCreate run the full setup again.
        m_bActivityCreated = false;
        // The downloader stub exists only if initializeDownloadUI ran, and the checker only on
        // license path 1, so each is checked before release.
        if ( mDownloaderClientStub != null )
        	mDownloaderClientStub.disconnect( this );
        if ( m_Checker != null )
        	m_Checker.onDestroy();
        if ( m_GLView != null ) 
        {        	
        	// Only the GL view is destroyed and cleared here; m_Views and m_KeyboardView keep
        	// their values.
        	m_GLView.onDestroy();
        	m_GLView = null;
        }                
    }
        
    //------------------------------------------------------------------------------
    protected Dialog onCreateDialogMain( int id ) 
    //------------------------------------------------------------------------------
    {
    	// Builds the dialog for a showDialog id. Ids 1 and 999 are unlicensed messages and 2
    	// offers a retry of the Zirconia check; any other id is read as a string resource for an
    	// error body, as applicationError passes. Every dialog except 2 gets a single quit button.
    	Dialog dlgReturn = null;
    	AlertDialog.Builder alrtDialog = new AlertDialog.Builder(this);
    	if ( id == 1 ) 
    	{
    		// Recording that an unlicensed dialog was shown lets onStopMain finish the activity
    		// when the user leaves it.
    		m_bShowingUnlicensedDialog = true;
    		alrtDialog.setTitle( R.string.unlicensed_dialog_title );
    		alrtDialog.setMessage(R.string.unlicensed_dialog_body);
    	} else if ( id == 999 ) {
    		m_bShowingUnlicensedDialog = true;
    		alrtDialog.setTitle( R.string.unlicensed_dialog_title );
    		alrtDialog.setMessage(R.string.unlicensed_dialog_body_alt);
    	} else if ( id == 2 ) {
    		alrtDialog.setTitle( R.string.connect_dialog_title );
    		alrtDialog.setMessage(R.string.connect_dialog_body);
    		alrtDialog.setPositiveButton( R.string.connect_button, new DialogInterface.OnClickListener() 
    	    {
    	    	public void onClick( DialogInterface dialog, int which ) 
    	    	{
    	    		// Reruns the Zirconia check; if code 11 comes back again,
    	    		// m_nZirconiaCheckLevel is already 1, so dialog 1 appears instead of this one.
    	    		// m_Zirconia exists only on license path 2, the only path that shows dialog 2.
    	    		m_Zirconia.checkLicense( false, false );
    	    	}
    	    });      
    	    alrtDialog.setNegativeButton( R.string.quit_button, new DialogInterface.OnClickListener() 
    	    {
    	    	public void onClick( DialogInterface dialog, int which ) 
    	    	{
    	    		finish();
    	    	}
    	    });          	    		
    	} else {
    		// error message
    		alrtDialog.setTitle( R.string.error_title );
    		// The id is passed to getString, so it has to be a valid string resource id, such as
    		// R.string.error_body_UNKNOWN from applicationError.
    		alrtDialog.setMessage( getString( id ) );
    	}
    	
    	//------------------------------------------------------------------------------
    	if ( id != 2 )
    	//------------------------------------------------------------------------------
    	{
    	    // Dialog 2 already has its own connect and quit buttons; every other dialog gets only
    	    // this quit button, which finishes the activity.
    	    alrtDialog.setPositiveButton( R.string.quit_button, new DialogInterface.OnClickListener() 
    	    {
    	    	public void onClick( DialogInterface dialog, int which ) 
    	    	{
    	    		finish();
    	    	}
    	    });        	    	    		
    	}
    	
    	// Back in any of these dialogs finishes the activity instead of just dismissing the
    	// dialog; other keys get the default dialog handling.
    	alrtDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
    	{
    		//---------------------------------------------------------------------------------------------------------------------
    	    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) 
    		//---------------------------------------------------------------------------------------------------------------------
    	    {
    	        boolean bKeyEventHandled = false;
    	        if  ( keyCode == KeyEvent.KEYCODE_BACK ) 
	            {
    	            finish();
    	            bKeyEventHandled = true;
	            }
    	        
    	        return bKeyEventHandled;
    	    }
    	});    	
	
    	// The framework caches dialogs made through onCreateDialog by id, so showing the same id
    	// again reuses this instance.
    	dlgReturn = alrtDialog.create();                        	    	
    	
    	return dlgReturn;
    }
    
	//------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private TextView mStatusText;                         
    private TextView mProgressPercent;
    private TextView mProgressFraction;
    private ProgressBar mPB;
    private TextView mAverageSpeed;              
    private TextView mTimeRemaining;
    private View                    mDashboard;          
    private View                    mCellMessage;
    private Button                  mPauseButton;
    private Button                  mWiFiSettingsButton;
    /**
     * Last downloader state shown; setState rewrites the status text only when this value changes.
     */
    private int                     mState;
    /**
     * Proxy to the download service, set in onServiceConnected; the pause and cellular button
     * handlers call it and assume it is already set.
     */
    private IDownloaderService      mRemoteService;
    /**
     * Created in initializeDownloadUI and disconnected in onDestroyMain.
     */
    private IStub                   mDownloaderClientStub;
    /**
     * Current pause state; the pause button reads it to choose between continue and pause.
     */
    private boolean                 mStatePaused;
    
    
    /**
     * One required expansion file: whether it is the main file, its version, and the exact byte
     * size that expansionFilesDelivered compares against.
     */
    private static class XAPKFile 
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        public final boolean  mIsMain;
        public final int      mFileVersion;
        public final long     mFileSize;

        //--------------------------------------------------------------------------------------------------------------------------------------------------------------
        XAPKFile( boolean isMain, int fileVersion, long fileSize ) 
        //--------------------------------------------------------------------------------------------------------------------------------------------------------------
        {
            mIsMain      = isMain;
            mFileVersion = fileVersion;
            mFileSize    = fileSize;
        }
    }
    
    /**
     * Creates the client stub, loads R.layout.main and binds its views, then wires the buttons.
     * The stub connects last, after every view field is assigned, because the state and progress
     * callbacks write to those views.
     */
    private void initializeDownloadUI()
    //----------------------------------------------------------------
    {
        mDownloaderClientStub     = DownloaderClientMarshaller.CreateStub( this, GEDownloaderService.class );
        setContentView(R.layout.main);
        mPB                      =                findViewById(R.id.progressBar);
        mStatusText              =                findViewById(R.id.statusText);
        mProgressFraction        =                findViewById(R.id.progressAsFraction);
        mProgressPercent         =                findViewById(R.id.progressAsPercentage);
        mAverageSpeed            =                findViewById(R.id.progressAverageSpeed);
        mTimeRemaining           =                findViewById(R.id.progressTimeRemaining);
        mDashboard               =                findViewById(R.id.downloaderDashboard);
        mCellMessage             =                findViewById(R.id.approveCellular);
        mPauseButton             =                findViewById(R.id.pauseButton);
        mWiFiSettingsButton      =                findViewById(R.id.wifiSettingsButton);

        mPauseButton.setOnClickListener( new View.OnClickListener() 
        {
            //--------------------------------------------------------------------------
            @Override
            //--------------------------------------------------------------------------
            public void onClick(View v) 
            {
                // Sends continue or pause to the service and flips the button at once; the next
                // onDownloadStateChanged sets the button again from the service's actual state.
                if (mStatePaused) 
                {
                    mRemoteService.requestContinueDownload();
                } else {
                    mRemoteService.requestPauseDownload();
                }
                setButtonPausedState( !mStatePaused );
            }
        });

        mWiFiSettingsButton.setOnClickListener( new View.OnClickListener()
        {
            //--------------------------------------------------------------------------
            @Override
            //--------------------------------------------------------------------------
            public void onClick(View v) 
            {
            	// Opens the system Wi-Fi settings so the user can enable Wi-Fi instead of
            	// approving cellular use.
            	startActivity(new Intent( android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        Button resumeOnCell            = findViewById(R.id.resumeOverCellular);
        resumeOnCell.setOnClickListener( new View.OnClickListener()
        {
            //--------------------------------------------------------------------------
            @Override
            //--------------------------------------------------------------------------
            public void onClick(View view) 
            {
                // Allows downloading over cellular and resumes; the cell message is hidden at
                // once, and later state changes set its visibility again.
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                mCellMessage.setVisibility(View.GONE);
            }
        });

        // Binds to the service; onServiceConnected follows once the binding is made.
        mDownloaderClientStub.connect(this);        
    }
    
    //--------------------------------------------------------------------------
    @Override
    //--------------------------------------------------------------------------
    public void onServiceConnected(Messenger m) 
    {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy( m );
        // Passes this client's messenger to the service so state and progress updates come back to
        // this activity.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    //--------------------------------------------------------------------------
    @Override
    //--------------------------------------------------------------------------
    public void onDownloadStateChanged( final int newState )
    {
        // The status text is updated before the switch; the dashboard and pause settings follow
        // from the new state.
        setState( newState );
        // States that do not set showDashboard keep the dashboard visible, for example STATE_IDLE
        // and the paused states.
        boolean showDashboard               = true;
        boolean showCellMessage             = false;
        boolean paused;
        boolean indeterminate;
        //------------------------------------------------------------------------
        switch (newState) 
        //------------------------------------------------------------------------
        {
            case IDownloaderClient.STATE_IDLE:
                paused        = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_CONNECTING:
            case IDownloaderClient.STATE_FETCHING_URL:
                showDashboard = true;
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;
            // Failure states hide the dashboard and show the button as Resume.
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            // Only the first completion notice launches, guarded by the static flag; the return
            // skips the view updates below, since LaunchGame replaces the content view.
            case IDownloaderClient.STATE_COMPLETED:
            	if ( m_bDownloadCompleted == false )
            	{
            		m_bDownloadCompleted = true;
            		LaunchGame(this);
            	}
                return;
            // When cellular permission is needed, the dashboard is replaced by the cell message,
            // whose button resumes over cellular.
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;
            // Any other state shows a paused, indeterminate dashboard.
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
        }
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        // Visibility is changed only when it differs from the current value.
        if ( mDashboard.getVisibility() != newDashboardVisibility ) 
        {
            mDashboard.setVisibility(newDashboardVisibility);
        }
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (mCellMessage.getVisibility() != cellMessageVisibility) 
        {
            mCellMessage.setVisibility(cellMessageVisibility);
        }

        mPB.setIndeterminate(indeterminate);
        setButtonPausedState(paused);        
    }

    //--------------------------------------------------------------------------
    @Override
    //--------------------------------------------------------------------------
    public void onDownloadProgress(DownloadProgressInfo progress) 
    {
        // Speed and remaining time are formatted by the downloader helpers and placed into the
        // activity's string resources.
        mAverageSpeed.setText( getString( R.string.kilobytes_per_second, Helpers.getSpeedString( progress.mCurrentSpeed ) ) );
        mTimeRemaining.setText( getString( R.string.time_remaining, Helpers.getTimeRemaining( progress.mTimeRemaining ) ) );

        // Byte counts are shifted right by 8 (divided by 256) to fit ProgressBar's int range; a
        // total of 88,632,898 bytes gives a max of 346,222. The percentage uses the unshifted long
        // values: 44,316,449 * 100 / 88,632,898 = 50.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress( (int) (progress.mOverallProgress >> 8 ) );
        mProgressPercent.setText( Long.toString( progress.mOverallProgress * 100 / progress.mOverallTotal  ) + "%" );
        mProgressFraction.setText( Helpers.getDownloadProgressString( progress.mOverallProgress, progress.mOverallTotal ) );        
    }
    
    private void setState( int newState )
    //-----------------------------------------------------------
    {
        if (mState != newState) 
        {
            mState = newState;
            // Helpers maps the state to a string resource id, which setText resolves.
            mStatusText.setText( Helpers.getDownloaderStringResourceIDFromState( newState ) );
        }
    }
    
    private void setButtonPausedState( boolean paused )
    //-----------------------------------------------------------
    {
        mStatePaused = paused;
        // Paused shows the Resume label; running shows Pause.
        int stringResourceID = paused ? R.string.text_button_resume : R.string.text_button_pause;
        mPauseButton.setText( stringResourceID );
    }    
    
	//------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// SAMSUNG Apps Licensing Service
	//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private MyLicenseCheckListener m_LicenseCheckListener = null;
    
    /**
     * Retry count for Zirconia error 11. At 0 the next code 11 shows retry dialog 2 and raises it
     * to 1; at 1 a code 11 shows dialog 1. A valid result resets it to 0.
     */
    private int    m_nZirconiaCheckLevel = 0;
    
    /**
     * Listen for license check callback
     */
    //---------------------------------------------------------------------------------------------------------------------
    class MyLicenseCheckListener implements LicenseCheckListener
    //---------------------------------------------------------------------------------------------------------------------
    {
        /**
         * Set by onCreateMain before checkLicense runs; the callbacks cast it back to Activity.
         */
        public Context m_context = null; 
            
        /**
         * Execute when license is valid. (Allowed)
         */
        //-----------------------------------------------------------------------------------------------------------------
        public void licenseCheckedAsValid()
        //-----------------------------------------------------------------------------------------------------------------
        {
        	// Results that arrive after the activity has begun finishing are ignored, so no launch
        	// follows a quit.
        	if ( isFinishing() == false )
       		{
	            Log("*** Application passed verification OK!");
	            Log.d("W2A", "*** Application passed verification OK!");	            
	            m_nZirconiaCheckLevel = 0;
	        	Activity main = (Activity) m_context;
            	marketValidationFinished( main );
        	}
        }

        /**
         * Execute when license is invalid. (Not Allowed / Error occurred)
         */
        //-----------------------------------------------------------------------------------------------------------------
        public void licenseCheckedAsInvalid()
        //-----------------------------------------------------------------------------------------------------------------
        {
        	if ( isFinishing() == false )
        	{
	            Log("*** Application failed verification!");
	            Log.d("W2A", "*** Application failed verification!");
	            
	        	// The Zirconia error code selects the reaction; codes not listed in this switch
	        	// take no action.
	        	int errorCode = m_Zirconia.getError();
	        	Log("Zirconia error " + errorCode);
	        	Log.d("W2A", "Zirconia error " + errorCode);
	        	switch ( errorCode )
	        	{
		        	case 11: 
		        		{
		        			if ( m_nZirconiaCheckLevel == 0 )
		        			{
			        			m_nZirconiaCheckLevel++;
			        			// A first code 11 shows retry dialog 2; after a retry, another
			        			// code 11 falls into the else branch and shows dialog 1.
			        			showDialog( 2 );
		        			} else {
		    		        	Activity activity = (Activity) m_context;    		        	
		    		        	activity.runOnUiThread( new Runnable() 
		    		        	{
		    		        			public void run()
		    		        			{
		    		        				showDialog( 1 );
		    		        	}});
		        			}
		        		} break;
		        	// Each of these codes shows unlicensed dialog 1, posted to the UI thread
		        	// through the stored activity.
		        	case 21:
		        	case 22:
		        	case 23:
		        	case 31:
		        	case 50:
		        	case 61:
		        	case 62:
		        	case 71:
		        	case 81:
		        	case 82:
		        		{
		    		        Activity activity = (Activity) m_context;
		    		        
		    		        activity.runOnUiThread( new Runnable() 
		    		        {
		    		        	public void run()
		    		        	{
		    		        		showDialog( 1 );
		    		        }});	        			
		        		} break;
	        	}	            
        	}
        }
    }  

    /**
     * Receives the Play licensing result from m_Checker; each callback does nothing once the
     * activity is finishing.
     */
    class MyLicenseCheckerCallback implements LicenseCheckerCallback 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	private Context  m_context = null;
    	
        public MyLicenseCheckerCallback( Context context ) 
        //-----------------------------------------------------
        {
        	m_context  = context;
        }

        //---------------------------------------------------------------------------------------------------------------------
        public void allow(int reason) 
        //---------------------------------------------------------------------------------------------------------------------
        {
        	if ( isFinishing() == false )
        	{
               	Activity main = (Activity)m_context;
               	// A license grant goes to the shared success step, which either checks the
               	// expansion file or launches.
               	marketValidationFinished( main );
        	}           
        }
        
        //---------------------------------------------------------------------------------------------------------------------
        public void dontAllow(int reason) 
        //---------------------------------------------------------------------------------------------------------------------
        {
        	if ( isFinishing() == false )
        	{
        		// Policy.NOT_LICENSED shows dialog 1; any other reason, such as a retry, shows
        		// dialog 999 with its alternate body.
        		if ( reason == Policy.NOT_LICENSED )
        		{
        			// the application may not have been installed by the Android Market...
        			showDialog( 1 );
        		} else {
        			// uh-oh...probably a network issue
        			// if you wanted to be very forgiving, you might check if the application
        			// has been previously used and let people play even if the check fails
        			showDialog( 999 );
        		}
        	}                        
        }

        //---------------------------------------------------------------------------------------------------------------------
        public void applicationError(int reason) 
        //---------------------------------------------------------------------------------------------------------------------
        {
        	if ( isFinishing() == false )
        	{
        		Log( "*** Application encountered an error!" );
        		Log.d( "W2A", "*** Application encountered an error!" );
        		
        		// Reasons 1 to 6 map to error strings named after the matching checker error; 7
        		// and any other value use the unknown-error string.
        		int nError = 0;
        		switch ( reason )
        		//-----------------------------------------------------------------------------------------------------------------
        		{
        			case 1 : nError = R.string.error_body_INVALID_PACKAGE_NAME; break;
        			case 2 : nError = R.string.error_body_NON_MATCHING_UID;     break;
        			case 3 : nError = R.string.error_body_NOT_MARKET_MANAGED;   break;
        			case 4 : nError = R.string.error_body_CHECK_IN_PROGRESS;    break;
        			case 5 : nError = R.string.error_body_INVALID_PUBLIC_KEY;   break;
        			case 6 : nError = R.string.error_body_MISSING_PERMISSION;   break;
        			case 7 :
        			default: nError = R.string.error_body_UNKNOWN;              break;
        		}
        		
        		// The string resource id is itself the dialog id, which onCreateDialogMain's error
        		// branch turns back into the message text.
        		showDialog( nError );
        		
        	}
        }
    }
    
    //-----------------------------------------------------------------------------------------------------
    // B&N
    //-----------------------------------------------------------------------------------------------------
    public void startBNAuth()
    //--------------------------------------------------------------------------
    {
        // Skips the authorization request when the first line of the config file equals this
        // device's ANDROID_ID, as written after an earlier approval; a missing or unreadable file
        // falls through to sending the request.
        try 
        {
        	File fileBNConfig = new File( getFilesDir().toString(), "BNConfig.dat" );
        	RandomAccessFile rafBNConfig = new RandomAccessFile( fileBNConfig, "r" );
        	String strBNConfig = rafBNConfig.readLine();
        	rafBNConfig.close();
        	String deviceId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );
        	// readLine returns null for an empty file, which is treated as no cached approval.
        	if ( strBNConfig != null && strBNConfig.equals( deviceId ) )
        	{
            	// Uses App, which onCreateMain set before calling this method.
            	LaunchGame( App );
            	return;
        	}
        } catch ( FileNotFoundException e ) { 
        } catch ( IOException e ) {
        }    

        // The request carries the app id, package and simple class name; the reply comes back on
        // an action ending in that same class name, which the receiver's filter matches.
        Intent pcIntent = new Intent( "com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST" );
        pcIntent.putExtra( "com.bn.nook.intent.extra.APP_EAN",     "YOUR_BN_APP_EAN" );
        pcIntent.putExtra( "com.bn.nook.intent.extra.APP_PACKAGE", Main.class.getPackage().getName() );
        pcIntent.putExtra( "com.bn.nook.intent.extra.APP_CLASS",   getClassNameStr() );
        sendBroadcast( pcIntent );        
    }    
  
    /**
     * Registers the receiver for the authorization reply. A nonzero authorization value caches the
     * device id and launches; zero shows dialog 1.
     */
    private void setupBNAuthCheckIntentReceiver()
    //----------------------------------------------------------
    {
        BroadcastReceiver mBNAuthCheckReceiver = new BroadcastReceiver()
        {
            //---------------------------------------------------------------------------------------------
            public void onReceive( Context context, Intent intent )
            //---------------------------------------------------------------------------------------------
            {
              	// A missing extra defaults to 0, which is treated as not authorized.
              	int authValue = intent.getIntExtra( "com.bn.nook.intent.extra.APP_AUTHORIZATION", 0 );
              	intent.getIntExtra( "com.bn.nook.intent.extra.APP_AUTHORIZATION_FAILURE_REASON", 0 );
              	if ( authValue != 0 )
              	{
            		try 
            		{
            			File fileBNConfig = new File( getFilesDir().toString(), "BNConfig.dat" );
            			// Mode "rw" creates the file if needed; writeBytes stores one byte per
            			// char, the form that readLine in startBNAuth reads back.
            			RandomAccessFile rafBNConfig = new RandomAccessFile( fileBNConfig, "rw" );
            			String deviceId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );
						rafBNConfig.writeBytes( deviceId );
	        			rafBNConfig.close();						
					} catch ( FileNotFoundException e ) { 
					} catch ( IOException e ) {
					}

            		// Launches even if writing the cache failed, since those exceptions are caught
            		// and dropped.
            		LaunchGame( App );
              	} else {            		
            		showDialog( 1 );
              	}
            }
        };

        // The action is the reply name with getClassNameStr appended, so only replies addressed to
        // this class are received.
        IntentFilter mBNAuthCheckIntentFilter = new IntentFilter( "com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE." + getClassNameStr() );
        registerReceiver( mBNAuthCheckReceiver, mBNAuthCheckIntentFilter );         
    }
    
    private String getClassNameStr() 
    //--------------------------------------------------
    {
      // The simple name goes into both the request's class extra and the reply filter, so the two
      // stay in step.
      return Main.class.getSimpleName();
    }
    
    //---------------------------------------------------------------------------------------------------------------------
    @Override 
    //---------------------------------------------------------------------------------------------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    //---------------------------------------------------------------------------------------------------------------------
    {     
    	super.onActivityResult( requestCode, resultCode, data );
    }
    
    /**
     * The lifecycle overrides delegate to their Main counterparts, which call the matching
     * superclass method; onStart calls super directly.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    //---------------------------------------------------------------------------------------------------------------------
    {
    	onCreateMain( savedInstanceState );
    }

    @Override
    public Dialog onCreateDialog( int id )
    //---------------------------------------------------------------------------------------------------------------------
    {
    	// Routes managed dialogs to onCreateDialogMain.
    	return onCreateDialogMain( id );
    }
    @Override
    public Dialog onCreateDialog(int id, Bundle args) 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	// The framework default for this overload calls onCreateDialog(int), which reaches
    	// onCreateDialogMain as well.
    	return super.onCreateDialog(id, args);
    }
    @Override
    public void onDestroy() 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	onDestroyMain();        
    }
    @Override
    public void onPause() 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	onPauseMain();
    }
    @Override
    public void onResume() 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	onResumeMain();        
    }
    @Override
    public void onStart() 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	super.onStart();
    }
    @Override
    public void onStop() 
    //---------------------------------------------------------------------------------------------------------------------
    {
    	// onStopMain does its own work before calling super.onStop.
    	onStopMain();
    }    
    
}
