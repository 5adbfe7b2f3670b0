/*
 * Tests that SoccerTeamStatsSummary JSON fills the team id, the nested team and the list of recent
 * form.
 */
package com.sportinginnovations.fan360;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import elreno.util.JsonUtil;

public class SoccerTeamStatsSummaryTest {

    @Test
    public void theTeamListFindsTheTeamIdOnTheSummaryClassItself() throws Exception {
        SoccerTeamStatsSummary summary = JsonUtil.fromJson("{\"teamId\":\"t1\",\"team\":{\"id\":\"t1\",\"leagueId\":\"l1\"},"
                + "\"wins\":3,\"form\":[{\"goalsFor\":2,\"goalsAgainst\":1}]}", SoccerTeamStatsSummary.class);

        // StatsTeamListAdapter reads the id with getDeclaredField, which skips superclasses.
        assertEquals("t1", SoccerTeamStatsSummary.class.getDeclaredField("teamId").get(summary));
        // Nested objects and lists are read as well: the team's league id and each form entry's
        // goals.
        assertEquals("l1", summary.team.leagueId);
        assertEquals(Integer.valueOf(1), summary.form.get(0).goalsAgainst);
    }
}
