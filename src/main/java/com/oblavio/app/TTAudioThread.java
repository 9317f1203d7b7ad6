/*
 * Streams 16-bit mono PCM at 22050 Hz to an AudioTrack whose bytes come from native code through
 * JAudioUpdate. run() builds the track on this thread and routes its periodic position callbacks
 * to a HandlerThread's looper, where each callback refills the track. run() then parks on mutex
 * until shutdown() releases it and quits the looper. Resume, Stop, Destroy and AudioUpdate
 * synchronize on the instance and share the track, the byte buffer and the playing flag; a Resume
 * before the track exists only sets the flag, which run() honours afterwards.
 */
package com.oblavio.app;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class TTAudioThread extends Thread implements Handler.Callback {

	private AudioTrack 		m_audioTrack = null;
	private byte[] 			m_aUncompressedMusic = null;
	private boolean			m_bPlaying = false;

	private int		 		m_bufferSampleRate = 22050;
	private int		 		m_bufferChannels = AudioFormat.CHANNEL_OUT_MONO;
	private int		 		m_bufferEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private int		 		m_nBufferSize;
    /**
     * Period in frames; with 16-bit mono one frame is two bytes, so callers pass twice this as a
     * byte count.
     */
    int m_nNotificationPeriod;



    private native void JAudioUpdate(byte[] out, int size);

    /*
     * Lets the native side fill the buffer, then writes it to the audio track.
     */
	public synchronized void AudioUpdate(int size) {
		if (m_audioTrack != null) {
		    JAudioUpdate(m_aUncompressedMusic, size);
			m_audioTrack.write(m_aUncompressedMusic, 0, size);
		}


	}


	public void Pause() {
	    Stop();
	}

	public synchronized void Stop() {
		if (m_bPlaying)
		{
			m_bPlaying = false;

			if (m_audioTrack != null){
				// Writes one more chunk before stopping; the loop below then spins, holding the
				// lock, until the track reports STOPPED.
				AudioUpdate(m_nNotificationPeriod*2);
				m_audioTrack.stop();
				Log.d("W2A", "TTAudioThread::Stop() -> stop");
				while(m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED){
					Log.d("W2A", "Stop -> Waiting;");
				}
			}

		}
	}

	public synchronized void Destroy() {

		if (m_audioTrack != null){

			Log.d("W2A", "TTAudioThread::Destroy -> AudioUpdate()");
			// Stop() below acts only while playing, so the buffer is filled and written here
			// either way before release.
			AudioUpdate(m_nBufferSize);
			Stop();
			Log.d("W2A", "TTAudioThread::Destroy -> m_audioTrack.stop()");
			m_audioTrack.release();


			Log.d("W2A", "TTAudioThread::Destroy -> m_audioTrack = null");
			m_audioTrack = null;

		}
		// Always runs, even without a track, so run() leaves its wait loop.
		shutdown();
	}

	public synchronized void Resume() {
		m_bPlaying = true;
		if (m_audioTrack != null){
			// Queues a full buffer before play() so playback starts with data already in the
			// track.
			AudioUpdate(m_nBufferSize);
			Log.d("W2A", "TTAudioThread::Resume() -> play");
			m_audioTrack.play();	
		}

	}


    private boolean running = true;

    @Override
    public void run() {

        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper, this);

        Log.d("JAVALOG", "W2A: JAVA: Initializing TTAudioMixer");

        Log.d("W2A", "======== TTAudioMixer, creating audioTrack, thread:"+Thread.currentThread().getId());

        // Set buffer size multiplier based on sdk version
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            // Above JELLY_BEAN_MR2 the buffer is four times the minimum, otherwise exactly the
            // minimum.
            createAudioBuffer(4);
        }else{
            createAudioBuffer(1);
        }

        m_audioTrack.setPlaybackPositionUpdateListener(
                new AudioTrack.OnPlaybackPositionUpdateListener(){

                    @Override
                    public void onPeriodicNotification(AudioTrack track) {
                        try {
                            // Exceptions are dropped so a failed refill does not end the looper
                            // thread.
                            AudioUpdate(m_nNotificationPeriod*2);
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onMarkerReached(AudioTrack track) {
                        return;
                    }
                }
                ,handler
        );

        Log.d("W2A2", "TTAudioThread.run -> Resume();");
        // A Resume that came before the track existed only set the flag.
        synchronized (this) {
            if (running && m_bPlaying && m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                Resume();
        }

        // The flag is rechecked after every wake-up, so a spurious wake-up only waits again.
        while(running) {
            synchronized (mutex) {
                try {
                    mutex.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        Log.d("W2A", "TTAudioThread::run -> shutting down");
        thread.quit();

    }

    public void shutdown() {
        // Cleared before the notify, so the woken run() loop sees false and exits.
        running = false;
        synchronized (mutex) {
            mutex.notifyAll();
        }
    }

    private final Object mutex = new Object();
    @Override
    public boolean handleMessage(Message msg) {
        // No messages are posted to this handler; false leaves them to Handler's default handling.
        return false;
    }

    public synchronized void createAudioBuffer(int iSizeMultiplier){
        if(iSizeMultiplier <=0 ){
            Log.d("W2A", "Invalid buffer size multiplier: " + iSizeMultiplier);
        }else{
            m_nBufferSize = AudioTrack.getMinBufferSize(m_bufferSampleRate,
                    m_bufferChannels,
                    m_bufferEncoding);
            m_nBufferSize *= iSizeMultiplier;

            Log.d("W2A", "TTAudioMixer: Buffer size:"+m_nBufferSize);

            // Example: a 4000-byte buffer gives a 1000-frame period, and each callback writes 2000
            // bytes, half the array.
            m_nNotificationPeriod = m_nBufferSize / 4;

            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    m_bufferSampleRate,m_bufferChannels,
                    m_bufferEncoding, m_nBufferSize, AudioTrack.MODE_STREAM);
            m_audioTrack.setPositionNotificationPeriod(m_nNotificationPeriod);
            m_aUncompressedMusic = new byte[m_nBufferSize];	//Create temp buffer
        }

    }

}
