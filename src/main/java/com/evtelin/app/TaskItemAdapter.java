package com.evtelin.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * Shows one TaskClass per row: the name, plus start and stop times once they are set.
 */
public class TaskItemAdapter extends ArrayAdapter<TaskClass>{

    int resource;

	public TaskItemAdapter(Context _context, int _resource, List<TaskClass> _items) 
	{
		super(_context, _resource, _items);
		resource = _resource;
		
	}	
	
	/**
	 * These are ARGB values with a low alpha byte of 0x30, so rows alternate between two
	 * translucent tints.
	 */
	private int[] colors = new int[] { 0x30FFFFFF, 0x30808080 };  

    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LinearLayout todoView;
		
		// Get the data item
		TaskClass item = getItem(position);
		
		// Set the data into a variable
		String taskName = item.name;
		String responsible = item.responsible;
		Long rsLong = item.getRealStart();
		Long rfLong = item.getRealFinish();
		
		// Try to reuse view is passed is not null, otherwise inflate it
		if(convertView == null)
		{
		  // Create or inflate as required
		  todoView = new LinearLayout(getContext());
		  String inflater = Context.LAYOUT_INFLATER_SERVICE;
		  LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
		  // The row layout is attached inside a new LinearLayout. That is why recycled views can
		  // be cast back below.
		  vi.inflate(resource, todoView, true);
		}// end if 
		else
		{
		  // The cast holds because this adapter only ever returns LinearLayouts built above.
		  todoView = (LinearLayout) convertView;
		}// end else 
		
		// Get the text views within the todoView and set the text
		// accordingly
		TextView txtTaskName = todoView.findViewById(R.id.txtTaskName);
		TextView txtTaskResponsible = todoView.findViewById(R.id.txtTaskResponsible);
		
		// Set the starts and stop times
    	int rs = rsLong.intValue();
    	int rf = rfLong.intValue();
    	// Rows are recycled, so every branch sets the text, including an empty string for
    	// unstarted tasks, to avoid showing another task's times.
    	String month, day, year, hour, min, amORpm, rsTimeStr, rfTimeStr;
    	
		// Check if task has already been started/stopped
		if (rs == -1)
		{
			// Set text in textview
			txtTaskResponsible.setText("");
		}
		else if (rs != -1 && rf == -1)
		{
			// Get calendar instance for Day, month from starts dates
    		Calendar c = Calendar.getInstance();
    		c.setTimeInMillis(rsLong);
    		year = String.valueOf(c.get(Calendar.YEAR));
    		month = String.valueOf(c.get(Calendar.MONTH) + 1); // Note: zero based!
    	    day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    	    // A 12-hour clock with padded minutes: 13:05 renders as "1:05 PM" and 12:30 as "12:30 PM".
    	    hour = String.valueOf(TaskDetails.hour12(c));
    	    int am_pm = c.get(Calendar.AM_PM);
    	    int minInt = c.get(Calendar.MINUTE);
    	    min = TaskDetails.pad(minInt);
    	    amORpm = "";
    	    if(am_pm == Calendar.AM)
    	    	amORpm = "AM";
    	    else if(am_pm == Calendar.PM)
    	    	amORpm = "PM";
    	    
    	    // Create the string
    	    rsTimeStr = month + "/" + day + "/" + year;
    	    String rsTimeStr2 = hour + ":" + min + " " + amORpm;

			// Set text in textview
			txtTaskResponsible.setText("Started: " + rsTimeStr + ", " + rsTimeStr2);
		}
		else if (rs != -1 && rf != -1)
		{
    		// Initialize starts cal instance
    		Calendar s = Calendar.getInstance();
    		// Both times are set here. If only the finish time were set, the first branch would
    		// already have taken the row.
    		Calendar f = Calendar.getInstance();
    		
		    	// Get calendar instance for Day, month from starts dates
		    	s.setTimeInMillis(rsLong);
	    		year = String.valueOf(s.get(Calendar.YEAR));
	    		month = String.valueOf(s.get(Calendar.MONTH) + 1); // Note: zero based!
	    	    day = String.valueOf(s.get(Calendar.DAY_OF_MONTH));
	    	    hour = String.valueOf(TaskDetails.hour12(s));
	    	    int am_pm = s.get(Calendar.AM_PM);
	    	    int minInt = s.get(Calendar.MINUTE);
	    	    min = TaskDetails.pad(minInt);
	    	    amORpm = "";
	    	    if(am_pm == Calendar.AM)
	    	    	amORpm = "AM";
	    	    else if(am_pm == Calendar.PM)
	    	    	amORpm = "PM";
	    	    
	    	    // Create the string
	    	    rsTimeStr = month + "/" + day + "/" + year;
	    	    String rsTimeStr2 = hour + ":" + min + " " + amORpm;
	
    	    // Get calendar instance for Day, month from finish dates
    		f.setTimeInMillis(rfLong);
    		year = String.valueOf(f.get(Calendar.YEAR));
    		month = String.valueOf(f.get(Calendar.MONTH) + 1); // Note: zero based!
    	    day = String.valueOf(f.get(Calendar.DAY_OF_MONTH));
    	    hour = String.valueOf(TaskDetails.hour12(f));
    	    am_pm = f.get(Calendar.AM_PM);
    	    minInt = f.get(Calendar.MINUTE);
    	    min = TaskDetails.pad(minInt);
    	    amORpm = "";
    	    if(am_pm == Calendar.AM)
    	    	amORpm = "AM";
    	    else if(am_pm == Calendar.PM)
    	    	amORpm = "PM";
    	    
    	    // Create the string
    	    rfTimeStr = month + "/" + day + "/" + year;
    	    String rfTimeStr2 = hour + ":" + min + " " + amORpm;
    	    
			// Set text in textview
			txtTaskResponsible.setText("Started: " + rsTimeStr + ", " + rsTimeStr2 + ", Stopped: " + rfTimeStr + ", " + rfTimeStr2);
		}
		
		txtTaskName.setText(taskName);

		// Alternates the tints by position: 0 and 2 use colors[0], 1 and 3 use colors[1].
		int colorPos = position % colors.length;
		todoView.setBackgroundColor(colors[colorPos]);
		
		return todoView;
	}//end View getView()  
}//end class
