package com.oblavio.app;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The text field behind the soft keyboard: what is typed into it reaches the engine, as numbers
 * only when Main's ShowKeyboard set a number input type.
 */
public class GEKeyboardView
//-----------------------------------
extends EditText
//-----------------------------------
{
	private final GEGLSurfaceView m_GLView;

	public GEKeyboardView( Context context, GEGLSurfaceView glView )
	//----------------------------------------------------------------------------------------------------------
	{
		super( context );
		m_GLView = glView;
		addTextChangedListener( new TextWatcher()
		{
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

			public void onTextChanged( CharSequence s, int start, int before, int count ) {}

			public void afterTextChanged( Editable s )
			{
				boolean bNumbersOnly = ( getInputType() & InputType.TYPE_MASK_CLASS ) == InputType.TYPE_CLASS_NUMBER;
				m_GLView.m_Renderer.nativeSetKeyboardText( s.toString(), false, bNumbersOnly );
			}
		} );
	}
}
