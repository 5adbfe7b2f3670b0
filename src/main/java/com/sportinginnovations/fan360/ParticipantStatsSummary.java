package com.sportinginnovations.fan360;

/**
 * The summed stats of one participant over a game or a season, with the team it belongs to. Each
 * sport's summaries extend it.
 */
public class ParticipantStatsSummary extends BaseParticipantStat {

    public Team team;
}
