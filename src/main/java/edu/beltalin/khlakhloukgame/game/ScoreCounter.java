/*
 * Keeps nine integer slots with getters and setters, a sum of some of them, and a reset that
 * zeroes all slots and the sum.
 */
package edu.beltalin.khlakhloukgame.game;

public class ScoreCounter {
	private int first =0;
	private int second =0;
	private int third =0;
	private int fourth =0;
	private int fifth =0;
	private int sixth =0;
	private int seventh =0;	
	private int eighth =0;
	private int ninth =0;
	
	private long sum;
	
	
	public long computeSum() {
		// Only the first six slots are added; the seventh to ninth are stored but left out. The
		// addition runs in int and is only then widened to the long sum, so 1, 2, 3, 4, 5, 6 gives
		// 21.
		sum=first+second+third+fourth+fifth+sixth;
		return sum;
		
	}
	public void setFirst(int first) {
		this.first = first;
	}
	public void reset() {
		first=0;
		second=0;
		third=0;
		fourth=0;
		fifth=0;
		sixth=0;
		seventh=0;	
		eighth=0;
		ninth=0;
		sum=0;
	}
	public void setSecond(int second) {
		this.second = second;
	}
	public int getFirst() {
		return first;
	}
	public void setThird(int third) {
		this.third = third;
	}
	public int getSecond() {
		return second;
	}
	public void setFourth(int fourth) {
		this.fourth = fourth;
	}
	public int getThird() {
		return third;
	}
	public void setFifth(int fifth) {
		this.fifth = fifth;
	}
	public int getFourth() {
		return fourth;
	}
	public void setSixth(int sixth) {
		this.sixth = sixth;
	}
	public int getFifth() {
		return fifth;
	}
	public void setSeventh(int seventh) {
		this.seventh = seventh;
	}
	public int getSixth() {
		return sixth;
	}
	public void setEighth(int eighth) {
		this.eighth = eighth;
	}
	public int getSeventh() {
		return seventh;
	}
	public void setNinth(int ninth) {
		this.ninth = ninth;
	}
	public int getEighth() {
		return eighth;
	}
	public int getNinth() {
		return ninth;
	}
	
}
