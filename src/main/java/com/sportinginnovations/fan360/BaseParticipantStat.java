package com.sportinginnovations.fan360;

/**
 * Common base of the stats of one participant, a team or a player. Player stats are keyed by
 * {@link #playerId}.
 */
public abstract class BaseParticipantStat {

    public String playerId;
}
