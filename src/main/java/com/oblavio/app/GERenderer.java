/*
 * Connects an Android GLSurfaceView to native game code. The GL thread callbacks drive native
 * init, GL restore, resize, keyboard handling and rendering. Lifecycle calls from the activity set
 * pause, focus and resume flags that onDrawFrame reads on every frame. Other methods remap sensor
 * values to the display rotation, load assets, report storage paths, open a browser, show or hide
 * the keyboard, check connectivity and drive Scoreloop terms, dashboards, achievements and scores.
 * Work that touches views or activities is posted with runOnUiThread, so it runs after the calling
 * method has returned, and its results reach native code only through later callbacks.
 */
package com.oblavio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.AchievementsScreenActivity;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManager;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GERenderer
implements GLSurfaceView.Renderer { 
	/**
	 * Creates a new mixer, with its own started thread, on every construction. The device ID and
	 * model go to native code before that, and the locale is only stored until onSurfaceCreated
	 * passes it to nativeInit.
	 */
	public GERenderer(Context context, int nWidth, int nHeight) {
		m_context = context;
		m_nScreenWidth = nWidth;
		m_nScreenHeight = nHeight;
		m_DisplayRotation = 0;
		m_strLocale = Locale.getDefault().getLanguage();
		// Only the language code is kept, and anything other than these five falls back to "en".
		// For example, a German locale gives "de" and a Japanese one gives "en".
		if ((!m_strLocale.equals("en"))&&(!m_strLocale.equals("fr"))&&(!m_strLocale.equals("de"))&&(!m_strLocale.equals("it"))&&(!m_strLocale.equals("es")))
			m_strLocale = "en";

		m_strDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		m_strDeviceModel = android.os.Build.MODEL;
		
		nativeSetDeviceID(m_strDeviceID, m_strDeviceModel);

		Main.Log("GERenderer being recreated! -> creating audiomixer");
		m_AudioMixer = new TTAudioMixer();
	}

	/**
	 * Clears any armed resume so that a countdown already running in onDrawFrame cannot restart
	 * audio while paused. Audio is paused before native code is told.
	 */
	public void OnPause() 
	{
		Main.Log("ON PAUSE ################");
		m_bPaused = true;
		m_bResume = false;
		if (m_AudioMixer != null)
		{
			Main.Log("PAUSE AUDIO ################");
			m_AudioMixer.Pause();
		}
		nativePause();
	}
	/**
	 * Arms the resume only when the window already has focus; otherwise SetFocus(true) arms it
	 * later, so the two events can arrive in either order.
	 */
	public void OnResume() 
	{
		Main.Log("ON RESUME ################");
		m_bPaused = false;
		if (m_bHasFocus)
		{
			Main.Log("SET RESUME ################");
			m_bResume = true;
			m_nResumeCounter = 0;
		}	
	}
	
	/**
	 * Arms the frame countdown without checking focus or pause state, but onDrawFrame still only
	 * counts frames while focused and not paused.
	 */
	public void SetToResume()
	{
		Log.d("Debug", "HOG ON RESUME ################");
		m_bResume = true;
		m_nResumeCounter = 0;
	}
	
	public int OnBack()
	{
		nativeBackPressed();
		return 0;
	}

	/**
	 * Mirrors OnResume: gaining focus arms the resume only if the renderer is not paused. Losing
	 * focus leaves any armed resume in place, but onDrawFrame stops counting.
	 */
	public void SetFocus(final boolean bFocus) {
		Main.Log("SET FOCUS " + bFocus+" ################");
		m_bHasFocus = bFocus;
		if (m_bHasFocus && !m_bPaused)
		{
			Main.Log("SET RESUME ################");
			m_bResume = true;
			m_nResumeCounter = 0;
		}	
	}

	public void Destroy() {
		nativeDone();
	}
	
	/**
	 * Compared against the Surface.ROTATION_* constants; it starts at 0, which is ROTATION_0. For
	 * any other value SetAccelerometer leaves m_fAccel unchanged.
	 */
	public int m_DisplayRotation;

	/**
	 * Remaps a device-axis reading into screen axes for the current rotation, and Z is always
	 * negated. For example, at ROTATION_90 an input of (1, 2, 3) is stored as (2, -1, -3); at
	 * ROTATION_0 it is stored as (-1, -2, -3).
	 */
	public void SetAccelerometer(final float fX, final float fY, final float fZ) { 
		switch (m_DisplayRotation)
		{
			case Surface.ROTATION_0:
			m_fAccel[0] =-fX;
			m_fAccel[1] =-fY;
			m_fAccel[2] =-fZ;
			break;
		    case Surface.ROTATION_90:
			m_fAccel[0] = fY;
			m_fAccel[1] =-fX;
			m_fAccel[2] =-fZ;
			break;
		    case Surface.ROTATION_180:
			m_fAccel[0] = fX;
			m_fAccel[1] = fY;
			m_fAccel[2] =-fZ;
			break;
		    case Surface.ROTATION_270:
			m_fAccel[0] =-fY;
			m_fAccel[1] = fX;
			m_fAccel[2] =-fZ;
			break;
		}
	}
	public void SetRPY(final float fRoll,final float fPitch,final float fYaw) 
	{ 
		m_fRPY[0] = fRoll;
		m_fRPY[1] = fPitch;
		m_fRPY[2] = fYaw;
	}
	
	/**
	 * Copies the three stored roll, pitch and yaw values into the caller's array, which needs at
	 * least three slots or arraycopy throws.
	 */
	public void GetRPY(final float [] fRPY) 
	{ 
            System.arraycopy(m_fRPY, 0, fRPY, 0, 3); 
   	}

	public native void nativeOnInput(int nDeviceType, int nDeviceID , float fX, float fY, float fButtonState);

	public native void nativeSetDeviceID(String strDeviceID, String strDeviceModel);

	private native void nativeDone();
	private native void nativeInit(String strLocale,int nWidth, int nHeight);
	private native void nativePause();
	private native void nativeResize(final int nWidth, final int nHeight);
	private native void nativeRender();
	private native void nativeRestoreGL();
	private native void nativeHandleKeyboard();
	public native void nativeBackPressed();
	public native void nativeSetKeyboardText(String strText, boolean bPassword, boolean bNumbersOnly);
	public native void nativeIsWiFiConnected(boolean bIsConnected);
	public native void nativeIsInternetConnected(boolean bIsConnected);
	
	private Context m_context = null;
	private float[] m_fRPY = new float[3];
	private float[] m_fAccel = new float[3];
	private int m_nPressesToProcess = 0;
	private String m_strAPKPath = "";
	private boolean m_bHasFocus = true;
	private boolean m_bPaused = false;
	private boolean m_bResume = false;
	private int m_nResumeCounter = 0;

	private boolean m_bNumbersOnlyKeyboard = false;
	private String m_strLocale = "en";

	/**
	 * Scoreloop terms state. It starts as not known, is set only by UpdateScoreloopTOS and is read
	 * by launchDashboard to choose between asking again and opening the dashboard.
	 */
	private final int nTOSNotKnown = 0;
	private final int nTOSRejected = 1;
	private final int nTOSAccepted = 2;
	private int nTOS = nTOSNotKnown;

	private int m_nScreenWidth;
	private int m_nScreenHeight;
	private String m_strDeviceID;
	private String m_strDeviceModel;

	/**
	 * Runs on the GL thread every time a surface and GL context are created, so native init and
	 * the GL restore repeat after the context is lost. It passes the constructor's size; the real
	 * surface size arrives later through onSurfaceChanged.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("W2A", "onSurfaceCreated");
		Log.d("W2A", "onSurfaceCreated: call nativeInit");
		nativeInit(m_strLocale,m_nScreenWidth,m_nScreenHeight);
		Log.d("W2A", "onSurfaceCreated: call nativeRestoreGL");
		nativeRestoreGL();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w,h);
	}

	/**
	 * Draws only while focused and not paused. While a resume is armed, each such frame increments
	 * the counter, and audio resumes on the 101st frame. Without a mixer the counter returns to 0
	 * and the flag stays set, so the count starts over.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (m_bHasFocus && !m_bPaused)
		{
			if (m_bResume)
			{
				Main.Log("m_nResumeCounter = "+m_nResumeCounter);
				m_nResumeCounter++;
				// Wait some frames before resuming the audio
				if (m_nResumeCounter > 100)
				{
					Main.Log("RENDERING AND RESUMING AUDIO ################");
					if (m_AudioMixer!=null)
					{
						m_AudioMixer.Resume();
						m_bResume = false;
					}
					else
					{
						m_nResumeCounter = 0;
					}	
				}	
			}	
			// Keyboard state is handled before the frame is rendered, so text entered this frame
			// is visible in it.
			nativeHandleKeyboard();
			nativeRender();
		}
		else
		{
			Main.Log("Do not have focus but still trying to render!");
		}
	}
	
	public int GetScreenWidth() {
		return m_nScreenWidth;
	}

	public int GetScreenHeight() {
		return m_nScreenHeight;
	}

      /**
       * Reads the length from the asset's file descriptor and returns 0 if it cannot be opened.
       * openFd fails for compressed assets, so those also report 0.
       */
      long FileSize(final String strFilename) {
        final AssetManager assman = m_context.getAssets();
        long length = 0;
        try (final AssetFileDescriptor assdesc = assman.openFd(strFilename)) {
          length = assdesc.getLength();
        } catch (final IOException exception) {
        }
        return length;
      }

      /**
       * A single read fills as much of data as the stream returns, which can be fewer bytes than
       * the asset or the array holds. It returns that count, -1 at end of stream, or 0 after an
       * IOException. The caller sizes the array, for example from FileSize.
       */
      int LoadFile(final String strFilename, final byte[] data) {
       	final AssetManager assman = m_context.getAssets();
        int bytesread = 0;
        try (final InputStream instr = assman.open(strFilename, AssetManager.ACCESS_BUFFER)) {
          bytesread = instr.read(data);
        } catch (final IOException exception) {
          exception.printStackTrace();
        }
        return bytesread;
      }
      
      /**
       * Uses this class's Java package name as the application package name and caches the
       * resulting sourceDir in m_strAPKPath. A package that cannot be found becomes an unchecked
       * RuntimeException.
       */
      public String GetAPKPath() {
    	  android.content.pm.PackageManager packMgmr = m_context.getPackageManager();
          android.content.pm.ApplicationInfo applicationInfo;
    	  try
    	  	{
    	  		applicationInfo = packMgmr.getApplicationInfo(getClass().getPackage().getName(),0);
    	  	} 
    	  catch (android.content.pm.PackageManager.NameNotFoundException exception) 
			{
    	            exception.printStackTrace();
    	            throw new RuntimeException("Unable to locate assets, aborting...");
    	        }
    	  	m_strAPKPath = applicationInfo.sourceDir;
    	  	return m_strAPKPath;
      }

      /**
       * Returns the fixed expansion file path under external storage only when
       * Main.ENABLE_APK_EXPANSION equals 1; in every other case it returns an empty string.
       */
      public String GetExpansionPath() {
    	    if(Main.ENABLE_APK_EXPANSION == 1){
    	    	return "" + Environment.getExternalStorageDirectory() + "/Android/obb/com.oblavio.app/main.4.com.oblavio.app.obb";
    	    }
    	    
			return "";	  
      }

      public String GetPatchPath() {    	  	
    	    return "";	  
      }

      /**
       * Returns the same internal files directory as GetAppPath and differs only in the log line.
       */
      public String GetSDCardPath() {
    	  Main.Log("GetSDCardPath() -> "+ m_context.getFilesDir().toString());
    	  return m_context.getFilesDir().toString();	
      }
      
      public String GetAppPath() {
    	  return m_context.getFilesDir().toString();	
      }
      
      /**
       * The URL is not checked. startActivity throws ActivityNotFoundException if no installed
       * activity can view it.
       */
      public void LaunchBrowser(final String url) {
    	  final android.net.Uri uriUrl = android.net.Uri.parse(url);
    	  final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
    	  m_context.startActivity(launchBrowser);
      }
      
      
      /**
       * Arguments are passed by position: nCmd becomes nDeviceType, nButton becomes nDeviceID and
       * fPressure becomes fButtonState.
       */
      public void OnInput(final int nCmd,final int nButton,
				     final float fX,final float fY,final float fPressure) 
      { 
    	 nativeOnInput(nCmd,nButton,fX,fY,fPressure);
      }
      
      /**
       * Casting m_context to Main means the renderer must be built with a Main activity. The hide
       * runs later on the UI thread.
       */
      public void hideKeyboard() {
    	  Main.Log("hideKeyboard() called from C++");
    	  Main mainActivity = (Main) m_context; 
    	
    	  mainActivity.runOnUiThread(new Runnable() { 
    		  @Override 
    		  public void run() { 
    	      mainActivity.HideKeyboard();
              }
    		}); 
      }

   	 /**
   	  * The numbers-only flag is stored in a field, and the posted runnable reads that field rather
   	  * than the parameter. If a second call arrives before the first runs, both use the later
   	  * flag. The text is selected so that typing replaces it.
   	  */
   	 public void showKeyboard(final String strText, boolean bNumbersOnly) {
	      Main mainActivity = (Main) m_context; 
	      m_bNumbersOnlyKeyboard = bNumbersOnly;
	      
    	  mainActivity.runOnUiThread(new Runnable() { 
    		  @Override 
    		  public void run() { 
    	      // The input type is set first: setting it afterwards would drop the selection.
              mainActivity.ShowKeyboard(m_bNumbersOnlyKeyboard);
    	      Main.m_KeyboardView.setVisibility(View.VISIBLE);
    	      Main.m_KeyboardView.setText(strText);
    	      Main.m_KeyboardView.selectAll();
    	      Main.m_KeyboardView.requestFocus();
              }
    		}); 
      }

    // The following are audio specific methods
 	private TTAudioMixer m_AudioMixer;  // Mixer for playing sounds
 	
 	/**
 	 * The mixer is destroyed but not set to null. Later Pause or Resume calls reach it, find its
 	 * thread gone and only change its flag.
 	 */
 	private void exitGame()
 	{
  	  m_AudioMixer.Destroy();
  	  Main mainActivity = (Main) m_context;
  	  mainActivity.close();
 	}
 	
 	/**
 	 * Answers synchronously, unlike the two methods below. It returns true if either the mobile or
 	 * the Wi-Fi network reports CONNECTED; a null NetworkInfo for a missing network type counts as
 	 * not connected.
 	 */
 	private boolean isConnected()
 	{
 		 boolean bConnected = false;
 		
 		final ConnectivityManager connectManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		bConnected = (((mobile != null) && (mobile.getState() == NetworkInfo.State.CONNECTED)) ||
						((wifi != null) && (wifi.getState() == NetworkInfo.State.CONNECTED)) );
 		return bConnected;
 	}
 	
 	/**
 	 * Returns nothing directly. The check runs later on the UI thread, and its result reaches
 	 * native code only through nativeIsWiFiConnected.
 	 */
 	private void isWiFiConnected()
 	{
 		Main.Log("isWiFiConnected()");
 		((Activity)m_context).runOnUiThread(
 		      new Runnable() {
 		          @Override
 		          public void run() {
 		    		 final ConnectivityManager connectManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
 		    			final NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
 		    			boolean bConnected = ((wifi != null) && (wifi.getState() == NetworkInfo.State.CONNECTED));
 		    		nativeIsWiFiConnected(bConnected);
 		 		}
 		      }
 		);
 	}
 	
 	/**
 	 * Makes the same mobile-or-Wi-Fi check as isConnected, but on the UI thread, and delivers the
 	 * result through nativeIsInternetConnected.
 	 */
 	private void isInternetConnected()
 	{
 		Main.Log("isInternetConnected()");
 		((Activity)m_context).runOnUiThread(
 		      new Runnable() {
 		          @Override
 		          public void run() {
	 		    		 final ConnectivityManager connectManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	 		    			final NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	 		    			final NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	 		    			boolean bConnected = (((mobile != null) && (mobile.getState() == NetworkInfo.State.CONNECTED)) ||
	 								((wifi != null) && (wifi.getState() == NetworkInfo.State.CONNECTED)) );
 		    		nativeIsInternetConnected(bConnected);
 		 		}
 		      }
 		);
 	}

 	/**
 	 * Whenever the continuation receives a non-null value, this method runs again. Any
 	 * non-rejected result marks the terms accepted, starts loading achievements if needed and
 	 * calls launchDashboard, which then opens the dashboard because nTOS is accepted.
 	 */
 	private void UpdateScoreloopTOS()
 	{
 	      ScoreloopManager manager = ScoreloopManagerSingleton.get();
 	      boolean bRejected = manager.userRejectedTermsOfService(new Continuation<Boolean>() {
 	          @Override
 	          public void withValue(Boolean termsOfServiceAccepted, Exception exception) {
 	              if (termsOfServiceAccepted != null)
 	                  UpdateScoreloopTOS();
 	          }
 	      });
 	      if (bRejected)
 	    	  nTOS = nTOSRejected;
 	      else
 	      {
 	    	  nTOS = nTOSAccepted;
 	    	  
 	          if (!manager.hasLoadedAchievements())
 	          {
     	          manager.loadAchievements(null);
     	      }
 	    	  
 	    	  launchDashboard();
 	      }
 	      Main.Log("nTOS = "+nTOS);
 	}
 	
	/**
	 * Only logs the user's answer and leaves nTOS unchanged, so launchDashboard keeps asking until
	 * UpdateScoreloopTOS has run.
	 */
	public void scoreloopTOS() { 
		((Activity)m_context).runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						Activity activity = (Activity)m_context;
						ScoreloopManager manager = ScoreloopManagerSingleton.get();
						manager.askUserToAcceptTermsOfService(activity, new Continuation<Boolean>() {
						    @Override
						    public void withValue(Boolean termsOfServiceAccepted, Exception exception) {
						        if (termsOfServiceAccepted != null && termsOfServiceAccepted)
						        	Main.Log("SCORELOOP TOS Accepted");
						        else
						        	Main.Log("SCORELOOP TOS Not Accepted");
						        }
						    });
					}
				}
		);
	}
	
	/**
	 * The not-known and rejected states both ask the user again. A non-null answer goes through
	 * UpdateScoreloopTOS, which sets nTOS and calls this method again, so the second pass pauses
	 * audio and opens EntryScreenActivity.
	 */
	public void launchDashboard() {
		((Activity)m_context).runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						Activity activity = (Activity)m_context;

						// If we haven't already determined the ToS, then display the box and let the UpdateScoreloopTOS evaluate and show the dashboard
						if ((nTOS==nTOSNotKnown)||(nTOS==nTOSRejected))
						{
							Main.Log("Checking TOS");
							ScoreloopManager manager = ScoreloopManagerSingleton.get();
							manager.askUserToAcceptTermsOfService(activity, new Continuation<Boolean>() {
								@Override
								public void withValue(Boolean termsOfServiceAccepted, Exception exception) {
									Main.Log("Checked TOS");
									if (termsOfServiceAccepted != null) {
										UpdateScoreloopTOS();
									}
								}
							});
							Main.Log("Checking TOS Done");
						}
						else
							if (nTOS == nTOSAccepted)
							{
								// If launch dashboard is called and the USER has accepted ToS, then just show the dashboard
								Main.Log("launchDashboard accepted");
								m_AudioMixer.Pause();
								activity.startActivity(new Intent(activity, EntryScreenActivity.class));
							}
							else
							{
								Main.Log("launchDashboard rejected");
							}
					}
				}
		);
	}
	
	/**
	 * Any non-null answer, true or false, pauses audio and opens the leaderboards; only a null
	 * answer skips this.
	 */
	private void scoreloopLeaderboards() {
		((Activity)m_context).runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						Activity activity = (Activity)m_context;
						ScoreloopManager manager = ScoreloopManagerSingleton.get();
						manager.askUserToAcceptTermsOfService(activity, new Continuation<Boolean>() {
						    @Override
						    public void withValue(Boolean termsOfServiceAccepted, Exception exception) {
						        if (termsOfServiceAccepted != null) {
								    m_AudioMixer.Pause();
						    		activity.startActivity(new Intent(activity, LeaderboardsScreenActivity.class));
						    		Main.Log("Launched leaderboards, set scoreloop false");
					    		} else {
					    		    // ToS declined.
					    			Main.Log("null leaderboards, set scoreloop false and set focus");
					    		}
						    }
						});
					}
				}
		);
	}
	/**
	 * Follows the same rule as scoreloopLeaderboards: a non-null answer pauses audio and opens the
	 * achievements screen.
	 */
	private void scoreloopAchievements() {
		((Activity)m_context).runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						Activity activity = (Activity)m_context;
						ScoreloopManager manager = ScoreloopManagerSingleton.get();
						manager.askUserToAcceptTermsOfService(activity, new Continuation<Boolean>() {
						    @Override
						    public void withValue(Boolean termsOfServiceAccepted, Exception exception) {
						        if (termsOfServiceAccepted != null) {
								    m_AudioMixer.Pause();
						    		activity.startActivity(new Intent(activity, AchievementsScreenActivity.class));						    		
					    		} else {
					    		    // ToS declined.
					    		}
						    }
						});
					}
				}
		);
	}

	/**
	 * Shows Scoreloop's welcome-back toast on the UI thread and logs the session user's display
	 * name before and after it.
	 */
	private void scoreloopHello() {
		Main.Log("SCORELOOP : scoreloopHello");

		((Activity)m_context).runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						Main.Log("SCORELOOP : scoreloopHello 2");
						ScoreloopManager manager = ScoreloopManagerSingleton.get(); 
						Main.Log("SCORELOOP : scoreloopHello 3 : User = "+manager.getSession().getUser().getDisplayName());
						manager.showWelcomeBackToast(1);
						Main.Log("SCORELOOP : scoreloopHello 4 : User = "+manager.getSession().getUser().getDisplayName());
					}
				}
		);
	}

	/**
	 * Posts the award and returns at once, so the returned string carries no result. The award
	 * fires only if the terms are accepted and achievements are already loaded; otherwise the
	 * request is logged or dropped and never retried. strID must name a known achievement, because
	 * its award identifier is read directly.
	 */
	private final String unlockAchievement(final String strID) {
		((Activity)m_context).runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						ScoreloopManager manager = ScoreloopManagerSingleton.get();
						if (manager.getSession().getUsersTermsOfService().getStatus() == TermsOfService.Status.ACCEPTED) {
							Main.Log("SCORELOOP : User = "+manager.getSession().getUser().getDisplayName());
							if (!manager.hasLoadedAchievements()) {
								Main.Log("SCORELOOP : Achievements not loaded");
							} else {
								Main.Log("SCORELOOP : Achievements already loaded");
								final Achievement achievement = manager.getAchievement(strID);
								Main.Log("SCORELOOP : About to fire achievement ("+strID+") ("+achievement.getAward().getIdentifier()+")");				
								// Award the achievements for real ...
								manager.achieveAward(achievement.getAward().getIdentifier(), true, true);
								Main.Log("SCORELOOP : Got achievement");
							}
						}
					}
				}
		);
	return "hmm";
	}

	/**
	 * Builds the score on the calling thread, converting nScore to a Double (1500 becomes 1500.0)
	 * and storing nLevel as the score's mode. It submits from the UI thread only if the terms are
	 * accepted. The final log line prints once the post is queued, and the observer only logs the
	 * outcome.
	 */
	private void setScoreForLeaderboard(int nScore, int nLevel) {
		Main.Log("SCORELOOP : Level"+nLevel+" Score "+nScore);
		final Activity context = (Activity)m_context;
		final Double dScore = new Double(nScore);
		final Score score = new Score(dScore, null);

		score.setMode(nLevel);

		final RequestControllerObserver observer = new RequestControllerObserver() {
			@Override
			public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
				Main.Log("SCORELOOP : SUBMITFAILED");
			}

			@Override
			public void requestControllerDidReceiveResponse(final RequestController requestController)
			{
				Main.Log("SCORELOOP : SUBMITDONE");
			}
		};

		Main.Log("SCORELOOP : CONTROLLER");
		context.runOnUiThread(
				new Runnable() {
					@Override
					public void run()
					{
						ScoreloopManager manager = ScoreloopManagerSingleton.get();
						if (manager.getSession().getUsersTermsOfService().getStatus() == TermsOfService.Status.ACCEPTED) {
							final ScoreController scoreController = new ScoreController(observer);
							scoreController.submitScore(score);
	
						}
					}
				}
		);
		Main.Log("SCORELOOP : SUBMITTED");
	}

}
