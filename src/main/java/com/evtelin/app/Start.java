/*
 * Entry screen with two image buttons: one starts the Main activity, and the other opens an
 * information dialog built from a custom layout and string resources. Each info press builds a new
 * dialog; no state is kept between presses.
 */
package com.evtelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.start);
	    
	    ImageButton start_btn = findViewById(R.id.startBtn);
	    ImageButton info_btn = findViewById(R.id.infoBtn);
	    
	    start_btn.setOnClickListener(new View.OnClickListener() {
	    	
			public void onClick(View arg0) {
				// Starts Main without finishing this activity.
				Intent intent = new Intent(Start.this, Main.class);
				startActivity(intent);
			}
		});
	    
	    info_btn.setOnClickListener(new View.OnClickListener() {
	    	
			public void onClick(View arg0) {
				createDialog();
			}
		});
	}
	
	/*Purpose: shows the information dialog
	 *Return: void
	 */
	public void createDialog() {
		AlertDialog.Builder customDialog = new AlertDialog.Builder(this);
		customDialog.setTitle(R.string.info_title);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent because the dialog supplies the container through setView below;
		// its three text views and image are then filled from resources.
		View view = inflater.inflate(R.layout.info_layout, null);
		TextView txt_dialog = view.findViewById(R.id.text);
		TextView instructions = view.findViewById(R.id.instructions);
		TextView newFeatures = view.findViewById(R.id.newFeatures);
		ImageView img_dialog = view.findViewById(R.id.image);
		txt_dialog.setText(R.string.information_text);
		instructions.setText(R.string.new_features);
		newFeatures.setText(R.string.new_features_text);
		img_dialog.setBackgroundResource(R.drawable.tracking_app);
		
		// The empty handler is enough, since pressing an AlertDialog button dismisses the dialog
		// on its own.
		customDialog.setNegativeButton(R.string.Continue, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		
		customDialog.setView(view);
		customDialog.show();
	}
}
