/*
 * Custom surface view at the centre of the game. Its constructor loads settings and stats, creates
 * the Bluetooth service, panel, engine, AI and save helpers, and registers for surface callbacks.
 * Drawing and touches go to the panel only while viewState is VIEW_PANEL and destroy is clear. The
 * activity calls createData once the size is known, which sets the size, rebuilds bitmaps and
 * draws. Shutdown runs quit, then stopBluetooth or finish, then clean, which waits for the panel
 * thread to end and frees bitmaps once.
 */
package com.game.good.cribbage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class Main extends BasicCanvas implements SurfaceHolder.Callback {
	public static final int VIEW_NONE = 0;
	public static final int VIEW_PANEL = 1;
	public static final int VIEW_SETTINGS = 2;
	public static final int VIEW_FINISH = -1;
	
	Cribbage context;
	int viewState = VIEW_PANEL;
	BitmapManager bmpManager;

	boolean threadStart = false;
	boolean destroy = false;
	boolean isCleaned = false;

	GameSettings settings;
	GameStats stats;
	BluetoothService bluetooth;
	
	PanelView vPanel;
	GameEngine engine;
	BrainManager brain;
	GameSave save;

	public Main(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = (Cribbage)context;
		
		// Settings and stats are loaded before the panel, engine, brain and save helpers are built
		// from this view.
		settings = new GameSettings(this.context);
		settings.load();

		stats = new GameStats(this.context);
		stats.load();
		
		bluetooth = new BluetoothService(this.context);

		vPanel = new PanelView(this);
		engine = new GameEngine(this);
		brain = new BrainManager(this);
		save = new GameSave(this);

		destroy = false;
		isCleaned = false;
		
		getHolder().addCallback(this);
	}
	public void createData(int swidth, int sheight, int adsize, float density) {
		setSize(swidth, sheight, adsize, density);
		resizeBitmap();
		drawView();
	}
	public void resizeBitmap() {
		bmpManager = new BitmapManager(this);
		vPanel.initBitmap();
	}
	// SurfaceChanged
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (!destroy) {
	    	drawView();
	    }
	}
	// SurfaceCreated
	public void surfaceCreated(SurfaceHolder holder) {
		if (!destroy) {
	    	drawView();
	    	// The surface can be created again after being destroyed. The flag makes sure the
	    	// panel thread is started only once, since a Thread cannot be started twice.
	    	if (!threadStart) {
	    		threadStart = true;
	    		vPanel.start();
	    	}
	    }
	}
	// SurfaceDestroyed
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	// drawView
	public void drawView() {
		if (!destroy && width != 0 && height != 0) {
			switch (viewState) {
			case VIEW_PANEL:
				vPanel.drawView();
				break;
			default:
				break;
			}
		}
	}
	// onTouchEvent()
	public boolean onTouchEvent(MotionEvent event) {
		if (!destroy) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// width and height stay 0 until createData sets them, so earlier taps are consumed
				// and ignored.
				if (width == 0 || height == 0) return true;
				
				int newView = VIEW_NONE;
				
				switch (viewState) {
				case VIEW_PANEL:
					newView = vPanel.touchEvent((int)event.getX(), (int)event.getY());
					break;
				}
				
				// the settings view is not switched to here
				if (newView != VIEW_NONE && newView != VIEW_SETTINGS) {
					viewState = newView;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				switch (viewState) {
				case VIEW_PANEL:
					vPanel.touchEventMove((int)event.getX(), (int)event.getY());
					break;
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (viewState) {
				case VIEW_PANEL:
					vPanel.touchEventUp((int)event.getX(), (int)event.getY());
					break;
				}
			}
		}
		return true;
	}
	// quit
	public void quit() {
		// The activity's isQuit is set first. The constructor always creates the Bluetooth service
		// and the activity's onDestroy clears it, so the direct finish branch runs only after
		// that.
		context.isQuit = true;
		if (bluetooth != null) {
			vPanel.stopBluetooth();
		}
		else {
			finish();
		}
	}
	// finish
	public void finish() {
		vPanel.initDrawViewFlg = false;
		clean();
		context.finish();
	}
	// clean the view
	public void clean() {
		// clean is reached from both finish and onDestroy; isCleaned makes the second call do
		// nothing.
		if (!isCleaned) {
			// With saving on against the AI, the panel is flagged to save instead. Otherwise
			// destroy is set and the panel state becomes 7, which isFinished reports as finished.
			if (settings.getSave() && settings.getOpponent() == GameSettings.OPPONENT_AI) {
				vPanel.saveFlg = true;
			}
			else {
				destroy = true;
				vPanel.state = 7;
			}
			
			boolean retry = true;
			// join is retried after an interrupt, so clean blocks its caller until the panel
			// thread has really ended and only then frees the bitmaps.
			while (retry) {
		     	try {
		     		vPanel.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			
			if (bmpManager != null) {
				bmpManager.recycleAll();
				bmpManager = null;
			}
			getHolder().removeCallback(this);
			isCleaned = true;
		}
	}
	// isFinished
	public boolean isFinished() {
		return (vPanel.state == 7 || destroy);
    }
 }
