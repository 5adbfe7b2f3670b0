package com.sportinginnovations.fan360;

/**
 * The score of one recent game of a team, from that team's side.
 */
public class FormEntry {

    public Integer goalsFor;

    public Integer goalsAgainst;
}
