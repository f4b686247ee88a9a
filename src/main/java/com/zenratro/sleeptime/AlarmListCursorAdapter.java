/*
 * Binds alarm rows from a database cursor to list items and handles each row's controls. bindView
 * formats the alarm's time in 24-hour or 12-hour form according to the application setting, builds
 * a type label, and lists repeat days from the alarmrepeat bit mask, where 1 is Sunday, 2 is
 * Monday and so on up to 64 for Saturday. Each row's alarm id is stored as a tag on the row, its
 * enable switch and its delete button. Listeners read that id back to call enableAlarm,
 * disableAlarm, removeAlarm or modifyAlarm on SleeptimeMain, then ask the fragment to refresh the
 * listing. Tapping a row reloads that alarm by id and opens an editor dialog for its time, date,
 * repeat days and text.
 */
package com.zenratro.sleeptime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.zenratro.sleeptime.utils.FontUtils;
import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

public class AlarmListCursorAdapter extends CursorAdapter{

	/**
	 * Host activity; every change to an alarm goes through its enable, disable, remove and modify
	 * methods.
	 */
	private SleeptimeMain myActivity;
	/**
	 * Read for getTimeFormat, which picks 12-hour display when it is true and 24-hour display when
	 * it is false.
	 */
	private SleeptimeApplication myApplication;

	/**
	 * Its refreshListing is called after every change so the list reflects the stored state.
	 */
	private FragmentAlarmList alFragment;

	public AlarmListCursorAdapter(SleeptimeMain context, Cursor cursor, FragmentAlarmList alFragment)
	{
		// This sample does not handle auto-requery.
		super(context, cursor, 0);
		myActivity = context;
		myApplication=(SleeptimeApplication) myActivity.getApplication();
		this.alFragment=alFragment;
	}

	/**
	 * Inflates without attaching to the parent; bindView fills in all content, so recycled views
	 * are fully rewritten.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		
		return LayoutInflater.from(context).inflate(R.layout.layout_alarmitem, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		long alTime=cursor.getLong(cursor.getColumnIndex("alarmtime"));
		cal.setTimeInMillis(alTime);
		String ampmString="";
		final long alId=cursor.getLong(cursor.getColumnIndex("_id"));

		String timeString;
		// Two-digit zero padding, for example 9:05 gives "09:05".
		if(!myApplication.getTimeFormat())
		{
			timeString=(cal.get(Calendar.HOUR_OF_DAY)>9?cal.get(Calendar.HOUR_OF_DAY):"0"+cal.get(Calendar.HOUR_OF_DAY))
					+":"+(cal.get(Calendar.MINUTE)>9?cal.get(Calendar.MINUTE):"0"+cal.get(Calendar.MINUTE));
		}
		else
		{
			// Calendar.HOUR is 0 at twelve o'clock, which shows as 12.
			int hour12=cal.get(Calendar.HOUR)==0?12:cal.get(Calendar.HOUR);
			// For example 13:07 gives HOUR 1 and AM_PM 1, so "01:07" with "PM"; 00:30 gives HOUR
			// 0, shown as "12:30" "AM".
			timeString=(hour12>9?hour12:"0"+hour12)
					+":"+(cal.get(Calendar.MINUTE)>9?cal.get(Calendar.MINUTE):"0"+cal.get(Calendar.MINUTE));
			if(cal.get(Calendar.AM_PM)==0)
				ampmString="AM";
			else
				ampmString="PM";
		}

		//Set time
		((TextView)view.findViewById(R.id.altimetext)).setText(timeString);
		((TextView)view.findViewById(R.id.ampmtext)).setText(ampmString);
		FontUtils.setCustomFont(myActivity, view.findViewById(R.id.altimetext), FontUtils.FONT_OSWALD);
		FontUtils.setCustomFont(myActivity, view.findViewById(R.id.ampmtext), FontUtils.FONT_OSWALD);

		//Set mode and set mode text view
		String altypeString;
		// Type 1 is a sleep alarm, and 0 or 2 are wakeup alarms; any other type shows its own text
		// instead.
		if(cursor.getLong(cursor.getColumnIndex("alarmtype"))==1L)
		{
			altypeString="Sleep alarm";
		}
		else if(cursor.getLong(cursor.getColumnIndex("alarmtype"))==0L
				|| cursor.getLong(cursor.getColumnIndex("alarmtype"))==2L)
		{
			altypeString="Wakeup alarm";
		}
		else
		{
			altypeString=cursor.getString(cursor.getColumnIndex("alarmtext"));
			if(altypeString.isEmpty())
			{
				altypeString="Simple Alarm";
			}
			else if(altypeString.length()>15)
			{
				// Long labels are cut to the first 15 characters plus "..", so a 20-character text
				// shows 15 characters and the dots.
				altypeString=altypeString.substring(0, 15)+"..";
			}
		}

		String alrepeatString="";
		// Days are tested below with (mask|bit)==mask, which is true only when that bit is already
		// set; for example a mask of 3 gives "Sun, Mon".
		byte alrepeat=(byte)cursor.getShort(cursor.getColumnIndex("alarmrepeat"));
		if(alrepeat==0)
		{
			view.findViewById(R.id.repeatimg).setVisibility(View.GONE);
		}
		else
		{
			view.findViewById(R.id.repeatimg).setVisibility(View.VISIBLE);
		}
		// Counts the matched days so that all seven (mask 127) can be replaced by "Everyday".
		int j=0;
		if((alrepeat|1)==alrepeat)
		{
			alrepeatString+="Sun";
			j++;
		}
		if((alrepeat|2)==alrepeat)
		{
			if(alrepeatString.isEmpty())
				alrepeatString+="Mon";
			else
				alrepeatString+=", Mon";
			j++;
		}
		if((alrepeat|4)==alrepeat)
		{
			if(alrepeatString.isEmpty())
				alrepeatString+="Tue";
			else
				alrepeatString+=", Tue";
			j++;
		}
		if((alrepeat|8)==alrepeat)
		{
			if(alrepeatString.isEmpty())
				alrepeatString+="Wed";
			else
				alrepeatString+=", Wed";
			j++;
		}
		if((alrepeat|16)==alrepeat)
		{
			if(alrepeatString.isEmpty())
				alrepeatString+="Thu";
			else
				alrepeatString+=", Thu";
			j++;
		}
		if((alrepeat|32)==alrepeat)
		{
			if(alrepeatString.isEmpty())
				alrepeatString+="Fri";
			else
				alrepeatString+=", Fri";
			j++;
		}
		if((alrepeat|64)==alrepeat)
		{
			if(alrepeatString.isEmpty())
				alrepeatString+="Sat";
			else
				alrepeatString+=", Sat";
			j++;
		}

		if(j==7)
		{
			alrepeatString="Everyday";
		}

		// A repeating alarm shows its day list in parentheses; a one-time alarm (mask 0) shows
		// Utils.getDayString for its own date instead.
		if(!alrepeatString.isEmpty())
			altypeString+=" ("+alrepeatString+")";
		else if(alrepeat==0)
			altypeString+=" ("+Utils.getDayString(cal)+")";



		((TextView)view.findViewById(R.id.alarmtypetext)).setText(altypeString);
		FontUtils.setCustomFont(myActivity, view.findViewById(R.id.alarmtypetext), FontUtils.FONT_OSWALD);

		((Switch)view.findViewById(R.id.alarmenabledswitch)).setOnCheckedChangeListener(null);
		boolean checked;

		// Only the value 1 counts as enabled; any other value shows the switch off.
		if(cursor.getInt(cursor.getColumnIndex("alarmenabled"))==1)
		{
			checked=true;
		}
		else
		{
			checked=false;
		}
		
		//One time alarms should be disabled as they get displayed.
		if(checked && alrepeat==0 && alTime<System.currentTimeMillis())
		{
			// A one-time alarm whose time has passed is switched off in storage as the row is
			// bound, not only shown unchecked.
			myActivity.disableAlarm(alId);
			checked=false;
		}
		((Switch)view.findViewById(R.id.alarmenabledswitch)).setChecked(checked);
		
		// The listeners below read the id from these tags rather than from the cursor, which moves
		// on to other rows as views are recycled.
		view.findViewById(R.id.alarmenabledswitch).setTag(Long.valueOf(alId));
		view.findViewById(R.id.deletebutt).setTag(Long.valueOf(alId));
		view.setTag(Long.valueOf(alId));
		
		((Switch)view.findViewById(R.id.alarmenabledswitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// The listener was cleared before setChecked and is attached only afterwards, so
			// binding a recycled row does not call enableAlarm or disableAlarm; this runs only on
			// later changes to the switch.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				long alId=(Long) buttonView.getTag();
				if(isChecked)
				{
					myActivity.enableAlarm(alId);
				}
				else
				{
					myActivity.disableAlarm(alId);					
				}
				alFragment.refreshListing();
			}
		});
		
		view.findViewById(R.id.deletebutt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Deletion waits for confirmation: "Delete" removes the alarm and refreshes, while
				// "No" only dismisses the dialog.
				final long alId=(Long)v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		        builder.setTitle("Delete this alarm?");
		        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {


		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                myActivity.removeAlarm(alId);
		                alFragment.refreshListing();
		                dialog.dismiss();
		            }

		        });
		        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		         
		                dialog.dismiss();
		            }
		        });

		        AlertDialog alert = builder.create();
		        alert.show();
				
			}
		});	
		
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the editor for this row's alarm. The dialog is built and shown only if the
				// lookup by id returns a row.
				long alId=(Long) v.getTag();

	            LayoutInflater li = LayoutInflater.from(myActivity);
	            View promptsView = li.inflate(R.layout.layout_alarmeditor, null);
	 
	            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
	 
	            alertDialogBuilder.setView(promptsView);
	            
	            ToggleButton monButt=(ToggleButton)promptsView.findViewById(R.id.repmon);
	            ToggleButton tueButt=(ToggleButton)promptsView.findViewById(R.id.reptue);
	            ToggleButton wedButt=(ToggleButton)promptsView.findViewById(R.id.repwed);
	            ToggleButton thuButt=(ToggleButton)promptsView.findViewById(R.id.repthu);
	            ToggleButton friButt=(ToggleButton)promptsView.findViewById(R.id.repfri);
	            ToggleButton satButt=(ToggleButton)promptsView.findViewById(R.id.repsat);
	            ToggleButton sunButt=(ToggleButton)promptsView.findViewById(R.id.repsun);
	            
	            final View tabtime=promptsView.findViewById(R.id.tabtime);
	            final View tabdate=promptsView.findViewById(R.id.tabdate);
	            final TimePicker tPicker=(TimePicker)promptsView.findViewById(R.id.timePicker);
	            final DatePicker dPicker=(DatePicker)promptsView.findViewById(R.id.datepicker);
	            
				// Matches the picker to the list display: 24-hour view when getTimeFormat is
				// false.
				if(!myApplication.getTimeFormat())
				{
					tPicker.setIs24HourView(true);
				}
				else
				{
					tPicker.setIs24HourView(false);			
				}
	            
	            
	            // A fresh cursor for this one alarm, separate from the adapter's cursor; it is
	            // closed at the end once all values have been read.
	            Cursor cursor=myActivity.getDbAdapter().getAlarm(alId);
	            byte repeatFlag;
	            if(cursor!=null && cursor.getCount()!=0)
	            {
	            	cursor.moveToNext();
	            	Calendar cal = Calendar.getInstance(Locale.getDefault());
	    			cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("alarmtime")));
	    			repeatFlag=(byte)cursor.getShort(cursor.getColumnIndex("alarmrepeat"));
	            	// One-time alarms load their date and show the date/time tabs; repeating
	            	// alarms hide the tabs and show the day toggles.
	            	if(repeatFlag==0)
	            	{
	            		dPicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	            		promptsView.findViewById(R.id.datetimetabs).setVisibility(View.VISIBLE);
	                	promptsView.findViewById(R.id.repbuttholder).setVisibility(View.GONE);
	                	
	            		((CheckBox)promptsView.findViewById(R.id.repcheckbox)).setChecked(false);
	            	}
	            	else
	            	{
	            		promptsView.findViewById(R.id.datetimetabs).setVisibility(View.GONE);
	                	promptsView.findViewById(R.id.repbuttholder).setVisibility(View.VISIBLE);
	                	
	            		((CheckBox)promptsView.findViewById(R.id.repcheckbox)).setChecked(true);
	            	}
	            	
	    			// The time is loaded for both kinds of alarm; the date picker is only loaded
	    			// for one-time alarms.
	    			tPicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
	    			tPicker.setCurrentMinute(cal.get(Calendar.MINUTE));
	            	
	    			// The two tabs switch between the time picker and the date picker and move the
	    			// blue underline to the active tab.
	    			tabtime.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dPicker.setVisibility(View.GONE);
							tPicker.setVisibility(View.VISIBLE);
							tabdate.setBackgroundResource(0);
							tabtime.setBackgroundResource(R.drawable.border_bottom_blue);
						}
					});
	    			
	    			tabdate.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							tPicker.setVisibility(View.GONE);
							dPicker.setVisibility(View.VISIBLE);
							tabtime.setBackgroundResource(0);
							tabdate.setBackgroundResource(R.drawable.border_bottom_blue);
						}
					});
	    			
	            	((CheckBox)promptsView.findViewById(R.id.repcheckbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            		
	                    
	                    @Override
	                    public void onCheckedChanged(CompoundButton buttonView,
	                            boolean isChecked) {
	                    	// Unchecking the repeat box clears every day toggle, so SET computes a
	                    	// mask of 0 and treats the alarm as one-time on the chosen date.
	                    	if(isChecked)
	                    	{
	                    		promptsView.findViewById(R.id.datetimetabs).setVisibility(View.GONE);
	                        	promptsView.findViewById(R.id.repbuttholder).setVisibility(View.VISIBLE);
	                        	
	                    	}
	                    	else
	                    	{
	                    		monButt.setChecked(false);
	                            tueButt.setChecked(false);
	                            wedButt.setChecked(false);
	                            thuButt.setChecked(false);
	                            friButt.setChecked(false);
	                            satButt.setChecked(false);
	                            sunButt.setChecked(false);
	                    		promptsView.findViewById(R.id.datetimetabs).setVisibility(View.VISIBLE);
	                        	promptsView.findViewById(R.id.repbuttholder).setVisibility(View.GONE);
	                        	
	                    	}
	                        
	                    }
	                });
	            	
	            	Utils.logData("Repeat flag "+repeatFlag);
	            	// Pre-checks the toggles from the stored mask. This is done after the checkbox
	            	// listener is attached, but setting the toggles does not fire that listener.
	            	if((repeatFlag&1)==1)
	            		sunButt.setChecked(true);
	            	
	            	if((repeatFlag&2)==2)
	            		monButt.setChecked(true);
	            	
	            	if((repeatFlag&4)==4)
	            		tueButt.setChecked(true);
	            	
	            	if((repeatFlag&8)==8)
	            		wedButt.setChecked(true);
	            	
	            	if((repeatFlag&16)==16)
	            		thuButt.setChecked(true);
	            	
	            	if((repeatFlag&32)==32)
	            		friButt.setChecked(true);
	            	
	            	if((repeatFlag&64)==64)
	            		satButt.setChecked(true);
	            	
	            	EditText alTextView=(EditText) promptsView.findViewById(R.id.altext);
	            	
	            	byte alType=(byte)cursor.getShort(cursor.getColumnIndex("alarmtype"));
					// Only type 3 shows the text field filled with the stored alarm text; for
					// other types the field keeps its layout state.
					if(alType==3)
					{
						String alText=cursor.getString(cursor.getColumnIndex("alarmtext"));
	            		promptsView.findViewById(R.id.altext).setVisibility(View.VISIBLE);

						alTextView.setText(alText);
					}
	                
	                // set dialog message
	                alertDialogBuilder
	                    .setTitle("Modify alarm")
	                    .setCancelable(true)
	                    .setPositiveButton("SET",new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,int id) {
	                        	// Rebuilds the mask from the toggles with the same bit layout
	                        	// bindView reads; Monday assigns 2 directly because it is the
	                        	// first bit tested.
	                        	byte repeatFlag=0;
	                            if(monButt.isChecked())
	                            {
	                            	repeatFlag=2;
	                            }
	                            if(tueButt.isChecked())
	                            {
	                            	repeatFlag|=4;
	                            }
	                            if(wedButt.isChecked())
	                            {
	                            	repeatFlag|=8;
	                            }

	                            if(thuButt.isChecked())
	                            {
	                            	repeatFlag|=16;
	                            }

	                            if(friButt.isChecked())
	                            {
	                            	repeatFlag|=32;
	                            }

	                            if(satButt.isChecked())
	                            {
	                            	repeatFlag|=64;
	                            }

	                            if(sunButt.isChecked())
	                            {
	                            	repeatFlag|=1;
	                            }
	                
	                            Calendar cal = Calendar.getInstance(Locale.getDefault());
	                			cal.setTimeInMillis(System.currentTimeMillis());
	                			// Combines the picked date and time with seconds set to 0; the
	                			// date picker's value is used even for repeating alarms.
	                			cal.set(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth(), tPicker.getCurrentHour(), tPicker.getCurrentMinute(), 0);
	                			Utils.logData("Setting time to "+tPicker.getCurrentHour()+":"+tPicker.getCurrentMinute());
	                			String alText=alTextView.getText().toString().trim();
	                			// Only one-time alarms are rejected for a time at or before now; a
	                			// repeating alarm keeps whatever date was picked.
	                			if(repeatFlag==0 && cal.getTimeInMillis()<=System.currentTimeMillis())
                				{
	                				// The error dialog's OK button does nothing more than close
	                				// it, and the alarm stays unchanged.
	                				TypedValue typedValue = new TypedValue();
                        	         myActivity.getTheme().resolveAttribute(android.R.attr.alertDialogIcon, typedValue, true);
                        	         new AlertDialog.Builder(myActivity)
                        	             .setTitle("Invalid Date")
                        	             .setMessage("Can't set alarm for past time!")
                        	             .setNegativeButton("OK",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
											}
										})
                        	             .setIconAttribute(android.R.attr.alertDialogIcon)
                        	            .show();
                				}
                				else
                				{
                					// Saves the new time, mask and trimmed text, then refreshes
                					// the list so the row is rebound.
                					myActivity.modifyAlarm(alId, cal.getTimeInMillis(), repeatFlag, alText);
                					alFragment.refreshListing();
                				}
	                        }
	                      })
	                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,int id) {
	                            dialog.cancel();
	                        }
	                      });
	                
	                // create alert dialog
	                AlertDialog alertDialog = alertDialogBuilder.create();
	 
	                // show it
	                alertDialog.show();
	            }
	            // The cursor is closed whether or not a row was found; the dialog keeps only
	            // values already copied out of it.
	            if(cursor!=null)
	            	cursor.close();
	           }
				
		});
	}

}
