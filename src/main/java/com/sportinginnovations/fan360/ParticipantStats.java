package com.sportinginnovations.fan360;

/**
 * The full stats of one participant in one game. Each sport's stats extend it.
 */
public class ParticipantStats extends BaseParticipantStat {
}
