/*
 * Mutable card value holding key, suit, rank and a face-down flag, with comparisons and a
 * comma-separated text form. equal compares only key, while equalValue and equalSuitAndRank
 * compare suit and rank, so two card objects can match by one test and not the other.
 */
package com.game.good.cribbage;

import java.io.Serializable;

//カード1枚のデータ（キー、スート、ランク、反転状態）を保持するクラス
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;

	public final static int JOKER = -1;         //ジョーカー
    public final static int SUIT_SPADE   = 1;   //スペード
    public final static int SUIT_HEART   = 2;   //ハート
    public final static int SUIT_DIAMOND = 3;   //ダイヤ
    public final static int SUIT_CLUB    = 4;   //クラブ
	
	int key,suit,rank;
	boolean reverse;   //反転状態
   
	public void setKey(int val){key=val;}
	public void setSuit(int val){suit=val;}
	public void setRank(int val){rank=val;}
	public void setReverse(boolean val){reverse=val;}
	
    public int getKey(){return key;}
	public int getSuit(){return suit;}
	public int getRank(){return rank;}
	public boolean getReverse(){ return reverse;}
	
	/**
	 * A joker stores -1 in both suit and rank, and isJoker requires both.
	 */
	public void setJoker(){suit=JOKER; rank=JOKER;}
	public boolean isJoker(){return suit==JOKER && rank==JOKER;}
	
	public void copy(Card c){
		key=c.getKey();
		suit=c.getSuit();
		rank=c.getRank();
		reverse=c.getReverse();
	}
	public boolean equal(Card c){
		return c.getKey()==getKey();
	}
	public boolean equalValue(Card c){
		return c.getSuit()==getSuit() && c.getRank()==getRank();
	}
	public boolean equalSuitAndRank(int s,int r){
		return s==suit && r==rank;
	}
	public boolean isSameSuit(Card c){
		return c.getSuit()==getSuit();
	}
	public boolean isSameColor(Card c){
		return !isAltColor(c);
	}
	public boolean isFaceCard(){
		return rank==11 || rank==12 || rank==13;
	}
	/**
	 * Spades and clubs form one color and hearts and diamonds the other; two cards that both have
	 * the joker rank give false.
	 */
	public boolean isAltColor(Card c){
		boolean ret=false;
		if(c.getRank()==JOKER && getRank()==JOKER){
			return false;
		}
		if(c.getSuit()==SUIT_SPADE || c.getSuit()==SUIT_CLUB){
			if(getSuit()==SUIT_HEART || getSuit()==SUIT_DIAMOND){
				ret=true;
			}
		}else{
			if(getSuit()==SUIT_SPADE || getSuit()==SUIT_CLUB){
				ret=true;
			}
		}
		return ret;
	}
	public boolean isSameRank(Card c){
		return c.getRank()==getRank();
	}
	public boolean isNextRank(Card c){
		// True when this card is exactly one rank above c, e.g. c rank 4 and this rank 5.
		return (c.getRank()+1)==getRank();
	}
	public String getSeqString(){
		int reverseVal=0;
		if(reverse)reverseVal=1;
		
		// Writes key, suit, rank and 1 or 0 for face-down, e.g. key 5, suit 2, rank 12 face-down
		// gives 5,2,12,1; setSeqString reads the same order back.
		return ""+key+","+suit+","+rank+","+reverseVal;
	}
	public void setSeqString(String seq)throws NumberFormatException{
		String []val=seq.split(",");
		key=Integer.parseInt(val[0]);
		suit=Integer.parseInt(val[1]);
		rank=Integer.parseInt(val[2]);
		// Only 1 marks the card face-down; any other number clears the flag, and a non-integer
		// field throws NumberFormatException.
		if(Integer.parseInt(val[3])==1){
			reverse=true;
		}else{
			reverse=false;
		}
		
	}
	public void setSeqStringWithReverse(String seq,boolean rev)throws NumberFormatException{
		String []val=seq.split(",");
		key=Integer.parseInt(val[0]);
		suit=Integer.parseInt(val[1]);
		rank=Integer.parseInt(val[2]);
		// The fourth field is not read, so three fields are enough; rev sets the flag instead.
		reverse=rev;
	}
	
}
