package com.evtelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ProjectDetails extends Activity {
	/**
	 * Raw values loaded in view mode that seed the edit fields; the last three start as "", and
	 * viewName has no default.
	 */
	String viewName, viewDescription = "", viewLider = "", viewGoal = "";
	String action;
	private EditText etxtProjectDescription, etxtProjectGoal, etxtProjectLider, etxtProjectName;
	private Button btnAddProject, btnEditProject, btnSaveProject, btnCancelEditP;
	private TextView txtProjectDescription, txtProjectGoal, txtProjectLider, txtProjectName;
	private TextView txtProjectDescriptionDisplay, txtProjectGoalDisplay, txtProjectLiderDisplay, txtProjectNameDisplay;
	/**
	 * Opened in onCreate before any handler can run and closed in onDestroy; every handler here
	 * shares this one connection.
	 */
	ToDoDBAdapter toDoDBAdapter;
	Bundle bundle;
	int projectId;
	Resources res;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_details_layout);
        
        toDoDBAdapter = new ToDoDBAdapter(this);
        toDoDBAdapter.open();
        
        res = getResources();
        
        // A missing "projectId" reads as 0 and a missing "action" leaves action null.
        bundle = getIntent().getExtras();
        projectId = bundle.getInt("projectId");
        action = bundle.getString("action");
        
        txtProjectName = findViewById(R.id.txtProjectName);
        txtProjectNameDisplay = findViewById(R.id.txtProjectNameDisplay);
        etxtProjectName = findViewById(R.id.etxtProjectName);
        txtProjectDescription = findViewById(R.id.txtProjectDescription);
        txtProjectDescriptionDisplay = findViewById(R.id.txtProjectDescriptionDisplay);
        etxtProjectDescription = findViewById(R.id.etxtProjectDescription);
        txtProjectLider = findViewById(R.id.txtProjectLider);
        txtProjectLiderDisplay = findViewById(R.id.txtProjectLiderDisplay);
        etxtProjectLider = findViewById(R.id.etxtProjectLider);
        txtProjectGoal = findViewById(R.id.txtProjectGoal);
        txtProjectGoalDisplay = findViewById(R.id.txtProjectGoalDisplay);
        etxtProjectGoal = findViewById(R.id.etxtProjectGoal);
        
        btnEditProject = findViewById(R.id.btnEditProject);
        btnSaveProject = findViewById(R.id.btnSaveProject);
        btnCancelEditP = findViewById(R.id.btnCancelEditP);
        btnAddProject = findViewById(R.id.btnAddProject);
        
        // An action other than these two runs neither setup method.
        if (action.equals("view")) actionView ();
        if (action.equals("add")) actionAdd ();
        
        // Each press reseeds the edit fields from the view* values, so text typed before a cancel
        // is not shown again.
        btnEditProject.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v)
            {
        		txtProjectNameDisplay.setVisibility(View.GONE);
        		etxtProjectName.setVisibility(View.VISIBLE);
        		etxtProjectName.setText(viewName);
        		
        		txtProjectDescriptionDisplay.setVisibility(View.GONE);
        		etxtProjectDescription.setText(viewDescription);
        		etxtProjectDescription.setVisibility(View.VISIBLE);
        		
        		txtProjectLiderDisplay.setVisibility(View.GONE);
        		etxtProjectLider.setVisibility(View.VISIBLE);
        		etxtProjectLider.setText(viewLider);
        		
        		txtProjectGoalDisplay.setVisibility(View.GONE);
        		etxtProjectGoal.setVisibility(View.VISIBLE);
        		etxtProjectGoal.setText(viewGoal);
        		
        		btnSaveProject.setVisibility(View.VISIBLE);
        		btnCancelEditP.setVisibility(View.VISIBLE);
        		btnEditProject.setVisibility(View.GONE);
            }
        });
        
        btnSaveProject.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v)
            {
        		String name, description, lider, goal;
        		
        		name = etxtProjectName.getText().toString();
        		// An empty name is refused before the database is touched; description, leader and
        		// goal may be empty.
        		if ("".equals(name)) {
        			final String title = String.format(res.getString(R.string.illegal));
        			final String msg = String.format(res.getString(R.string.enter_project_name));
        			final String btn = String.format(res.getString(R.string.ok));
        			AlertDialog.Builder ad=new AlertDialog.Builder(ProjectDetails.this);
        			ad.setTitle(title);
        			ad.setMessage(msg);
        			ad.setNeutralButton(btn,new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int arg1) {
        				}
        			});
        			ad.show();
        		} else {
            		description = etxtProjectDescription.getText().toString();
            		lider = etxtProjectLider.getText().toString();
            		goal = etxtProjectGoal.getText().toString();
            		// The name is written first. If it is not accepted, the details are not
            		// written at all, the same-name message is shown, and its OK button clears the
            		// name field. Only an accepted name leads to writing the details and closing
            		// the screen.
            		boolean nameAccepted = toDoDBAdapter.editProject(projectId, name);
            		if (!nameAccepted) {
            			final String msg = String.format(res.getString(R.string.same_name_project));
            			final String btn = String.format(res.getString(R.string.ok));
            			AlertDialog.Builder ad=new AlertDialog.Builder(ProjectDetails.this);
            			ad.setMessage(msg);
            			ad.setNeutralButton(btn, new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int arg1) {
            					etxtProjectName.setText("");
            				}
            			});
            			ad.show();
            		} else {
                		toDoDBAdapter.editProjectDetails(projectId, description, lider, goal);
                		
                		ProjectDetails.this.finish();
            		}
        		}
            }
        });
        
        
        // Hides the edit fields and shows the read-only views again; their text is unchanged,
        // since nothing was written.
        btnCancelEditP.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v)
            {
        		etxtProjectName.setVisibility(View.GONE);
        		txtProjectNameDisplay.setVisibility(View.VISIBLE);
        		
        		etxtProjectDescription.setVisibility(View.GONE);
            	txtProjectDescriptionDisplay.setVisibility(View.VISIBLE);
            	
            	etxtProjectLider.setVisibility(View.GONE);
        		txtProjectLiderDisplay.setVisibility(View.VISIBLE);
        		
        		etxtProjectGoal.setVisibility(View.GONE);
        		txtProjectGoalDisplay.setVisibility(View.VISIBLE);
        		
        		btnEditProject.setVisibility(View.VISIBLE);
        		btnCancelEditP.setVisibility(View.GONE);
        		btnSaveProject.setVisibility(View.GONE);
            }
        });
        
        btnAddProject.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v)
            {
        		// The client id comes from the "id" extra, which is separate from "projectId", and
        		// is read only when adding.
        		int clientID = bundle.getInt("id");
        		
        		if ("".equals(etxtProjectName.getText().toString())) {
        			final String title = "Illegal operation";
        			final String msg = "Please enter project name";
        			final String btn = "OK";
        			AlertDialog.Builder ad=new AlertDialog.Builder(ProjectDetails.this);
        			ad.setTitle(title);
        			ad.setMessage(msg);
        			ad.setNeutralButton(btn,new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int arg1) {
        				}
        			});
        			ad.show();
        		} else {
        			// A new project starts with empty start, end and total fields, which the list
        			// adapter treats as not started.
        			ProjectClass newItem = new ProjectClass(etxtProjectName.getText().toString(), "", "", "", "", "", clientID);
        			// An insert result of 0 is taken to mean the name is already used. The long
        			// result is narrowed to int; otherwise it is the new project's id.
        			int newProjectId = (int) toDoDBAdapter.insertProject(newItem);
        			
        			if(newProjectId == 0) {
        				final String msg = String.format(res.getString(R.string.same_name_project));
        				final String btn = String.format(res.getString(R.string.ok));
        				AlertDialog.Builder ad=new AlertDialog.Builder(ProjectDetails.this);
        				ad.setMessage(msg);
        				ad.setNeutralButton(btn, new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int arg1) {
        						etxtProjectName.setText("");
        					}
        				});
        				ad.show();
        			} else {
            			// The new id is the insert result. A lookup by name would use LIKE and
            			// could find an older project whose name differs only in case.
            			ProjectDetailsClass projectDetails = new ProjectDetailsClass(etxtProjectDescription.getText().toString(),
            					etxtProjectLider.getText().toString(), etxtProjectGoal.getText().toString(), newProjectId);
            			// The details row is tied to the project only through newProjectId, so it
            			// can be written only after the project insert has returned an id.
            			toDoDBAdapter.insertProjectDetails(projectDetails);
            			etxtProjectName.setText("");
            			etxtProjectDescription.setText("");
            			etxtProjectLider.setText("");
            			etxtProjectGoal.setText("");
            			ProjectDetails.this.finish();
        			}
        		}
            }
        });
    }
	
	/**
	 * Loads the project's name and details by projectId. The raw values go into the view* fields,
	 * while an empty value is displayed as the not_defined string. That way, editing starts from
	 * an empty field rather than from the placeholder text. Example: a project saved with no
	 * leader shows the not_defined text, but the leader edit field opens blank.
	 */
	private void actionView () {
		ProjectDetailsClass projectDetails = toDoDBAdapter.getProjectDetailsForProject(projectId);
		String nedefined = "";
		String projectName = toDoDBAdapter.getProjectName(projectId);
		
		viewName = projectName;
		txtProjectNameDisplay.setVisibility(View.VISIBLE);
		txtProjectNameDisplay.setText(projectName);
		viewDescription = projectDetails.getDescription();
		if(nedefined.equals(viewDescription)) txtProjectDescriptionDisplay.setText(R.string.not_defined);
		else txtProjectDescriptionDisplay.setText(viewDescription);
		txtProjectDescriptionDisplay.setVisibility(View.VISIBLE);
		viewLider = projectDetails.getLider();
		if(nedefined.equals(viewLider)) txtProjectLiderDisplay.setText(R.string.not_defined);
		else txtProjectLiderDisplay.setText(viewLider);
		txtProjectLiderDisplay.setVisibility(View.VISIBLE);
		viewGoal = projectDetails.getGoal();
		if(nedefined.equals(viewGoal)) txtProjectGoalDisplay.setText(R.string.not_defined);
		else txtProjectGoalDisplay.setText(viewGoal);
		txtProjectGoalDisplay.setVisibility(View.VISIBLE);
		btnEditProject.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Add mode shows only the edit fields and the add button; the name field takes focus so typing
	 * can start at once.
	 */
	private void actionAdd () {
		etxtProjectName.setVisibility(View.VISIBLE);
		etxtProjectName.requestFocus();
		etxtProjectDescription.setVisibility(View.VISIBLE);
		etxtProjectLider.setVisibility(View.VISIBLE);
		etxtProjectGoal.setVisibility(View.VISIBLE);
		btnAddProject.setVisibility(View.VISIBLE);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate; save and add both end with finish, which leads
        // here.
        toDoDBAdapter.close();
    }
}
