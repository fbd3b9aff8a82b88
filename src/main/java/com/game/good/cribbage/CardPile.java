/*
 * Card stack over an ArrayList whose last element is the top. Top, bottom and pop reads on an
 * empty pile return null rather than throwing. The ByIndex methods work on the part from a given
 * position up to the top. getSeqString and setSeqString convert the pile to and from text by
 * joining each card's comma form with colons.
 */
package com.game.good.cribbage;

import java.io.Serializable;
import java.util.ArrayList;

//カードの山を表すクラス。カードの参照と積み上げ・取り出しのメソッドを持つ
public class CardPile implements Serializable
{
	private static final long serialVersionUID = 1L;

	ArrayList<Card> data=new ArrayList<Card>();   //積まれたカード（末尾が一番上）
	
	public Card getTopCard(){
		return data.size()==0 ? null : data.get(data.size()-1);   //一番上のカード
	}
	public Card getBottomCard(){
		return data.size()==0 ? null : data.get(0);      //一番下のカード
	}
	public Card[] getCardList(){
		return data.toArray(new Card[0]);
	}
	public Card[] getCardListByIndex(int index){
		ArrayList<Card> list = new ArrayList<Card>();
		
		for(int i=index;i<data.size();i++){
			Card c = data.get(i);
			list.add(c);   //index以降のカードを加える
		}
		return list.toArray(new Card[0]);   //配列にして返す
	}
	public Card popCard(){    //一番上のカードを取り出す
		Card card;
		if(data.size()==0){   //積まれたカードがないとき 
			card=null;       // nullで返す
		}else{
			card=data.get(data.size()-1);
			data.remove(data.size()-1);
		}
		return card;
	}
	public Card[] popCardList(){
		Card[] list = data.toArray(new Card[0]);
		data.clear();
		return list;
	}
	public Card[] popCardListByIndex(int index){
		Card[] list = getCardListByIndex(index);
		// Removes from the top down to index, so each removal leaves the lower positions
		// unshifted.
		for(int i=data.size()-1;i>=index;i--){
			data.remove(i);
		}
		return list;
	}
	public Card popBottomCard(){
		Card card;
		if(data.size()==0){
			card=null;
		}else{
			card=data.get(0);
			data.remove(0);
		}
		return card;
	}
	public void pushCard(Card c){
		data.add(c);    //カードを積み上げる
	}
	public void pushCardList(Card[] list){
		for(int i=0;i<list.length;i++){
			data.add(list[i]); //カード配列を積み上げる
		}
	}
	public void removeCard(int index){
		data.remove(index);
	}
	public int size(){
		return data.size();   //積まれたカードの枚数
	}
	public void clear(){   
		data.clear();
	}
	
	/**
	 * Appends new Card objects copied field by field, so the two piles share no Card instances;
	 * cards already here stay below the copies.
	 */
	public void copy(CardPile pile){       //指定された山のカードを複製して積む
		Card[] list=pile.getCardList();
		for(int i=0;i<list.length;i++){
			Card c = new Card();
			c.copy(list[i]);
			pushCard(c);
		}
	}
	/**
	 * Sizes must match, then cards are compared position by position by key only.
	 */
	public boolean equal(CardPile pile){   //同じカードの並びか確認する
		boolean ret=false;
		if(pile.size()==size()){
			Card[] card1 = pile.getCardList();
			Card[] card2 = getCardList();
			for(int i=0;i<card1.length;i++){
				if(!card1[i].equal(card2[i])){
					return ret;
				}
			}
			ret=true;
		}
		return ret;
	}
	
	public String getSeqString(){
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<data.size();i++){
			buf.append(data.get(i).getSeqString());
			// No colon follows the last card, e.g. two cards give 1,1,1,0:2,3,5,1.
			if(i!=data.size()-1){
				buf.append(":");
			}
		}
		
		return buf.toString();
	}


	public void setSeqString(String seq)throws NumberFormatException{
		// Replaces the list; a blank or all-space string leaves the pile empty instead of parsing
		// a card from it.
		data = new ArrayList<Card>();
		if(!"".equals(seq.trim())){
			String []val = seq.split(":");
			for(int i=0;i<val.length;i++){
				Card c = new Card();
				c.setSeqString(val[i]);
				data.add(c);
			}
		}
	}
	
}
