package com.client.SMSAnsweringMachine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DlgAboutBase extends Dialog implements DialogInterface.OnClickListener 
{
	/**
	 * Package-private, so only classes in this package, such as DlgAbout, can construct it
	 * directly.
	 */
	DlgAboutBase(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);  
		
			Window wnd=getWindow(); 
			// Sets FLAG_BLUR_BEHIND in both the flags and the mask, so no other flag is changed.
			wnd.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			
		// Must come before the findViewById calls below, which return null while no content view
		// is set.
		setContentView(R.layout.about);
		 
		 setTitle("About");
		  TextView top = (TextView) findViewById(R.id.aboutversiontext);
		  top.setText(R.string.versionstring);
		 
		  TextView appNameText = (TextView) findViewById(R.id.aboutappnametext);
		  appNameText.setText(R.string.app_name);  
		  
		  TextView copyright = (TextView) findViewById(R.id.aboutcopyrighttext);
		  copyright.setText(R.string.copyrightstring);   
		  
		  Button ok = (Button) findViewById(R.id.aboutok);
		  ok.setOnClickListener(new View.OnClickListener() 
		  {
			 public void onClick(View v)
			 {
				 dismiss();
			 }
		 });           
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		
		dismiss();

	}
	
}
