package com.dranolio.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Only exercise_uri, table_order and repetitions are persisted; roundNumber and letter live in
 * memory and in serialized form only.
 */
@DatabaseTable
public class Round implements Serializable, Comparable<Round> {

	private static final long serialVersionUID = 4451574154882494972L;

	/**
	 * exercise_uri is the primary key, so two rounds with the same exercise share one row.
	 */
	@DatabaseField(id = true)
	private String exercise_uri;
	@DatabaseField
	private String table_order;
	@DatabaseField
	private String repetitions;
	private int roundNumber;
	private char letter;

	/**
	 * @return the exercise_uri
	 */
	public String getExercise_uri() {
		return exercise_uri;
	}

	/**
	 * @param exercise_uri
	 *            the exercise_uri to set
	 */
	public void setExercise_uri(String exercise_uri) {
		this.exercise_uri = exercise_uri;
	}

	/**
	 * @return the table_order
	 */
	public String getTable_order() {
		return table_order;
	}

	/**
	 * @param table_order
	 *            the table_order to set
	 */
	public void setTable_order(String table_order) {
		this.table_order = table_order;
	}

	/**
	 * @return the repetitions
	 */
	public String getRepetitions() {
		return repetitions;
	}

	/**
	 * @param repetitions
	 *            the repetitions to set
	 */
	public void setRepetitions(String repetitions) {
		this.repetitions = repetitions;
	}

	/**
	 * @return the roundNumber
	 */
	public int getRoundNumber() {
		return roundNumber;
	}

	/**
	 * @param roundNumber
	 *            the roundNumber to set
	 */
	public void setRoundNumber(int roundNumber) {
		this.roundNumber = roundNumber;
	}

	/**
	 * @return the letter
	 */
	public char getLetter() {
		return letter;
	}

	/**
	 * @param letter
	 *            the letter to set
	 */
	public void setLetter(char letter) {
		this.letter = letter;
	}

	/**
	 * Orders by round number; rounds with the same number compare equal.
	 */
	@Override
	public int compareTo(Round another) {
		return this.roundNumber < another.roundNumber ? -1 : (this.roundNumber == another.roundNumber ? 0 : 1);
	}

	/**
	 * Labels rounds in list order: any exercise whose URI contains "rest" (any case) gets 'X';
	 * each new exercise takes the next letter A to L, and a repeat reuses the letter of its first
	 * occurrence. For example, push, rest, squat, push gets A, X, B, A. A thirteenth distinct
	 * exercise throws because the alphabet list is empty. Rounds are changed in place and re-added
	 * to a new list.
	 */
	public static ArrayList<Round> setAlphabetLetters(ArrayList<Round> roundList) {
		ArrayList<Round> returnList = new ArrayList<Round>();
		ArrayList<Character> alphabet = new ArrayList<Character>(Arrays.asList('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L'));
		
		for(Round round: roundList){
			if(round.getExercise_uri().toLowerCase().contains("rest")){
				round.setLetter('X');
				returnList.add(round);
			}else{
				Round roundFromList = getRoundFromList(round.getExercise_uri(), returnList);
				if(roundFromList != null){
					round.setLetter(roundFromList.getLetter());
				}else{
					round.setLetter(alphabet.get(0));
					alphabet.remove(0);
				}
				returnList.add(round);
			}
		}
		
		
		return returnList;
	}

	/**
	 * Case-insensitive lookup of the first round with this URI; returns null when none matches.
	 */
	private static Round getRoundFromList(String exerciseUri, ArrayList<Round> roundList) {
		Round returnRound = null;
		for(Round round: roundList){
			if(round.getExercise_uri().equalsIgnoreCase(exerciseUri)){
				returnRound = round;
				break;
			}
		}
		return returnRound;
	}
}
