package com.game.good.cribbage;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Activity for the cribbage game: sets up the ad banner, reacts to preference changes and starts a
 * new game.
 */
public class Cribbage extends GeneralActivity {

	// AdMob ad unit ID
	String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    
    ///////////////////////////////////////////////////////////////////////////////////////
    // initActivity - Initialize Activity in subclass
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
	void initActivity()
	{
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

		// Centering a banner in Gravity.CENTER_HORIZONTAL of LinearLayout
		adView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Get LinearLayout in main.xml and add the adView
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll2);
		
		// The banner is attached to the layout before the first ad request is sent.
		layout.addView(adView);

    	AdRequest request = new AdRequest();
	    adView.loadAd(request);
	}
    
    ///////////////////////////////////////////////////////////////////////////////////////
    // doPreference - if Preference is changed, do something...
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    void doPreference()
    {
    	// The current values are copied before settings.load() so that changed settings can be
    	// detected.
    	Main main = (Main)findViewById(R.id.main);
	
		// backup current setting value
		int tmpOri = main.settings.getScreenOrientation();
		int tmpOpp = main.settings.getOpponent();
		int tmpAI  = main.settings.getAILevel();
		int tmpDlr = main.settings.getFirstDealer();
		int tmpVar = main.settings.getVariant();
		String name = main.settings.getPlayerName();
		
		// load setting value
		main.settings.load();
			
		// Only one branch runs. An orientation change wins, so a game-setting change made at the
		// same time does not start a new game here.
		if (tmpOri != main.settings.getScreenOrientation()) {
		    // clean up and apply the new screen orientation
			main.clean();
			
			setScreenOrientation();
			
		} else if (tmpOpp != main.settings.getOpponent() || tmpAI != main.settings.getAILevel()
				|| tmpDlr != main.settings.getFirstDealer()
				|| tmpVar != main.settings.getVariant()) {

			// disconnect & release bluetooth
			if (main.bluetooth != null && main.bluetooth.isConnected()) {
				// Close Dialog
				main.bluetooth.closeDialog();
				// Release Bluetooth connection
				main.bluetooth.releaseConnection();
			}
			// Start new game
		    main.vPanel.newgame();
		} else if (!name.equals(main.settings.getPlayerName())) {
			// Set new Player Name to Title Bar
		    main.vPanel.setTitleBar();
		}	
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    // initGame - Initialize game engine
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    void initGame()
    {
    	// Start new game
		Main main = (Main)findViewById(R.id.main);
      	// If the view is not found, no game is started.
      	if (main != null) {
		    main.vPanel.newgame();
      	}

    }
}
