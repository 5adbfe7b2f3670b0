/*
 * Tests that a Subscription's equality and hash follow the topic's id and ignore its place in a
 * list.
 */
package com.sportinginnovations.elreno.fan360.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import elreno.util.JsonUtil;

public class SubscriptionTest {

    private static Subscription read(String id, int ordinality) {
        return JsonUtil.fromJson("{\"id\":\"" + id + "\",\"ordinality\":" + ordinality
                + ",\"defaultInd\":true,\"name\":{\"key\":\"" + id + "\",\"displays\":{\"en\":\"News\"}}}",
                Subscription.class);
    }

    @Test
    public void aTopicEqualsTheSameTopicFromAnotherListOnly() {
        // Ordinality 1 and 2 with the same id must still be equal and hash alike, while different
        // ids must not be equal.
        assertEquals(read("news", 1), read("news", 2));
        assertEquals(read("news", 1).hashCode(), read("news", 2).hashCode());
        assertNotEquals(read("news", 1), read("goals", 1));
    }
}
