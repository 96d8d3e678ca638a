package com.dalrofen.hyperdimbrain;

import java.util.Random;

/**
 * Random arithmetic question; each of the four operations is equally likely. It holds one correct
 * and one incorrect result.
 */
public class Question {
	
	public int val1; //Primo valore 
	public int val2; //Secondo valore
	public int correct_answer;
	public int incorrect_answer;
	private int val3; //Valore per creare la risposta sbagliata
	public String operator; //Operatore

	//Disegna la domanda
	public String getQuestion(boolean type){
		
		String domanda = ""; //Concatena i valori
		
		//Genera il primo termine di un'operazione da visualizzare
		if (val1<0) domanda += "(" + val1 +") "; else domanda += val1 + " ";
		domanda += " "+operator+" ";
		//Genera il secondo termine
		if (val2<0) domanda += "(" + val2 +") "; else domanda += val2 + " ";
		domanda += " = ";					
		
		if(type) domanda += correct_answer; else domanda += incorrect_answer;
		
		return domanda;
		
	}
	
	public Question(){
		
		Random rand = new Random();
		int type = rand.nextInt(4);
		
		switch (type) {
		
            case 0:
            	//Addizioni, range [-25;+25]
            	val1 = rand.nextInt(51)-25;
            	val2 = rand.nextInt(51)-25;
            	correct_answer = val1 + val2;  
            	//La risposta può cambiare di un valore piccolo basso
            	val3 = rand.nextInt(21) - 10; 
            	incorrect_answer = correct_answer + val3;
            	// val3 lies in [-10;+10]; a zero offset becomes +1, so the wrong result always
            	// differs and +1 is twice as likely as other offsets.
            	if (incorrect_answer == correct_answer) incorrect_answer+=1;
            	operator = "+";
                break;
            case 1: 
            	//Sottrazioni, range [-25;+25]
            	val1 = rand.nextInt(51)-25;
            	// This gives [-25;+24], so val2 = val1 - correct_answer lies in [-49;+50]; for
            	// example val1 -25 with answer 24 gives val2 -49.
            	correct_answer = (int)(Math.random() * 50) - 25;
            	val2 = val1 - correct_answer;
            	//La risposta può cambiare di un valore piccolo basso
            	val3 = rand.nextInt(21) - 10; 
            	incorrect_answer = correct_answer + val3;
            	if (incorrect_answer == correct_answer) incorrect_answer+=1;
            	operator = "-";
                break;
            case 2: 
            	//Moltiplicazioni, range [-12;+12]
            	val1 = rand.nextInt(25)-12;
            	val2 = rand.nextInt(25)-12;
            	correct_answer = val1 * val2; 
            	//La risposta può cambiare di un valore piccolo basso
            	val3 = rand.nextInt(21) - 10; 
            	incorrect_answer = correct_answer + val3;
            	if (incorrect_answer == correct_answer) incorrect_answer+=1;
            	operator = "×";
                break;
            case 3: 
            	//Divisioni, divisore e risultato in [-12;+12]
            	val2 = rand.nextInt(25)-12; //Evita un divisore pari a zero
            	// A zero divisor becomes 1, so 1 is twice as likely. val1 is built as a product,
            	// so the division is exact: divisor -3 and answer 4 give val1 -12.
            	if (val2 == 0) val2 = 1;
            	correct_answer = rand.nextInt(25)-12;
            	val1 = val2 * correct_answer; 
            	//La risposta può cambiare di un valore piccolo basso
            	val3 = rand.nextInt(21) - 10; 
            	incorrect_answer = correct_answer + val3;
            	if (incorrect_answer == correct_answer) incorrect_answer+=1;
            	operator = "÷";
                break;
            // Unreachable, since nextInt(4) yields only 0 to 3.
            default: break;
			
		}
	
	}
	
}
