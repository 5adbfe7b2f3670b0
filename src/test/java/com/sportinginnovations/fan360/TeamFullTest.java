package com.sportinginnovations.fan360;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class TeamFullTest {

    @Test
    public void aTeamWithItsRosterSurvivesAnArgument() {
        TeamFull team = JsonUtil.fromJson("{\"id\":\"t1\",\"name\":{\"en\":\"Reds\"},\"shortName\":{\"en\":\"RED\"},"
                + "\"primaryAssetId\":\"a1\",\"divisionId\":\"d1\",\"players\":[{\"id\":\"p1\"},{\"id\":\"p2\"}]}",
                TeamFull.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("team", team);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TeamFull copy = parcel.readBundle(TeamFull.class.getClassLoader()).getParcelable("team");
        parcel.recycle();

        assertEquals("t1", copy.id);
        assertEquals("Reds", copy.name.get("en"));
        assertEquals("RED", copy.shortName.get("en"));
        assertEquals("a1", copy.primaryAssetId);
        assertEquals("d1", copy.divisionId);
        assertEquals(null, copy.conferenceId);
        assertEquals("p2", copy.players.get(1).id);
    }
}
