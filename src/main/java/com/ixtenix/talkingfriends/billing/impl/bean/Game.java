/*
 * Carries the game id nested in UcLoginBean's game field.
 */
package com.ixtenix.talkingfriends.billing.impl.bean;

public class Game {
    private int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
