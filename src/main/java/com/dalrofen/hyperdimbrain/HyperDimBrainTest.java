package com.dalrofen.hyperdimbrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/**
 * Quiz screen. Each question is a true-or-false equation timed by the rotating clock hand.
 * Answering correctly adds points. A wrong answer or a timeout costs a life. The game ends once
 * lives drop below 0.
 */
public class HyperDimBrainTest extends Activity implements View.OnTouchListener{
	
	/* Question is display in a YesOrNo format.
	 * One correct answer
	 * and one incorrect with a 50% chance of being right.
	 */
    private TextView textviewQuestion; //Domanda da visualizzare
    private ImageView button1; //Pulsante di risposta
    private ImageView button2; //Pulsante di risposta
    private ImageView emo_ok; //Immagine di soddisfazione (bravo!)
    private ImageView emo_ok2; //Immagine di soddisfazione (bravo veloce!)
    private ImageView emo_wrong; //Immagine di insoddisfazione (sbagliato!)
    private TextView correctAnswerText; //Mostra la [giusta] risposta corretta
    private ImageView emo_time; //Immagine di insoddisfazione (tempo scaduto!)
    private ImageView lancetta; //Disegna la lancetta dell'orologio sullo sfondo
    private ImageView correctAnswer; //Disegna il pulsante con la risposta giusta
    private ImageView wrongAnswer; //Disegna il pulsante con la risposta sbagliata
    private ImageView imageViewX; //Disegna la X rossa sul pulsante sbagliato
	private TextView textViewTotalAnswers; //Totale risposte parziale
	private TextView textViewHits; //Risposte corrette
	private TextView textViewIQScore; //Punteggio visualizzato
	private TextView textViewLives; //Le vite
	private Question question; //Genera la nuova domanda
	/**
	 * The game ends when this goes below 0, so the fourth miss ends the game and zero lives still
	 * allows play.
	 */
	private int lives = 3; //Numero di vite totali
	/**
	 * At 1 only on the first call of nuovaDomanda; it is incremented at the end of each call, so
	 * the total shows the number of the question being asked.
	 */
	private int current_question = 1; //Indice della domanda attuale
	private long score = 0;
	private int hits = 0; //Risposte corrette
	/** The time the question appeared; onTouch subtracts it from the touch time. */
	private long question_start_time; //Inizio della domanda
	//Il seguente flag identifica il tipo di risposta da fornire:
	//true se la risposta è "Vero", false se la risposta è "Falso"
	private boolean type; 
	private SharedPreferences myPref;
	//Listener on rotation animation end
	private Animation.AnimationListener listener;
	/**
	 * True only while a question is open. Whichever of onTouch or onAnimationEnd clears it first
	 * decides the outcome, so each question is scored or timed out exactly once.
	 */
	private boolean listen = false; //Was calling onTouch event correct?
	private boolean interstitial_shown = false; //Interstitial shown before?
	/** Posts only the next question, for onPause to drop; a game over still waiting saves the score. */
	private Handler nextQuestionHandler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		myPref = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);		
		setContentView(R.layout.activity_hyperdimbrain_test);
		
		//Disable screen sleep
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//Read bundle
		Bundle bundle = getIntent().getExtras();
		// Without extras the flag stays false, so preExit shows no record toast.
		if(bundle!=null)interstitial_shown = bundle.getBoolean("interstitial_shown");
				
	}
	
	
	@Override
    protected void onResume() {
		
		super.onResume();
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();	 
		adView.loadAd(adRequest);
		adView.resume();
		
		button1 = (ImageView)findViewById(R.id.imageViewButton1);
		button1.setOnTouchListener(this);
		
		button2 = (ImageView)findViewById(R.id.imageViewButton2);
		button2.setOnTouchListener(this);
		
		emo_ok = (ImageView)findViewById(R.id.imageEmoOk);
		emo_ok2 = (ImageView)findViewById(R.id.imageEmoOk2);
		emo_wrong = (ImageView)findViewById(R.id.imageEmoWrong);
		emo_time = (ImageView)findViewById(R.id.imageEmoTime);
		imageViewX = (ImageView)findViewById(R.id.imageViewWrongSign);
		textViewIQScore = (TextView)findViewById(R.id.textViewScore);
		textViewTotalAnswers = (TextView)findViewById(R.id.textViewTotalAnswers);
		textViewHits = (TextView)findViewById(R.id.textViewCorrect);
		textviewQuestion = (TextView)findViewById(R.id.textViewQuestion);
		textViewLives = (TextView)findViewById(R.id.textViewLives);
		correctAnswerText = (TextView)findViewById(R.id.TextViewCorrectAnswer);
		correctAnswerText.setVisibility(View.GONE);
		imageViewX.setVisibility(View.GONE);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ClearSans-Bold.ttf");
		textviewQuestion.setTypeface(tf);
		
		// Runs on every resume, not only the first, so returning to this activity opens a new
		// question.
		nuovaDomanda(); //Inizia il gioco!
		
	}
	
	
	@Override
	protected void onPause() {
		
		// A next question still waiting is dropped; onResume opens one instead.
		nextQuestionHandler.removeCallbacksAndMessages(null);
		((AdView) findViewById(R.id.adView)).pause();
		super.onPause();
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		((AdView) findViewById(R.id.adView)).destroy();
		super.onDestroy();
		
	}
	
	
	/**
	 * Resets the score only on the first question, redraws lives and hides the previous result
	 * markers, then starts the clock. The question itself is built when the animation starts.
	 */
	public void nuovaDomanda(){
				
		//Inizializza
		if(current_question==1){
			score = 0;
			textViewIQScore.setText(String.valueOf(score));
		}
		if(lives==3) textViewLives.setText("★★★");
		if(lives==2) textViewLives.setText("☆★★");
		if(lives==1) textViewLives.setText("☆☆★");
		if(lives<1) textViewLives.setText("☆☆☆");
		
		textViewTotalAnswers.setText("/"+Integer.toString(current_question));
		correctAnswerText.setVisibility(View.GONE);
		imageViewX.setVisibility(View.GONE);
		emo_ok.setVisibility(View.GONE);
		emo_wrong.setVisibility(View.GONE);
		emo_ok2.setVisibility(View.GONE);
		emo_time.setVisibility(View.GONE);
		
		listener = new Animation.AnimationListener() {		
		    @Override public void onAnimationStart(Animation animation) {
				
				// Building the question in onAnimationStart makes the text and buttons change at
				// the moment the clock starts.
				question = new Question();				
				
				Random rand = new Random();
				// The first draw chooses which button shows the true icon; the second chooses
				// whether the shown equation is true or false. correctAnswer is the button whose
				// icon matches the truth of the shown equation. For example, a false equation with
				// true on button1 makes button2 correct.
				int randomNum = rand.nextInt(2);
				
				if(randomNum==0){
				
					button1.setImageDrawable(getResources().getDrawable(R.drawable.ico_true));
 		            button2.setImageDrawable(getResources().getDrawable(R.drawable.ico_false));
 		            button1.setVisibility(View.VISIBLE);
 		            button2.setVisibility(View.VISIBLE);
					
 		            //Risponde con [Vero-true]?
					if(rand.nextInt(2)==0){					
						//Disegna la domanda vero
						type = true;
						textviewQuestion.setText(question.getQuestion(true));
						//La risposta [vera+true+correta] è contenuta nel pulsante 1 
						//mentre il pulsante 2 contiene la [falsa+false+sbagliata]
						correctAnswer = button1; wrongAnswer = button2;
					} else {
						//Disegna la domanda falso					
						type = false;
						textviewQuestion.setText(question.getQuestion(false));
						// Set only for false equations; it is revealed, together with the X, only
						// when type is false.
						correctAnswerText.setText(question.getQuestion(true));
						//La risposta [vera+false+sbagliata] è contenuta nel pulsante 1 
						//mentre il pulsante 2 contiene la [falsa+false+corretta]
						correctAnswer = button2; wrongAnswer = button1;
					}
				} else {
					
					button2.setImageDrawable(getResources().getDrawable(R.drawable.ico_true));
		            button1.setImageDrawable(getResources().getDrawable(R.drawable.ico_false));
		            button1.setVisibility(View.VISIBLE);
		            button2.setVisibility(View.VISIBLE);
					
		            //Risponde con [Vero-true]?
					if(rand.nextInt(2)==0){					
						//Disegna la domanda vero
						type = true;
						textviewQuestion.setText(question.getQuestion(true));
						//La risposta [vera+true+correta] è contenuta nel pulsante 2 
						//mentre il pulsante 1 contiene la [falsa+false+sbagliata]
						correctAnswer = button2; wrongAnswer = button1;
					} else {
						//Disegna la domanda falso					
						type = false;
						textviewQuestion.setText(question.getQuestion(false));
						correctAnswerText.setText(question.getQuestion(true));
						//La risposta [vera+false+sbagliata] è contenuta nel pulsante 2 
						//mentre il pulsante 1 contiene la [falsa+false+corretta]
						correctAnswer = button1; wrongAnswer = button2;
					}
				}
				// Timing and touch acceptance both begin here, when the clock starts.
				question_start_time = System.currentTimeMillis();
		        listen = true;

		    }
	
		    @Override public void onAnimationRepeat(Animation animation) {}
		    
			@Override 
			public void onAnimationEnd(Animation animation) {
				 
				// If listen is still true, no touch came before the hand finished, so this counts
				// as a timeout. If this fires after a touch, listen is already false and nothing
				// is counted twice.
				if(listen){
					
					//Show time elapsed image
					 emo_time.setVisibility(View.VISIBLE);
					 			
					//Se la risposta è falso...
					if(!type){
						 imageViewX.setVisibility(View.VISIBLE);
						 correctAnswerText.setVisibility(View.VISIBLE);
					}
					
					lives--;
					listen = false;
					//Disabilita la risposta sbagliata
					wrongAnswer.setVisibility(View.GONE);
		
					//Se finisci le vite...
					if(lives<0){
						Handler handler = new Handler();
					    handler.postDelayed(new Runnable(){
						
					      public void run(){
								preExit();
								// The overridden onBackPressed returns the score and finishes;
								// preExit must run first so the best score is saved.
								onBackPressed();						      
					      }
					    }, 2000);	
					            
					} else {
					
						if(lives==3) textViewLives.setText("★★★");
						if(lives==2) textViewLives.setText("☆★★");
						if(lives==1) textViewLives.setText("☆☆★");
						if(lives<1) textViewLives.setText("☆☆☆");
					
						nextQuestionHandler.postDelayed(new Runnable(){
					
							public void run(){
								nuovaDomanda();
							}
						}, 2000);	
					}
				}
			}
		};
		
		lancetta = (ImageView)findViewById(R.id.imageViewLancetta);
		Animation anima1 = AnimationUtils.loadAnimation(this,R.anim.animazione_clock);
		
		anima1.setAnimationListener(listener);	
		// To make the animation persisted after the completion.
		anima1.setFillAfter(true);
		// To make the animation to start. It will start the existing animation
		// that is already on the ImageView (if any).
		lancetta.startAnimation(anima1);
		
		current_question++;

	}
	
	//Evita che un altro "touch" faccia ritornare la funzione
	//durante l'animazione
	@Override
	public boolean onTouch(View v, MotionEvent event) {
				
		if(listen){ 
			
			// Cleared first, so a second touch or later events of the same gesture are ignored
			// until the next question opens.
			listen = false;
		
			lancetta = (ImageView)findViewById(R.id.imageViewLancetta);
			//Disabilita l'animazione
			lancetta.clearAnimation();
			//Disabilita la risposta sbagliata
			wrongAnswer.setVisibility(View.GONE);
			
			if(!type){
				imageViewX.setVisibility(View.VISIBLE);
				correctAnswerText.setVisibility(View.VISIBLE);
			}
				
			if(v==correctAnswer){
									 
				long new_time = System.currentTimeMillis();
				
				//Se la risposta è corretta...
				
				//Calcola il tempo di risposta (min 50 mls)
				long time_ms = Math.max((new_time - question_start_time),50);
				      
				if (time_ms<1500){
					//Punti bonus se rispondi in meno di tot mls
					score += 2;
					emo_ok2.setVisibility(View.VISIBLE);
				} else {
					score += 1;
					emo_ok.setVisibility(View.VISIBLE);
				}
		            
				textViewIQScore.setText(String.valueOf(score));
		            
				hits++;
				textViewHits.setText(Integer.toString(hits));
		        
		        //Nuova domanda dopo 2 sec
		  	    nextQuestionHandler.postDelayed(new Runnable(){
				   public void run(){
							//usa la stessa attività dell'inizio
							nuovaDomanda();
				   }
		  	    }, 2000);

			
			} else {   	   		
		    	   			   	
					// A wrong answer costs a life, the same as a timeout.
					lives--;
					
		            emo_wrong.setVisibility(View.VISIBLE);
		   			
					//Se finisci le vite...
					if(lives<0){
						Handler handler = new Handler();
					    handler.postDelayed(new Runnable(){
						
					      public void run(){
								preExit();
								onBackPressed();						      
					      }
					    }, 2000);	
					            
					} else {
					
						if(lives==3) textViewLives.setText("★★★");
						if(lives==2) textViewLives.setText("☆★★");
						if(lives==1) textViewLives.setText("☆☆★");
						if(lives<1) textViewLives.setText("☆☆☆");
					
						nextQuestionHandler.postDelayed(new Runnable(){
					
							public void run(){
								nuovaDomanda();
							}
						}, 2000);	
					}
				}

		}
					
		// The event is not consumed.
		return false;
	}
	
	/**
	 * Saves only when the score is at least the stored best; with the default 0, a first game
	 * scoring 0 is saved too. The record toast also needs interstitial_shown.
	 */
	private void preExit(){
		//Salva il punteggio
        long previous_score = myPref.getLong("score", 0);
        if (score >= previous_score){
        	if(interstitial_shown)Toast.makeText(getApplicationContext(), getResources().getString(R.string.personal_record) , Toast.LENGTH_LONG).show();
        	SharedPreferences.Editor edit = myPref.edit();
			// commit writes synchronously, so the start screen reads the new value in its
			// onResume.
			edit.putLong("score", score).commit();
		}
	}
	
	//Funzione per uscire, in modo da restituire
	//il punteggio ottenuto
	@Override 
	public void onBackPressed(){
		
		// Always returns RESULT_OK with the score; the start screen checks only the result code.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("return_score",score);
		setResult(RESULT_OK,returnIntent);     
		finish();

	}
    
}
