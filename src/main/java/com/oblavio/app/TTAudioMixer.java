/*
 * Wraps one audio thread, started when the mixer is built, and forwards pause, stop, resume and
 * destroy to it while keeping a paused flag in step. After Destroy the thread reference is null,
 * so later calls only change the flag.
 */
package com.oblavio.app;

public class TTAudioMixer {
  	
	private TTAudioThread m_audioThread = new TTAudioThread();
	private boolean m_bPaused;	

	public TTAudioMixer()
	{		
		m_audioThread.start();
		
		m_bPaused = false;
	}
	
	public void Pause() {
		m_bPaused = true;
		if (m_audioThread!=null)
			m_audioThread.Pause();
	}
	public void Stop() {
		m_bPaused = true;
		if (m_audioThread!=null)
			m_audioThread.Stop();
	}
	public void Destroy() {
		m_bPaused = true;
		if (m_audioThread!=null)
		{
			m_audioThread.Destroy();
			m_audioThread = null;
		}	
	}

	public void Resume() {
		m_bPaused = false;
		if (m_audioThread!=null)
			m_audioThread.Resume();
	}	

}
