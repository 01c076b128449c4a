package com.evtelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class TaskDetails extends Activity {
	
	/**
	 * Opened in onCreate before any handler can run and closed in onDestroy; every load, insert
	 * and update on this screen goes through it.
	 */
	ToDoDBAdapter toDoDBAdapter;
	
	Resources res; //used for resources
	
	/**
	 * The intent extras, kept as a field because actionView reads "taskId" from it each time it
	 * runs, including after Cancel.
	 */
	Bundle bundle;

	private TextView txtNameDisplay;
	private EditText etxtTaskName;
	private TextView txtResponsibleDisplay;
	private EditText etxtTaskResponsible;
	private TextView txtPriorityDisplay;
	private RadioButton option1;
	private RadioButton option2;
	private RadioButton option3;
	private RadioGroup rbg;
	private TextView txtPDSDisplay;
	private TextView txtPDSDateDisplay;
	private Button btnPDS;
	private Button btnPDSDate;
	private TextView txtPDFDisplay;
	private TextView txtPDFDateDisplay;
	private Button btnPDF;
	private Button btnPDFDate;
	private TextView txtTaskRS;
	private TextView txtTaskRF;
	private TextView txtRSDisplay;
	private TextView txtRFDisplay;
	private Button btnRF;
	private Button btnRS;
	private SeekBar sbProgress;
	private TextView percent;
	private TextView percentValue;
	private TextView txtCostDisplay;
	private EditText etxtTaskCost;
	private Button btnAddTask;
	private Button btnEditTask;
	private Button btnSaveTask;
	private Button btnCancelEdit;
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; each id maps to exactly
	 * one picker.
	 */
	static final int PDS_TIME = 0;
	static final int PDS_DATE = 1;
	static final int PDF_TIME = 2;
	static final int PDF_DATE = 3;
	
	/**
	 * Seed values for the pickers. They are set to the present date and time at the end of
	 * onCreate and then follow each pick; onCreateDialog reads them and the updateDisplay methods
	 * format them. Months are zero-based, as in Calendar.
	 */
	int PDSday, PDFmonth, PDFyear, PDFhour, PDFmin;
	
	int PDSyear, PDSmonth, PDShour, PDSmin;
	
	int PDFday;
	
	/**
	 * -1 means not picked yet. The Add handler reads these: a start or finish is stored only when
	 * its year, month and day are all set, and a time is added only when hour and minute are both
	 * set as well.
	 */
	int PDShourSet = -1 , PDSminSet = -1, PDSyearSet = -1, PDSmonthSet = -1, PDSdaySet = -1;
	
	int PDFhourSet = -1, PDFminSet = -1, PDFyearSet = -1, PDFmonthSet = -1, PDFdaySet = -1;
	
	int RSSet = -1, RFSet = -1;
					
	/**
	 * Read from the "id" extra and passed as the last TaskClass constructor argument on every
	 * insert.
	 */
	int id;
	
	/**
	 * Set only inside actionView from the "taskId" extra; the RS, RF and Save handlers look the
	 * task up with it, so they depend on actionView having run first.
	 */
	int task_ID;
	
	String action;
	
	public TaskClass viewTask;
	
	/**
	 * Text copies of the loaded task's values, used by Edit to prefill the inputs. Responsible and
	 * cost keep their old value (initially "") when the stored value is empty or -1, so Edit then
	 * shows an empty field; viewTaskPriority holds "low", "medium" or "high", or "" when unset.
	 */
	public String viewTaskName;
	public String viewTaskResponsible = "";
	public String viewTaskPriority = "";
	public String viewTaskCost = "";
	
	/**
	 * Planned start and finish parts that Save writes. actionView fills them from stored millis,
	 * and the picker listeners overwrite them while editing is true; a -1 part leads Save to write
	 * -1 or to skip the time for that timestamp.
	 */
	int pdsEdithour = -1;
	int pdsEditmin= -1;
	int pdsEdityear= -1;
	int pdsEditmonth= -1;
	int pdsEditday= -1;
	int pdfEdithour= -1;
	int pdfEditmin= -1;
	int pdfEdityear= -1;
	int pdfEditmonth= -1;
	int pdfEditday= -1;
	
	/**
	 * Turned on by Edit; while true, each pick is also copied into the pdsEdit/pdfEdit fields.
	 */
	boolean editing = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_details_layout);
		
		// The adapter must be open before actionView runs below, since that method loads the task
		// from it.
		toDoDBAdapter = new ToDoDBAdapter(this);
		toDoDBAdapter.open();
		
		res = getResources();
		
		bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent must carry extras; "id"
		// and "action" are read on every start.
		id = bundle.getInt("id");
		
		txtNameDisplay = findViewById(R.id.txtNameDisplay);
		etxtTaskName = findViewById(R.id.etxtTaskName);		
		txtResponsibleDisplay = findViewById(R.id.txtResponsibleDisplay);
		etxtTaskResponsible = findViewById(R.id.etxtTaskResponsible);
		txtPriorityDisplay = findViewById(R.id.txtPriorityDisplay);
		option1 = findViewById(R.id.option1);
		option2 = findViewById(R.id.option2);
		option3 = findViewById(R.id.option3);
				
		txtPDSDisplay = findViewById(R.id.txtPDSDisplay);			
		txtPDSDateDisplay = findViewById(R.id.txtPDSDateDisplay);
		btnPDS = findViewById(R.id.btnPDS);
		btnPDSDate = findViewById(R.id.btnPDSDate);
				
		txtPDFDisplay = findViewById(R.id.txtPDFDisplay);			
		txtPDFDateDisplay = findViewById(R.id.txtPDFDateDisplay);
		btnPDF = findViewById(R.id.btnPDF);
		btnPDFDate = findViewById(R.id.btnPDFDate);
				
		txtTaskRS = findViewById(R.id.txtTaskRS);
		txtRSDisplay = findViewById(R.id.txtRSDisplay);
		btnRS = findViewById(R.id.btnRS);
		
		txtTaskRF = findViewById(R.id.txtTaskRF);
		txtRFDisplay = findViewById(R.id.txtRFDisplay);
		btnRF = findViewById(R.id.btnRF);
	
		sbProgress = findViewById(R.id.sbProgress);
		percent = findViewById(R.id.percent);
		percentValue = findViewById(R.id.percentValue);
		
		txtCostDisplay = findViewById(R.id.txtCostDisplay);
		etxtTaskCost = findViewById(R.id.etxtTaskCost);
		
		btnAddTask = findViewById(R.id.btnAddTask);
		btnEditTask = findViewById(R.id.btnEditTask);
		rbg = findViewById(R.id.rbg);
		btnSaveTask = findViewById(R.id.btnSaveTask);
		btnCancelEdit = findViewById(R.id.btnCancelEdit);
				
		//check action to know which controls are shown to the user
		action = bundle.getString("action");
		// In add mode the read-only labels and the RS, RF and Edit buttons are hidden, leaving the
		// input widgets for a new task.
		if(action.equals("add")){
			txtNameDisplay.setVisibility(View.GONE);
			txtResponsibleDisplay.setVisibility(View.GONE);
			txtPriorityDisplay.setVisibility(View.GONE);
			txtPDSDisplay.setVisibility(View.GONE);
			txtPDSDateDisplay.setVisibility(View.GONE);
			txtPDFDisplay.setVisibility(View.GONE);
			txtPDFDateDisplay.setVisibility(View.GONE);
			txtRSDisplay.setVisibility(View.GONE);
			txtRFDisplay.setVisibility(View.GONE);
			txtCostDisplay.setVisibility(View.GONE);
			txtTaskRS.setVisibility(View.GONE);
			txtTaskRF.setVisibility(View.GONE);
			btnRS.setVisibility(View.GONE);
			btnRF.setVisibility(View.GONE);
			btnEditTask.setVisibility(View.GONE);
		}		
		// actionView runs before the radio-group and seek-bar listeners below are attached, so the
		// setProgress call inside it does not reach onProgressChanged on this first load; that is
		// why actionView writes the percent labels itself.
		if(action.equals("view")){
			actionView();
		}
		
		//add a task and check eventual errors
		btnAddTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Context context = TaskDetails.this;
				
				// Checks run in a fixed order: an empty name stops first, then a cost that has
				// letters or does not parse as an int; only after both pass is a task built and
				// inserted.
				if("".equals(etxtTaskName.getText().toString())){
					//if task name is not defined throw an alert mentioning that
					//he forgot to put the name of the task (that is a must)
					String illegal = String.format(res.getString(R.string.illegal));
					// Each resource string passes through String.format with no arguments, so it
					// must hold no format specifier; a lone % in the text would make format throw
					// instead of showing the message.
					String msg = String.format(res.getString(R.string.task_name_validator));
					String ok = String.format(res.getString(R.string.ok));
					
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle(illegal);
					ad.setMessage(msg);
					// The neutral button only dismisses the alert; the typed values stay in place
					// for correction.
					ad.setNeutralButton(ok, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					ad.show();
				}
				else{
					// Name and responsible are stored exactly as typed, with no trimming, so a
					// name of only spaces passes the empty check.
					String name = etxtTaskName.getText().toString();
					String responsible = etxtTaskResponsible.getText().toString();
					String costString = etxtTaskCost.getText().toString();
					int priority = -1; //设置为number
					Long newTaskId = null;
					// Priority codes: the first option is 2, the second 1, the third 0; with none
					// checked the task gets -1, which actionView shows as not defined.
					if (option1.isChecked()) priority = 2; //优先级数字
					else
					if (option2.isChecked()) priority = 1;
					else
					if (option3.isChecked()) priority = 0;
						
					//if there is a string rather than digits show a message
					//saying that he must enter only numbers to define the cost of the task
					if(checkIfHasLetters(costString) || checkIfNotWholeNumber(costString)){
						
						String illegal = String.format(res.getString(R.string.illegal));
						String noLetters = String.format(res.getString(R.string.no_letters));
						String ok = String.format(res.getString(R.string.ok));
						
						AlertDialog.Builder ad = new AlertDialog.Builder(context);
						ad.setTitle(illegal);
						ad.setMessage(noLetters);
						ad.setNeutralButton(ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								//do nothing just go through to new values for cost
							}
						});
						ad.show();
					}else{
						
						int cost;
						// An empty cost is stored as -1, the marker actionView shows as not
						// defined. Otherwise parseInt cannot fail here, because
						// checkIfNotWholeNumber has just parsed the same string; "-5" passes both
						// checks and is stored as -5.
						if("".equals(costString)){
							cost = -1;
						}else{
							cost = Integer.parseInt(costString);
						}
						// The seek bar value is taken as is, whether or not the user moved it.
						int percents = sbProgress.getProgress();
						// Both calendars start at now. set(year, month, day) leaves hour, minute,
						// second and millisecond untouched, so a date-only start keeps the time of
						// day at which Add was pressed, and the five-argument set still keeps the
						// current seconds and milliseconds.
						Calendar PDS = Calendar.getInstance();
						Calendar PDF = Calendar.getInstance();
						
						
						// A stored start or finish needs a picked date; a time picked without a
						// date is ignored. The four checks below are mutually exclusive and cover
						// every case, so when both dates are set exactly one insert runs. With the
						// else branches, newTaskId is always assigned before the duplicate check.
						if(PDSyearSet !=-1 && PDSmonthSet !=-1 && PDSdaySet !=-1){
						
							if(PDFyearSet != -1 && PDFmonthSet != -1 && PDFdaySet != -1){
								
								// Neither time is complete: both timestamps are the picked date
								// plus the current time of day.
								if((PDShourSet == -1 || PDSminSet == -1) && (PDFhourSet == -1 || PDFminSet == -1)){
							
									PDS.set(PDSyearSet, PDSmonthSet, PDSdaySet);
									PDF.set(PDFyearSet, PDFmonthSet, PDFdaySet);
							
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
							
									TaskClass item = new TaskClass(name, responsible, priority, PDSlong, PDFlong, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
							
								// Start has a full time, finish has only a date.
								if(PDShourSet!= -1 && PDSminSet!= -1 && (PDFhourSet == -1 || PDFminSet == -1)){
									
									PDS.set(PDSyearSet, PDSmonthSet, PDSdaySet, PDShourSet, PDSminSet);
									PDF.set(PDFyearSet, PDFmonthSet, PDFdaySet);
									
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									
									TaskClass item = new TaskClass(name, responsible, priority, PDSlong, PDFlong, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
							
								// Finish has a full time, start has only a date.
								if((PDShourSet == -1 || PDSminSet == -1) && PDFhourSet!= -1 && PDFminSet!= -1){
									
									PDS.set(PDSyearSet, PDSmonthSet, PDSdaySet);
									PDF.set(PDFyearSet, PDFmonthSet, PDFdaySet, PDFhourSet, PDFminSet);
									
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									
									TaskClass item = new TaskClass(name, responsible, priority, PDSlong, PDFlong, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
							
								// Both sides have a full time.
								if(PDShourSet!= -1 && PDSminSet!= -1 && PDFhourSet!= -1 && PDFminSet!= -1){
								
									PDS.set(PDSyearSet, PDSmonthSet, PDSdaySet, PDShourSet, PDSminSet);
									PDF.set(PDFyearSet, PDFmonthSet, PDFdaySet, PDFhourSet, PDFminSet);
								
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									
									TaskClass item = new TaskClass(name, responsible, priority, PDSlong, PDFlong, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);								
								}								
							}
						
							else{//if PDSyear, month, day != -1
								
								// No finish date, so the finish is stored as -1; the start gets
								// its picked time only when hour and minute are both set.
								if (PDShourSet!= -1 && PDSminSet!= -1){//if minutes and hours are changed
									
									PDS.set(PDSyearSet, PDSmonthSet, PDSdaySet, PDShourSet, PDSminSet);
								
									long PDSlong = PDS.getTimeInMillis();

									TaskClass item = new TaskClass(name, responsible, priority, PDSlong, -1, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
								
								else{//if date of PDS was changed
									
									PDS.set(PDSyearSet, PDSmonthSet, PDSdaySet);							
									long PDSlong = PDS.getTimeInMillis();
								
									TaskClass item = new TaskClass(name, responsible, priority, PDSlong, -1, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
							}
						}

						else{
							
							// No start date, so the start is stored as -1 and only the finish is
							// considered.
							if(PDFyearSet!= -1 && PDFmonthSet!= -1 && PDFdaySet!= -1){
								
								if(PDFhourSet!= -1 && PDFminSet!= -1){
									
									PDF.set(PDFyearSet, PDFmonthSet, PDFdaySet, PDFhourSet, PDFminSet);								
									long PDFlong = PDF.getTimeInMillis();

									TaskClass item = new TaskClass(name, responsible, priority, -1, PDFlong, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
								else{//if date of PDF was changed					
									PDF.set(PDFyearSet, PDFmonthSet, PDFdaySet);
									long PDFlong = PDF.getTimeInMillis();
								
									TaskClass item = new TaskClass(name, responsible, priority, -1, PDFlong, -1, -1, percents, cost, id);
									newTaskId = toDoDBAdapter.insertTask(item);
								}
							}
							
							else{
								
								// Neither date was picked, so both planned timestamps are -1.
								TaskClass item = new TaskClass(name, responsible, priority, -1, -1, -1, -1, percents, cost, id);
								newTaskId = toDoDBAdapter.insertTask(item);
								
							}							
						}
						
						//show an alert mentioning that there is a task having same name
						if(newTaskId == 0){
							// insertTask returning 0 is treated as a name clash: the screen stays
							// open and the name field is cleared when OK is pressed. Any other id
							// closes the screen.
							String msg = String.format(res.getString(R.string.same_name_task));							
							String ok = String.format(res.getString(R.string.ok));
							
							AlertDialog.Builder ad = new AlertDialog.Builder(context);								
							ad.setMessage(msg);
							ad.setNeutralButton(ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
	
									//clear the task name
									etxtTaskName.setText("");
								}
							});
							ad.show();
						}else
							TaskDetails.this.finish();
					}
				}
			}
		});
		
		btnEditTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit leaves view mode: editing turns on so later picks also reach the
				// pdsEdit/pdfEdit fields that Save reads, and each label gives way to an input
				// prefilled from the viewTask copies.
				editing = true;
				txtNameDisplay.setVisibility(View.GONE);
				etxtTaskName.setVisibility(View.VISIBLE);
				etxtTaskName.setText(viewTaskName);
				etxtTaskName.requestFocus();
				
				txtResponsibleDisplay.setVisibility(View.GONE);
				etxtTaskResponsible.setVisibility(View.VISIBLE);
				etxtTaskResponsible.setText(viewTaskResponsible);
				
				//show the priority radio buttons while editing
				option1.setVisibility(View.VISIBLE);
				option2.setVisibility(View.VISIBLE);
				option3.setVisibility(View.VISIBLE);
				
				// viewTaskPriority is "" for an unset priority, so none of these checks matches
				// and no option is checked by this code.
				if(viewTaskPriority == "high")
				option1.setChecked(true);
				if(viewTaskPriority == "medium")
				option2.setChecked(true);
				if(viewTaskPriority == "low")
				option3.setChecked(true);
				
				// The pickers and the RS/RF buttons become visible only from here, and the seek
				// bar, disabled by actionView, becomes movable.
				btnPDS.setVisibility(View.VISIBLE);
				btnPDSDate.setVisibility(View.VISIBLE);
				btnPDF.setVisibility(View.VISIBLE);
				btnPDFDate.setVisibility(View.VISIBLE);
				btnRS.setVisibility(View.VISIBLE);
				btnRF.setVisibility(View.VISIBLE);
				sbProgress.setEnabled(true);
				
				txtCostDisplay.setVisibility(View.GONE);
				etxtTaskCost.setVisibility(View.VISIBLE);
				etxtTaskCost.setText(viewTaskCost);
				
				// Edit swaps itself for Save and Cancel; actionView swaps them back.
				btnEditTask.setVisibility(View.GONE);
				btnSaveTask.setVisibility(View.VISIBLE);
				btnCancelEdit.setVisibility(View.VISIBLE);
			}
		});
		
		//update the priority text when a radio button is checked
		rbg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The label gets fixed English words here, while actionView sets it from string
				// resources.
				if(R.id.option1 == checkedId) txtPriorityDisplay.setText("high");
				if(R.id.option2 == checkedId) txtPriorityDisplay.setText("medium");
				if(R.id.option3 == checkedId) txtPriorityDisplay.setText("low");
			}
		});
		
		//sets current value for percent value regarding
		//progress showing to user the current value
		//and when is on touch showing and changing the value
		sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for any setProgress made after this listener is
				// attached, such as when Cancel reruns actionView; progress 40 shows "40" beside
				// "%".
				String p = String.valueOf(progress);
				percentValue.setText(p);
				percent.setText("%");
			}
		});
		
		btnPDS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showDialog hands the id to onCreateDialog. Android's managed dialogs call that
				// only on the first show of each id and reuse the same dialog after, so the picker
				// then opens where it was last left.
				showDialog(PDS_TIME);
			}
		});
		
		btnPDSDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(PDS_DATE);
			}
		});
		
		btnPDF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(PDF_TIME);
			}
		});
		
		btnPDFDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(PDF_DATE);
			}
		});
		
		//btnRS and btnRF record the real start and the real finish of the task
		btnRS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The task is read fresh from the database by task_ID rather than taken from
				// viewTask, so a stamp made earlier on this screen is seen and the confirm branch
				// runs.
				final TaskClass tc = toDoDBAdapter.getTaskClass(task_ID);
				Long rsL = tc.getRealStart();
				// The stored millis are narrowed to int only to compare with the -1 marker; -1L
				// narrows to -1.
				int rs = rsL.intValue();
				final int idTask = tc.getID();
				
				final Context context = TaskDetails.this;
				res = getResources();
				
				// A first stamp is written at once; any later press asks before overwriting.
				if(rs == -1){
					
					Calendar c = Calendar.getInstance();
				    long real_start = c.getTimeInMillis();
				
					// One Calendar instance supplies both the stored millis and the displayed
					// parts, so the label and the database hold the same moment.
					toDoDBAdapter.updateTaskRS(idTask, real_start);
				
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH)+1;//从零开始
					int day = c.get(Calendar.DAY_OF_MONTH);
					// A 12-hour clock, with AM_PM giving the half of the day: 12:30 in the
					// afternoon shows as "12:30 PM" and 9:05 as "9:05 AM".
					int hour = hour12(c); // 1 to 12
					int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
					int min = c.get(Calendar.MINUTE);
					String amORpm = "";
					if (am_pm == Calendar.AM) amORpm = "AM";
						else if (am_pm == Calendar.PM) amORpm = "PM";
					
					// Time comes first, then date: hour 14 and minute 5 give "2:05 PM", and
					// Calendar.MONTH 2 shows as 3 in the month/day/year part.
					String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
					String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
					txtRSDisplay.setText(str2 + " , " + str1);
				
					CharSequence msg = String.format(res.getString(R.string.task_starts));
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, msg, duration);//创建Toast并指定参数
					toast.show();//显示Toast
				}
				else{
											
					AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetails.this);	
					String message = String.format(res.getString(R.string.change_rs));
					builder.setMessage(message)//设置message内容
				       .setCancelable(false) //不按返回键则不会退出该对话窗口
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {//设置确定按钮，以及它的设置事件监听器
						// Yes repeats the first-stamp steps with a new current time, replacing the
						// stored real start; with setCancelable(false) the dialog closes only
						// through Yes or No.
						public void onClick(DialogInterface dialog, int id) {
							Calendar c = Calendar.getInstance();
							long real_start = c.getTimeInMillis();
						
							toDoDBAdapter.updateTaskRS(idTask, real_start);			
					
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH)+1;
							int day = c.get(Calendar.DAY_OF_MONTH);
							int hour = hour12(c); // 1 to 12
							int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
							int min = c.get(Calendar.MINUTE);
							String amORpm = "";
							if (am_pm == Calendar.AM) amORpm = "AM";
								else if (am_pm == Calendar.PM) amORpm = "PM";
					
							String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
							String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
							txtRSDisplay.setText(str2 + " , " + str1);
					
							CharSequence msg = String.format(res.getString(R.string.task_starts));
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, msg, duration);//创建Toast并指定参数
							toast.show();//显示Toast
						}
				       });
				    // No only cancels the dialog; the stored real start and its label stay as they
				    // were.
				    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();//调用Dialog的cancel方法将取消该Dialog
				           }
				       });
					AlertDialog alert = builder.create();//创建一个对话框
					alert.show();//显示出来
				}
			}
		});
		
		btnRF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the real-start button, using getRealFinish, updateTaskRF, the
				// real-finish label and the task_stopped and change_rf strings.
				final TaskClass tc = toDoDBAdapter.getTaskClass(task_ID);
				Long rfL = tc.getRealFinish();
				int rf = rfL.intValue();
				final int idTask = tc.getID();
						
				final Context context = TaskDetails.this;
				res = getResources();
				
				if(rf == -1){
					
					Calendar c = Calendar.getInstance();
				    long real_finish = c.getTimeInMillis();
				
					toDoDBAdapter.updateTaskRF(idTask, real_finish);
				
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH)+1;
					int day = c.get(Calendar.DAY_OF_MONTH);
					int hour = hour12(c); // 1 to 12
					int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
					int min = c.get(Calendar.MINUTE);
					String amORpm = "";
					if (am_pm == Calendar.AM) amORpm = "AM";
						else if (am_pm == Calendar.PM) amORpm = "PM";
					
					String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
					String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
					txtRFDisplay.setText(str2 + " , " + str1);
				
					CharSequence msg = String.format(res.getString(R.string.task_stopped));
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, msg, duration);//创建Toast并指定参数
					toast.show();//显示Toast
				}
				else{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetails.this);	
					String message = String.format(res.getString(R.string.change_rf));
					builder.setMessage(message)//设置message内容
				       .setCancelable(false) //不按返回键则不会退出该对话窗口
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {//添加确定按钮
						public void onClick(DialogInterface dialog, int id) {

							Calendar c = Calendar.getInstance();
							long real_finish = c.getTimeInMillis();
						
							toDoDBAdapter.updateTaskRF(idTask, real_finish);			
					
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH)+1;
							int day = c.get(Calendar.DAY_OF_MONTH);
							int hour = hour12(c); // 1 to 12
							int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
							int min = c.get(Calendar.MINUTE);
							String amORpm = "";
							if (am_pm == Calendar.AM) amORpm = "AM";
								else if (am_pm == Calendar.PM) amORpm = "PM";
					
							String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
							String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
							txtRFDisplay.setText(str2 + " , " + str1);
					
							CharSequence msg = String.format(res.getString(R.string.task_stopped));
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, msg, duration);//创建Toast并指定参数
							toast.show();//显示Toast
						}
				       });
				    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();//调用Dialog的cancel方法将取消该Dialog
				           }
				       });
					AlertDialog alert = builder.create();//创建一个对话框
					alert.show();//显示出来
				}
			}
		});
		
		btnSaveTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save repeats Add's checks and priority codes, but builds the timestamps from the
				// pdsEdit/pdfEdit fields and updates the task task_ID instead of inserting a new
				// one.
				final Context context = TaskDetails.this;
				
				if("".equals(etxtTaskName.getText().toString())){
					
					String illegal = String.format(res.getString(R.string.illegal));
				    String msg = String.format(res.getString(R.string.task_name_validator));
					String ok = String.format(res.getString(R.string.ok));
					
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle(illegal);
					ad.setMessage(msg);
					ad.setNeutralButton(ok, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					ad.show();
				}
				else{
					String name = etxtTaskName.getText().toString();
					String responsible = etxtTaskResponsible.getText().toString();
					String costString = etxtTaskCost.getText().toString();
					int priority = -1;//create with number
					boolean saved = false;
					if(option1.isChecked()) priority = 2; //number for priority
					else
					if (option2.isChecked()) priority = 1; 
					else
					if (option3.isChecked()) priority = 0;
						
					//if there is a string rather than digits show a message
					//saying that he must enter only numbers to define the cost of the task
					if(checkIfHasLetters(costString) || checkIfNotWholeNumber(costString)){
						
						String illegal = String.format(res.getString(R.string.illegal));
						String noLetters = String.format(res.getString(R.string.no_letters));
						String ok = String.format(res.getString(R.string.ok));
						
						AlertDialog.Builder ad = new AlertDialog.Builder(context);
						ad.setTitle(illegal);
						ad.setMessage(noLetters);
						ad.setNeutralButton(ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								//do nothing just go through to new values for cost
							}
						});
						ad.show();
					}else{
						
						int cost;
						if("".equals(costString)){
							cost = -1;
						}else{
							cost = Integer.parseInt(costString);
						}
						int percents = sbProgress.getProgress();
						Calendar PDS = Calendar.getInstance();
						Calendar PDF = Calendar.getInstance();				
				
						// Same branch layout as Add. Because actionView fills every
						// pdsEdit/pdfEdit part from a stored timestamp, an untouched stored start
						// or finish takes the all-parts branch and is written back at its stored
						// minute, with seconds and milliseconds taken from the current clock.
						if(pdsEdityear !=-1 && pdsEditmonth !=-1 && pdsEditday !=-1) {
						
							if(pdfEdityear !=-1 && pdfEditmonth !=-1 && pdfEditday !=-1) {
							
								// Neither side has a full time: both get the current time of day
								// on their date.
								if((pdsEdithour == -1 || pdsEditmin == -1) && (pdfEdithour == -1 || pdfEditmin == -1)) {
									
									PDS.set(pdsEdityear, pdsEditmonth, pdsEditday);
									PDF.set(pdfEdityear, pdfEditmonth, pdfEditday);
									
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, PDSlong, PDFlong, percents, cost);
								}
							
								if(pdsEdithour !=-1 && pdsEditmin !=-1 && (pdfEdithour == -1 || pdfEditmin==-1)) {
									
									PDS.set(pdsEdityear, pdsEditmonth, pdsEditday, pdsEdithour, pdsEditmin);
									PDF.set(pdfEdityear, pdfEditmonth, pdfEditday);
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, PDSlong, PDFlong, percents, cost);
								}
									
								if((pdsEdithour == -1 || pdsEditmin == -1) && pdfEdithour != -1 && pdfEditmin != -1) {
									
									PDS.set(pdsEdityear, pdsEditmonth, pdsEditday);
									PDF.set(pdfEdityear, pdfEditmonth, pdfEditday, pdfEdithour, pdfEditmin);
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, PDSlong, PDFlong, percents, cost);
								}
									
								if(pdsEdithour != -1 && pdsEditmin != -1 && pdfEdithour != -1 && pdfEditmin != -1){
									
									PDS.set(pdsEdityear, pdsEditmonth, pdsEditday, pdsEdithour, pdsEditmin);
									PDF.set(pdfEdityear, pdfEditmonth, pdfEditday, pdfEdithour, pdfEditmin);
									long PDSlong = PDS.getTimeInMillis();
									long PDFlong = PDF.getTimeInMillis();
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, PDSlong, PDFlong, percents, cost);								
								}								
							}
							
							else {//if pdsEdityear, month, day != -1
								
								// This branch writes -1 for the finish; it is reached only when
								// the task had no stored finish and none was picked while editing.
								if (pdsEdithour != -1 && pdsEditmin != -1){//if minutes and hours are changed
									
									PDS.set(pdsEdityear, pdsEditmonth, pdsEditday, pdsEdithour, pdsEditmin);
									long PDSlong = PDS.getTimeInMillis();
									
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, PDSlong, -1, percents, cost);
								}
								else {//if date of PDS was changed							
									PDS.set(pdsEdityear, pdsEditmonth, pdsEditday);
									long PDSlong = PDS.getTimeInMillis();
									
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, PDSlong, -1, percents, cost);
								}
							}
						}
					
						else {
							
							// No start date stored or picked, so the start is written as -1.
							if(pdfEdityear !=-1 && pdfEditmonth !=-1 && pdfEditday !=-1) {
								
								if(pdfEdithour != -1 && pdfEditmin != -1) {
									
									PDF.set(pdfEdityear, pdfEditmonth, pdfEditday, pdfEdithour, pdfEditmin);
									long PDFlong = PDF.getTimeInMillis();
									
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, -1, PDFlong, percents, cost);
								}
								else {//if date of PDF was changed					
									PDF.set(pdfEdityear, pdfEditmonth, pdfEditday);
									long PDFlong = PDF.getTimeInMillis();
									
									saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, -1, PDFlong, percents, cost);
								}
							}							
							else{								
								// Neither date stored nor picked: both planned timestamps are
								// written as -1.
								saved = toDoDBAdapter.updateTask(task_ID, name, responsible, priority, -1, -1, percents, cost);							
							}							
						}							
					
						//show an alert mentioning that there is a task having same name
						if(!saved){
							// updateTask returning false is treated as a name clash: the screen
							// stays in edit mode and the name is cleared when OK is pressed.
							String msg = String.format(res.getString(R.string.same_name_task));							
							String ok = String.format(res.getString(R.string.ok));
							
							AlertDialog.Builder ad = new AlertDialog.Builder(context);								
							ad.setMessage(msg);
							ad.setNeutralButton(ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
	
									//clear the task name
									etxtTaskName.setText("");
								}
							});
							ad.show();
						}else{
							// Picks made after a refused Save still go to the edit fields.
							editing = false;
							TaskDetails.this.finish();
						}
					}
				}
			}
				});
		
		btnCancelEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the task from the database and returns to view mode, so the typed inputs
				// are dropped from the labels; the pdsEdit/pdfEdit fields are refilled only for
				// timestamps the task actually has.
				actionView();
			}
		});
		
		//the pickers start at the current date and time
		Calendar c = Calendar.getInstance();
		// These seeds are set after the listeners are attached but before any click can arrive,
		// since clicks come only after onCreate returns. actionView does not touch them, so even
		// in view mode the pickers open at the current date and time, not at the stored ones.
		PDShour = c.get(Calendar.HOUR_OF_DAY);
		PDSmin = c.get(Calendar.MINUTE);
		PDFhour = PDShour;
		PDFmin = PDSmin;
		PDSyear = c.get(Calendar.YEAR);
		PDSmonth = c.get(Calendar.MONTH);
		PDSday = c.get(Calendar.DAY_OF_MONTH);
		PDFyear = PDSyear;
		PDFmonth = PDSmonth;
		PDFday = PDSday;				
	}
	
	/*
	 * Implemented to handle showing and changing there of date time listener
	 * on every on click of the according button
	 */
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Only the four picker ids are handled; any other id returns null. The last argument false
		// puts both time pickers in 12-hour display.
		switch (id) {
		case PDS_TIME:
			return new TimePickerDialog(this, PDSTimeSetListener, PDShour, PDSmin, false);
		case PDS_DATE:
			return new DatePickerDialog(this, PDSDateSetListener, PDSyear, PDSmonth, PDSday);
		case PDF_TIME:
			return new TimePickerDialog(this, PDFTimeSetListener, PDFhour, PDFmin, false);
		case PDF_DATE:
			return new DatePickerDialog(this, PDFDateSetListener, PDFyear, PDFmonth, PDFday);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener PDSTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Each pick is recorded in up to three places: the seed for the next picker, the Set
			// fields read by Add, and, while editing, the edit fields read by Save. hourOfDay is 0
			// to 23 even though the picker shows 12-hour time.
			PDShour = hourOfDay;
			PDSmin = minute;
			PDShourSet = hourOfDay;
			PDSminSet = minute;
			
			updateDisplayPDSTime();
			
			if (editing){
				pdsEdithour = PDShour;
				pdsEditmin = minute;
			}
		}
	};
	
	private TimePickerDialog.OnTimeSetListener PDFTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Same three-way recording as the start-time listener, for the planned finish.
			PDFhour = hourOfDay;
			PDFmin = minute;
			PDFhourSet = hourOfDay;
			PDFminSet = minute;
			
			updateDisplayPDFTime();
			
			if(editing){
				pdfEdithour = PDFhour;
				pdfEditmin = minute;
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener PDSDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it goes straight into Calendar.set
			// later; only the date label adds 1.
			PDSyear = year;
			PDSmonth = monthOfYear;
			PDSday = dayOfMonth;
			PDSyearSet = year;
			PDSmonthSet = monthOfYear;
			PDSdaySet = dayOfMonth;
			
			updateDisplayPDSDate();
			
			if(editing){
				pdsEdityear = year;
				pdsEditmonth = PDSmonth;
				pdsEditday = PDSday;
			}			
		}
	};

	private DatePickerDialog.OnDateSetListener PDFDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Same three-way recording as the start-date listener, for the planned finish.
			PDFyear = year;
			PDFmonth = monthOfYear;
			PDFday = dayOfMonth;
			PDFyearSet = year;
			PDFmonthSet = monthOfYear;
			PDFdaySet = dayOfMonth;
			
			updateDisplayPDFDate();

			if(editing){
				pdfEdityear = year;
				pdfEditmonth = PDFmonth;
				pdfEditday = PDFday;
			}			
		}
	};
	
	static String pad(int c) {
		// Zero-pads to two digits: 5 gives "05", 12 gives "12".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * The hour on a 12-hour clock, 1 to 12; Calendar.HOUR gives 0 at noon and midnight.
	 */
	static int hour12(Calendar c) {
		// Calendar.HOUR runs 0 to 11, so 13:00 gives 1, while both noon and midnight give 0 and
		// become 12.
		return c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
	}
	
	private void updateDisplayPDSTime() {
		// Shows the picked start time in 24-hour form, hour 14 and minute 5 giving "14:05", unlike
		// the 12-hour text actionView puts in the same label.
		txtPDSDisplay.setVisibility(View.VISIBLE);
		txtPDSDisplay.setText(
				new StringBuilder().append(pad(PDShour)).append(":").append(pad (PDSmin)));
		}
	
	private void updateDisplayPDFTime() {
		// Finish counterpart of updateDisplayPDSTime, also in 24-hour form.
		txtPDFDisplay.setVisibility(View.VISIBLE);
		txtPDFDisplay.setText(
				new StringBuilder().append(pad(PDFhour)).append(":").append(pad (PDFmin)));
		}
	
	private void updateDisplayPDSDate() {
		// The month is held zero-based, so it is shown plus one: month 0 and day 9 show as "1/9/"
		// then the year and a trailing space.
		txtPDSDateDisplay.setVisibility(View.VISIBLE);
		txtPDSDateDisplay.setText(
	            new StringBuilder()
	            	.append(PDSmonth+1).append("/")
	            	.append(PDSday).append("/")
	            	.append(PDSyear).append(" "));
		}
	
	private void updateDisplayPDFDate() {
		// Finish counterpart of updateDisplayPDSDate, with the same one-based month.
		txtPDFDateDisplay.setVisibility(View.VISIBLE);
		txtPDFDateDisplay.setText(
	            new StringBuilder()
	            	.append(PDFmonth+1).append("/")
	            	.append(PDFday).append("/")
	            	.append(PDFyear).append(" "));
		}
	
	/*
	 *Method that checks whether is there string instead numbers 
	 */
	private boolean checkIfHasLetters(String s) {
		
		// Scans for any letter as Character.isLetter sees it, which covers letters of every
		// script, and stops at the first one; an empty string gives false. Digits, signs, dots and
		// spaces pass here and are left to checkIfNotWholeNumber.
		boolean exit = false;

		for (int i = 0; i < s.length(); i++) {
			 char c = s.charAt(i); //定义字符变量
			   if (Character.isLetter(c)) {
				   exit = true;
				   break;
			   }
		}
		
		return exit;
	}

	// True for a cost that Integer.parseInt refuses, such as "12.5" or one too large for an int.
	// An empty cost returns false.
	private boolean checkIfNotWholeNumber(String s) {
		// "-5" parses, so a negative cost is accepted, while " 5" with a leading space fails and
		// counts as not whole.
		try {
			if (!"".equals(s)) Integer.parseInt(s);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}
	
	private void actionView() {
		// Puts the screen in read-only mode and reloads the task; it runs on entry in view mode
		// and again on Cancel.
		txtNameDisplay.setVisibility(View.VISIBLE);
		etxtTaskName.setVisibility(View.GONE);
		txtResponsibleDisplay.setVisibility(View.VISIBLE);
		etxtTaskResponsible.setVisibility(View.GONE);
		txtCostDisplay.setVisibility(View.VISIBLE);
		option1.setVisibility(View.GONE);
		option2.setVisibility(View.GONE);
		option3.setVisibility(View.GONE);
		btnPDS.setVisibility(View.GONE);
		btnPDSDate.setVisibility(View.GONE);
		btnPDF.setVisibility(View.GONE);
		btnPDFDate.setVisibility(View.GONE);
		btnRS.setVisibility(View.GONE);
		btnRF.setVisibility(View.GONE);
		sbProgress.setEnabled(false);
		etxtTaskCost.setVisibility(View.GONE);
		btnAddTask.setVisibility(View.GONE);
		btnEditTask.setVisibility(View.VISIBLE);
		btnCancelEdit.setVisibility(View.GONE);
		btnSaveTask.setVisibility(View.GONE);	
		
		//load the task to display
		task_ID = bundle.getInt("taskId");
		viewTask = toDoDBAdapter.getTaskClass(task_ID);
		txtNameDisplay.setText(viewTask.getName());
		viewTaskName = viewTask.getName();
						
		final String empty = "";
		
		// An empty responsible shows not defined and leaves viewTaskResponsible at its previous
		// value.
		if(empty.equals(viewTask.getResponsible())) {
			txtResponsibleDisplay.setText(R.string.not_defined);
		}
		else {
			txtResponsibleDisplay.setText(viewTask.getResponsible());
			viewTaskResponsible = viewTask.getResponsible();
		}
		
		if(viewTask.getPriority() == -1){
			txtPriorityDisplay.setText(R.string.not_defined);
		} else {
			// Codes 0, 1 and 2 mirror the radio mapping in Add and Save; any other value leaves
			// both the label and viewTaskPriority unchanged.
			int value = viewTask.getPriority();
			if(value == 0) {txtPriorityDisplay.setText(R.string.low);  viewTaskPriority = "low";}//设置优先级字符串
			if(value == 1) {txtPriorityDisplay.setText(R.string.medium); viewTaskPriority = "medium";}
			if(value == 2) {txtPriorityDisplay.setText(R.string.high); viewTaskPriority = "high";}
		}
		
		
		Long pdsLong = viewTask.getPredeterminedStart();
		int pds = pdsLong.intValue();
		if(pds == -1) {
			txtPDSDisplay.setText(R.string.not_defined);
		} else {
				
				// The labels get 12-hour text, so 14:05 becomes "2:05 PM", with the month shown
				// one-based.
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(pdsLong);
				
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH)+1;//注意月份从0开始
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = hour12(c); // 1 to 12
				int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
				int min = c.get(Calendar.MINUTE);
				String amORpm = "";
				if (am_pm == Calendar.AM) amORpm = "AM";
					else if (am_pm == Calendar.PM) amORpm = "PM";
					
				String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
				String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
				txtPDSDisplay.setText(str2);
				txtPDSDateDisplay.setText(str1);
				// Save writes the planned start from these fields, with the 24-hour hour that
				// Calendar.set takes.
				pdsEdityear = year;
				// Calendar.MONTH is kept zero-based here, not the displayed month plus one,
				// because Calendar.set in Save expects a zero-based month.
				pdsEditmonth = c.get(Calendar.MONTH);
				pdsEditday = day;
				pdsEdithour = c.get(Calendar.HOUR_OF_DAY);
				pdsEditmin = min;
			}
		Long pdfLong = viewTask.getPredeterminedFinish();
		int pdf = pdfLong.intValue();
		// A missing planned finish sets only the time label to not defined; the date label keeps
		// whatever text it had.
		if(pdf == -1) {
			txtPDFDisplay.setText(R.string.not_defined);
		} else {
					
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(pdfLong);
					
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH)+1;//注意月份从0开始
					int day = c.get(Calendar.DAY_OF_MONTH);
					int hour = hour12(c); // 1 to 12
					int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
					int min = c.get(Calendar.MINUTE);
					String amORpm = "";
					if (am_pm == Calendar.AM) amORpm = "AM";
						else if (am_pm == Calendar.PM) amORpm = "PM";
					
					String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
					String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
					txtPDFDisplay.setText(str2);
					txtPDFDateDisplay.setText(str1);
					pdfEdityear = year;
					pdfEditmonth = c.get(Calendar.MONTH);
					pdfEditday = day;
					pdfEdithour = c.get(Calendar.HOUR_OF_DAY);
					pdfEditmin = min;
				}
				
				Long rsLong = viewTask.getRealStart();
				int rs = rsLong.intValue();
				// Real start and finish are only displayed here; the RS and RF buttons are what
				// write them.
				if(rs == -1) {
					txtRSDisplay.setText(R.string.not_defined);
				} else {
							
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(rsLong);
							
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH)+1;//注意月份从0开始
							int day = c.get(Calendar.DAY_OF_MONTH);
							int hour = hour12(c); // 1 to 12
							int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
							int min = c.get(Calendar.MINUTE);
							String amORpm = "";
							if (am_pm == Calendar.AM) amORpm = "AM";
								else if (am_pm == Calendar.PM) amORpm = "PM";
										
							String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
							String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
							txtRSDisplay.setText(str2 + " , " + str1);
						}
						
		Long rfLong = viewTask.getRealFinish();
		int rf = rfLong.intValue();
		if(rf == -1) {
			txtRFDisplay.setText(R.string.not_defined);
		} else {
								
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(rfLong);
									
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH)+1;//注意月份从0开始
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = hour12(c); // 1 to 12
				int am_pm = c.get(Calendar.AM_PM);//0 = AM, 1 = PM
				int min = c.get(Calendar.MINUTE);
				String amORpm = "";
				if (am_pm == Calendar.AM) amORpm = "AM";
				else if (am_pm == Calendar.PM) amORpm = "PM";
											
				String str1 = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
				String str2 = String.valueOf(hour) + ":" + pad(min) + " " + amORpm;
				txtRFDisplay.setText(str2 + " , " + str1);
			}
							
		// A progress of -1 leaves the seek bar and percent labels as they are.
		if(viewTask.getProgress() != -1){							
			sbProgress.setProgress(viewTask.getProgress());
			percentValue.setText(String.valueOf(viewTask.getProgress()));
			percent.setText("%");
		}
								
		// -1 is the empty-cost marker that Add and Save store; only other values reach the Edit
		// prefill.
		if(viewTask.getCost() != -1) {
			txtCostDisplay.setText(String.valueOf(viewTask.getCost()));
			viewTaskCost = String.valueOf(viewTask.getCost());
		}
		else{
			txtCostDisplay.setText(R.string.not_defined);
			}
	}
	
	//close the database when the activity is destroyed
	@Override
	public void onDestroy(){
		// Closes the adapter opened in onCreate; no handler should reach the database after this.
		super.onDestroy();
		toDoDBAdapter.close();
	}
	
}
