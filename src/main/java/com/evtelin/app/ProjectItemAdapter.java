package com.evtelin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ProjectItemAdapter extends ArrayAdapter<ProjectClass>{
	int resource;	
	String projectName; String projectTotal;
	String startTime, startDate, endTime, endDate; 
	private int projectId;
	ProjectClass item;
	private ToDoDBAdapter toDoDBAdapter;
	/**
	 * Row backgrounds, picked by position modulo the array length: row 0 gets the first entry, row
	 * 1 the second, and row 2 the first again.
	 */
	private int colors[] = new int[] {0x30FFFFFF, 0x30808080};

	public ProjectItemAdapter (Context _context, 
			int _resource, List<ProjectClass> _items) {		
		super(_context, _resource, _items);
		resource = _resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// These fields are overwritten on every getView call, so a click handler cannot rely on
		// them later. The button tag carries the id instead.
		item = getItem(position);
		projectName = item.getName();
		projectTotal = item.getTotal();
		projectId = item.getID();
		startTime = item.getStartTime();
		startDate = item.getStartDate();
		endTime = item.getEndTime();
		endDate = item.getEndDate();

		LinearLayout todoView;
		String projectTotalDetails = "";
		String empty = "";

		// A new row inflates the layout into a fresh LinearLayout; a reused row is cast, so
		// convertView must be a LinearLayout.
		if(convertView == null)
		{
			todoView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
			vi.inflate(resource, todoView, true);
		} else
		{
			todoView = (LinearLayout) convertView;
		}

		TextView listTextView1 = todoView.findViewById(R.id.listTextView1);
		TextView timeIntervalText = todoView.findViewById(R.id.timeIntervalText);
		TextView startStopText = todoView.findViewById(R.id.startStopText);
		Button deleteIntervalButton = todoView.findViewById(R.id.deleteIntervalButton);
		// The click handler looks the project up by this id; a name lookup uses LIKE and could
		// find another project whose name differs only in case.
		deleteIntervalButton.setTag(projectId);
			    
	    View.OnClickListener deleteIntervalClickListener = new View.OnClickListener() {
	    	public void onClick(View v) {
	    		int projectID = (Integer) v.getTag();
	    		toDoDBAdapter = new ToDoDBAdapter(getContext());
	    		toDoDBAdapter.open();
	    		// Reloads the project so the check uses its current stored start values, not the
	    		// ones this row was drawn with.
	    		ProjectClass project = toDoDBAdapter.getProjectClass(projectID);
	    		String startTime = project.getStartTime();
	    		String startDate = project.getStartDate();
	    		// A project with an empty start date and an empty start time has nothing to clear,
	    		// so only a toast is shown and no dialog opens.
	    		if (empty.equals(startTime) && empty.equals(startDate)) {
	    	    	Context context = getContext();
	    	    	CharSequence text = "There is no time interval for this project. The project is not started yet!";
	    	    	int duration = Toast.LENGTH_SHORT;
	    	    	Toast toast = Toast.makeText(context, text, duration);
	    	    	toast.show();
	    		} else {
		    		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		    		builder.setMessage("Are you sure you want to delete this time interval?")
		    		       .setCancelable(false)
		    		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		    	       // Opens its own adapter because the outer handler closes its
		    		    	       // adapter right after showing the dialog. It then broadcasts
		    		    	       // the action "refresh" after clearing the start, the end and the
		    		    	       // total of this project alone.
		    		    	       int projectID = (Integer) v.getTag();
		    		    	       toDoDBAdapter = new ToDoDBAdapter(getContext());
		    		    	       toDoDBAdapter.open();
		    		    	       toDoDBAdapter.removeTotal(projectID);
		    		    	       toDoDBAdapter.close();
		    		    	       Intent intent = new Intent("refresh");
		    		    	       Context context = getContext();
		    		    	       context.sendBroadcast(intent);
		    		           }
		    		       });
		    		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		                dialog.cancel();
		    		           }
		    		       });
		    		AlertDialog alert = builder.create();
		    		alert.show();
	    		}
	    		// Closes the adapter in both branches, after the toast or once the dialog is
	    		// shown.
	    		toDoDBAdapter.close();
	    	}
	    	
	    };
		deleteIntervalButton.setOnClickListener(deleteIntervalClickListener);
		
		listTextView1.setText(projectName);
		timeIntervalText.setText(projectTotal);

		// Picks the status line from the four time fields. It is empty when start date and time
		// are both empty, and "Started" when both start values are set and both end values are
		// empty. It shows start and stop when all four are set. Example: startDate D and startTime
		// T with empty end fields give "Started: D, T". Any other combination leaves the text as
		// the view already had it.
		if(empty.equals(startTime) && empty.equals(startDate))
			startStopText.setText(projectTotalDetails);
		else if (!empty.equals(startTime) && !empty.equals(startDate) && empty.equals(endTime) && empty.equals(endDate)) {
			projectTotalDetails = "Started: " + startDate + ", " + startTime;
			startStopText.setText(projectTotalDetails);
		} else if (!empty.equals(startTime) && !empty.equals(startDate) && !empty.equals(endTime) && !empty.equals(endDate)) {
			projectTotalDetails = "Started: " + startDate + ", " + startTime + ", Stopped: " + endDate + ", " + endTime;
			startStopText.setText(projectTotalDetails);
		}

		//changing background color
		int colorPos = position % colors.length;
		todoView.setBackgroundColor(colors[colorPos]);

		return todoView;
	}
}
