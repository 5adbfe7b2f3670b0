package com.sportinginnovations.elreno.fan360.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private static Subscription read(String id, int ordinality) {
        return JsonUtil.fromJson("{\"id\":\"" + id + "\",\"ordinality\":" + ordinality
                + ",\"defaultInd\":true,\"name\":{\"key\":\"" + id + "\",\"displays\":{\"en\":\"News\"}}}",
                Subscription.class);
    }

    @Test
    public void aTopicEqualsTheSameTopicFromAnotherListOnly() {
        assertEquals(read("news", 1), read("news", 2));
        assertEquals(read("news", 1).hashCode(), read("news", 2).hashCode());
        assertNotEquals(read("news", 1), read("goals", 1));
    }

    @Test
    public void aTopicListSurvivesAnIntentExtra() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("availableSubs", new ArrayList<>(Arrays.asList(read("news", 3))));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle copy = parcel.readBundle(Subscription.class.getClassLoader());

        ArrayList<Subscription> subscriptions = copy.getParcelableArrayList("availableSubs");
        assertEquals(read("news", 3), subscriptions.get(0));
        assertEquals(3, subscriptions.get(0).ordinality);
        assertTrue(subscriptions.get(0).defaultInd);
        assertEquals("News", subscriptions.get(0).name.displays.get("en"));
        parcel.recycle();
    }
}
