/*
 * Runs the start screen: it shows the score saved under "score" in the "my_prefs" preferences,
 * starts the quiz activity, and connects games sign-in, the leaderboard and achievements. On each
 * resume it reads the stored score and displays it. When signed in, it also submits the score and
 * unlocks every achievement whose threshold the score exceeds. A banner ad is reloaded on every
 * resume and paused and destroyed with the activity. An interstitial is loaded once in onCreate
 * and shown after a finished quiz, and its shown flag is passed to the quiz as an intent extra.
 */
package com.dalrofen.hyperdimbrain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

public class ActivityStart extends BaseGameActivity implements View.OnClickListener {

    /**
     * Request codes for the leaderboard and achievements screens; onActivityResult here acts only
     * on code 1, so results under these codes pass through untouched.
     */
    private int REQUEST_LEADERBOARD = 10000;    
    private int REQUEST_ACHIEVEMENTS = 10002;
    private InterstitialAd interstitial;
    /**
     * Set true the first time the interstitial is shown and never cleared in this class, so it
     * appears at most once per instance of this activity.
     */
    private boolean interstitial_shown = false;
    /**
     * Assigned in onResume, so it is null until the first resume.
     */
    private SharedPreferences myPref; 
    private TextView textViewScore;
       
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.start_quiz_button).setOnClickListener(this);
        findViewById(R.id.leaderboard_button).setOnClickListener(this);
        findViewById(R.id.achievements_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);

		textViewScore = (TextView) findViewById(R.id.textViewYourScore);
               
		// Create an ad
		interstitial = new InterstitialAd(this);
		// The ad unit id comes from string resources, so changing it needs no code edit.
		interstitial.setAdUnitId(getResources().getString(R.string.interstitial_id));

		// Create ad request
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
		});
		
		// Begin loading your interstitial
        interstitial.loadAd(adRequestBuilder.build());
        	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    

		super.onActivityResult(requestCode, resultCode, data);
       
	    //Se il risultato viene dal quiz...
		if(requestCode==1){
			
			//Se il risultato è corretto (l'utente ha giocato e non ha premuto "Indietro" senza giocare)
			if(resultCode==RESULT_OK){	
									
				//Visualizza cap. intermedio...
				if (interstitial.isLoaded() && !interstitial_shown){
					
					// The flag is set before show(), so a later quiz result cannot show the same
					// interstitial again.
					interstitial_shown=true;
				    interstitial.show();
				
				}		
			}
		}
	}
			
	@Override
    public void onResume() {
				
		super.onResume();
		
		// The banner gets a fresh request on every resume, not only on creation.
		AdView adView = (AdView) this.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();	 
		adView.loadAd(adRequest);
		adView.resume();

		findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);		
        findViewById(R.id.start_quiz_button).setOnClickListener(this);
        findViewById(R.id.leaderboard_button).setOnClickListener(this);
		// Same file and key that the quiz's preExit writes, so a score saved there shows here on
		// return.
		myPref = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
		// Falls back to 0 when no quiz has saved a score yet.
		long start_score = myPref.getLong("score", 0);
		textViewScore.setText(String.valueOf(start_score));
		
		//Unlock achievements?
        if (isSignedIn()) {
    	    // Resubmitted on every resume while signed in, even if the score has not changed.
    	    Games.Leaderboards.submitScore(getApiClient(), getResources().getString(R.string.leaderboard_id), start_score);
    	    // Each check uses a strict greater-than, so a score of 150 unlocks the 50 and 100
    	    // achievements but not the 150 one; 151 is needed for that.
    	    if(start_score>50)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_50));
    	    if(start_score>100)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_100));
    	    if(start_score>150)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_150));
    	    if(start_score>200)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_200));
    	    if(start_score>250)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_250));
    		if(start_score>300)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_300));
    	    if(start_score>400)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_400));
    	    if(start_score>500)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_500));
    	    if(start_score>550)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_550));
			if(start_score>600)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_600));
    	    if(start_score>800)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_800));
    	    if(start_score>1000)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_1000));
    	    if(start_score>1500)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_1500));
    	    if(start_score>2000)Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_2000));
			
        } 

    }

	@Override
	public void onPause() {
		
		((AdView) findViewById(R.id.adView1)).pause();
		// The banner is paused before the activity itself pauses.
		super.onPause();
		
	}
	
	@Override
	public void onDestroy() {
		
		((AdView) findViewById(R.id.adView1)).destroy();
		// The banner is released before the activity is destroyed.
		super.onDestroy();
		
	}
	
	/**
	 * Sign-in and sign-out buttons are kept mutually exclusive: one is visible and the other gone.
	 */
	@Override
    public void onSignInFailed() {
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_out_button).setVisibility(View.GONE);
    }

    @Override
    public void onSignInSucceeded() {
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
    }
	
	@Override
	public void onClick(View view) {
        // Dispatches on the clicked view's id; an id matching none of the branches does nothing.
        if (view.getId() == R.id.sign_in_button) {
            //Inizio login
            beginUserInitiatedSignIn();
            
        }  else if (view.getId() == R.id.sign_out_button) {
            //Signout
            signOut();

            // Swaps the buttons back right after signing out, matching the state set by
            // onSignInFailed.
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
            
        }  else if (view.getId() == R.id.start_quiz_button) {
           
            //Vai al Quiz
			Intent i = new Intent(view.getContext(), HyperDimBrainTest.class); //start a new activity
			// The quiz reads this to decide whether to show its personal-record toast when saving
			// a score.
			i.putExtra("interstitial_shown",interstitial_shown);
            // Request code 1 is the value onActivityResult checks before it can show the
            // interstitial.
            startActivityForResult(i, 1); //"1" is requested code

        }  else if (view.getId() == R.id.share_button) {

            //Condividi l'app    	
			Intent i = new Intent(android.content.Intent.ACTION_SEND); 
			i.setType("text/plain"); 
			// The subject and text go out as plain-text extras to whichever app the user picks in
			// the chooser.
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,"Try this new Math Workouts app: HyperDim Brain!");
			i.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalrofen.hyperdimbrain");
			startActivity(Intent.createChooser(i, "Share with friends"));

        }  else if (view.getId() == R.id.leaderboard_button) {
			
		    if (!isSignedIn()) {
                // The leaderboard screen needs the games client, so it only opens when signed in.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.leaderboard_error), Toast.LENGTH_LONG).show();
		    } else {
               startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getResources().getString(R.string.leaderboard_id)), REQUEST_LEADERBOARD);
		    }
        
        }  else if (view.getId() == R.id.achievements_button) {
		    // Same guard as the leaderboard branch: without sign-in only an error toast is shown.
		    if (!isSignedIn()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.achievements_error), Toast.LENGTH_LONG).show();
            } else {
		       startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
			}
        } 
    }
	
}
