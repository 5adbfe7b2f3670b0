/*
 * Runs under Robolectric so that Bundle and Parcel really serialize. A StatEvent read from JSON is
 * put in a Bundle, written to a Parcel and read back, and must come out with the same fields.
 */
package com.sportinginnovations.fan360;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class StatEventTest {

    @Test
    public void anEventWithItsStatsSurvivesAnExtra() {
        StatEvent event = JsonUtil.fromJson("{\"id\":\"e1\",\"name\":{\"en\":\"Derby\"},"
                + "\"displayStartTime\":\"2024-05-01T18:30:00.000Z\","
                + "\"participants\":[{\"detailId\":\"t1\",\"name\":\"Reds\"},{\"detailId\":\"t2\",\"name\":\"Blues\"}],"
                + "\"gameStats\":{\"status\":\"POST_GAME\",\"homeTeamStatus\":{\"teamId\":\"t1\"}}}", StatEvent.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("StatEvent", event);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Reading must start where writing began; without rewinding, readBundle would start after
        // the written data.
        parcel.setDataPosition(0);
        // The class loader lets the Bundle rebuild StatEvent, which is not a framework class.
        StatEvent copy = parcel.readBundle(StatEvent.class.getClassLoader()).getParcelable("StatEvent");
        parcel.recycle();

        assertEquals("e1", copy.id);
        assertEquals("Derby", copy.name.get("en"));
        assertEquals(event.displayStartTime, copy.displayStartTime);
        assertEquals(1714588200000L, copy.displayStartTime.getTime());
        assertEquals("t2", copy.participants.get(1).detailId);
        assertEquals("Blues", copy.participants.get(1).getParticipantName());
        assertEquals(EventStatus.POST_GAME, copy.gameStats.status);
        assertEquals("t1", copy.gameStats.homeTeamStatus.teamId);
        // A team status absent from the JSON must stay null and not become an empty object.
        assertEquals(null, copy.gameStats.awayTeamStatus);
    }
}
