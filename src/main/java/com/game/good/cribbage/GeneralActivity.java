/*
 * Base activity for the game's screens. It builds the window, forwards lifecycle, menu, key and
 * activity-result events to the Main view found by id, and leaves initActivity, initGame and
 * doPreference to subclasses. Before building anything, onCreate compares the saved orientation
 * option with the current orientation and returns early if it asked for a change, skipping layout
 * and initActivity for that instance. The view is sized only once the window gains focus with a
 * non-zero size. Dialogs pause the panel and resume it on dismissal, and Bluetooth enable and
 * discoverable requests come back through onActivityResult.
 */
package com.game.good.cribbage;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.google.ads.AdView;

abstract public class GeneralActivity extends Activity {	
	/**
	 * These menu ids are also passed as procId to showDialog to pick the confirmed action.
	 */
	static final int MENU_NEWGAME = Menu.FIRST;
	static final int MENU_OPTIONS = Menu.FIRST + 1;
	static final int MENU_QUIT = Menu.FIRST + 2;

	// Activity request codes
	static final int REQUEST_PREFERENCES = 100;
	static final int REQUEST_DISCOVERABLE = 101;
	static final int REQUEST_ENABLE_BT = 102;
	
	AdView adView;
	/**
	 * Banner height in dp; onWindowFocusChanged converts it to pixels and removes it from the play
	 * area.
	 */
	public static int ADMOB_SIZE = 50;
	/**
	 * Last size passed to createData; a repeat focus change with the same size does not rebuild
	 * bitmaps.
	 */
	int w = 0, h = 0;
	boolean isQuit;

	// onCreate()
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (setScreenOrientation()) { return; }
		
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		isQuit = false;
		
		initActivity();
	}
	abstract void initActivity();
	abstract void initGame();
	
	// onStart()
	public void onStart() {
 		super.onStart();
 	}
    // onStop()
    public void onStop() {
    	super.onStop();
    }
    // onDestroy()
    public void onDestroy() {
	   	// Bluetooth is cleaned before the view. Each step swallows exceptions so super.onDestroy
	   	// is still reached.
	   	Main v = (Main)findViewById(R.id.main);
	   	if (v != null) {
		   	if (v.bluetooth != null) {
	    		try { v.bluetooth.clean(); } catch (Exception e) { }
	    		v.bluetooth = null;
		   	}
		   	try { v.clean(); } catch (Exception e) { }
	   	}
	   	if (adView != null && adView.isReady()) {
    		try { adView.destroy(); } catch (Exception e) { }
    		adView = null;
	    }
    	super.onDestroy();
    }
	// onPause()
	public void onPause() {
	   	Main v = (Main)findViewById(R.id.main);
	   	if (v != null) {
		   	v.vPanel.pausePanelView();
	   	}
		super.onPause();
	}
	// onResume()
	public void onResume() {
	   	Main v = (Main)findViewById(R.id.main);
	   	if (v != null) {
		   	v.vPanel.resumePanelView();
	   	}
		super.onResume();
	}
	// onKeyDown()
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With confirmation on, Back only opens the quit dialog and returns without calling super,
		// so default Back handling is skipped; the dialog's Yes path calls quit. Without
		// confirmation, quit runs and then the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Main v = (Main)findViewById(R.id.main);
			if (v.settings.getConfirm()) {
				showDialog(R.string.menu_quit, R.string.msg_quit, MENU_QUIT);
				return false;
			}
			else {
	        	v.quit();
			}
		}
	    return super.onKeyDown(keyCode, event);
	}
	// onCreateOptionsMenu()
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    menu.add(Menu.NONE, MENU_NEWGAME, Menu.NONE, R.string.menu_restart);
	    menu.add(Menu.NONE, MENU_OPTIONS, Menu.NONE, R.string.menu_options);
	    menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, R.string.menu_quit);
	    return true;
	}
	// onOptionsItemSelected()
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
    	Main v = (Main)findViewById(R.id.main);
	    switch (item.getItemId()) {
	    case MENU_NEWGAME:
	    	v.vPanel.clickNewgame(true);
	    	break;
	    case MENU_OPTIONS:
	    	v.vPanel.clickOptions();
	    	break;
	    case MENU_QUIT:
	    	v.vPanel.clickQuit();
	    	break;
	    default:
		    ret = super.onOptionsItemSelected(item);
		    break;
	    }
	    return ret;
	}
	// onPrepareOptionsMenu()
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return super.onPrepareOptionsMenu(menu);
	}
	
    // onWindowFocusChanged
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 
		Main v = (Main)findViewById(R.id.main);
		if (v != null) {
			int w1 = v.getWidth(); 
			int h1 = v.getHeight();
			// A view reports 0x0 before layout, so sizing waits. Example: density 1.5 gives adsize
			// (int)(50 * 1.5 + 0.5) = 75 px, and the view gets h - 75 as its height.
			if (w1 != 0 && h1 != 0) {
				if ((w != w1) || (h != h1)) {
					w = w1;
					h = h1;
					float density = getResources().getDisplayMetrics().density;
					int adsize = (int)(ADMOB_SIZE * density + 0.5f);
					v.createData(w, h - adsize, adsize, density);
				}
			}
		}
    }
  	// setScreenOrientation: returns true when the orientation has to be changed first
  	boolean setScreenOrientation() {
  		boolean ret = true;
  		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference reads as "1", SCREEN_PORTRAIT. True is returned only when the
		// current and wanted orientations differ; square or undefined configurations return false.
		int orientation = Integer.parseInt(preferences.getString("screen_orientation", "1"));

		Configuration config = getResources().getConfiguration(); 
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (orientation == GameSettings.SCREEN_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			}
			else {
				ret = false;
			}
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (orientation == GameSettings.SCREEN_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
  		return ret;
  	}
  	// onActivityResult
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Preferences are applied only on RESULT_OK. The discoverable result shows the server
  		// dialog whatever the user chose. An enable request that is cancelled, or leaves the
  		// adapter off, ends in the error message.
  		if (requestCode == REQUEST_PREFERENCES) {
  			if (resultCode == Activity.RESULT_OK) {
  				doPreference();
  			}
  		}
  		else if (requestCode == REQUEST_DISCOVERABLE) {
	    	Main v = (Main)findViewById(R.id.main);
	    	v.bluetooth.showServerDialog();
	 	}
	 	else if (requestCode == REQUEST_ENABLE_BT) {
	 		if (resultCode == Activity.RESULT_OK) {
		    	Main v = (Main)findViewById(R.id.main);
		    	if (v.bluetooth.isEnabled()) {
		    		v.bluetooth.showBluetoothDialog();
		    		return;
		    	}
	 		}
	    	showMessage(R.string.bt_title, R.string.bt_err_turn_on);
	    }
  	}
 	// starting Preference Activity
 	public void showPreference() {
		Intent intent = new Intent();
		// The target class name is built from the runtime class's package plus ".Preferences". The
		// activity starts only while the view exists and is not being destroyed.
		String packageName = this.getClass().getPackage().getName();
		intent.setClassName(this, packageName + ".Preferences");
		Main v = (Main)findViewById(R.id.main);
		if (v != null && !v.destroy) {
			startActivityForResult(intent, REQUEST_PREFERENCES);
		}
	}
 	abstract void doPreference();
 	// starting Discoverable Activity
 	public void showDiscoverable() {
    	Main v = (Main)findViewById(R.id.main);
    	// If the device is already discoverable, or the duration is 0 (DISCOVERABLE_DISABLE), the
    	// server dialog opens at once. Otherwise it waits for the REQUEST_DISCOVERABLE result.
    	if (v.bluetooth.getBluetoothAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			int time = v.settings.getDiscoverableDuration();
			if (time != 0) {
				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, time);
				startActivityForResult(discoverableIntent, REQUEST_DISCOVERABLE);
				return;
			}
	    }
    	v.bluetooth.showServerDialog();
	}
 	// starting Bluetooth enable
 	public void showEnableBluetooth() {
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}
	// Confirm Dialog
	public void showDialog(int titleId, int messageId, final int procId) {
    	Main v = (Main)findViewById(R.id.main);
    	v.vPanel.pausePanelView();
    	new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(titleId)
		.setMessage(messageId)
		.setCancelable(false)
		.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		    	Main v = (Main)findViewById(R.id.main);
				switch (procId) {
				// Yes on MENU_OPTIONS calls clickOptions without resuming the panel here; the
				// other two branches resume it.
				case MENU_NEWGAME:
			    	v.vPanel.clickNewgame(false);
			    	v.vPanel.resumePanelView();
					break;
				case MENU_OPTIONS:
			    	v.vPanel.clickOptions();
			    	break;
				case MENU_QUIT:
					// The panel is resumed before quit so quit's shutdown steps find it running.
					v.vPanel.resumePanelView();
					v.quit();
					break;
				}
			}
		})
		.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
		    	Main v = (Main)findViewById(R.id.main);
		    	v.vPanel.resumePanelView();
			}
		})
		.show();
    }
	// Message Dialog
	public void showMessage(int titleId, int messageId) {
    	Main v = (Main)findViewById(R.id.main);
    	v.vPanel.pausePanelView();
    	new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(titleId)
		.setMessage(messageId)
		.setCancelable(false)
		.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		    	Main v = (Main)findViewById(R.id.main);
		    	v.vPanel.resumePanelView();
			}
		})
		.show();
    }
	// Set Title Text
	public void setStatus(String text) {
		Main v = (Main)findViewById(R.id.main);
		if (v != null) {
			TextView title = (TextView)(v.context.findViewById(R.id.title_right_text));
			title.setText(text);
		}
    }
	// Get Settings
	public GameSettings getSettings() {
    	Main v = (Main)findViewById(R.id.main);
    	return v.settings;
    }
	// Start Bluetooth
	public void startBluetooth() {
		Main v = (Main)findViewById(R.id.main);
		if (v != null) {
			v.vPanel.state = 9;
		}
    }
	// finish Bluetooth
	public void finishBluetooth() {
		Main v = (Main)findViewById(R.id.main);
		if (v != null) {
			v.finish();
		}
    }
}
