/*
 * Tests equality and missing children for lists of RelatedOrgListDisplayGroup read through the
 * app's Gson.
 */
package com.sportinginnovations.elreno.fan360.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

import elreno.util.JsonUtil;

public class RelatedOrgListDisplayGroupTest {

    /**
     * The first group has a parent and two children, the first child's id coming from %s; the
     * second has only a header and no children key.
     */
    private static final String GROUPS = "[{\"parentId\":\"p\",\"parentName\":\"Soccer\",\"children\":"
            + "[{\"id\":\"%s\"},{\"id\":\"b\"}]},{\"orgListHeader\":\"Other\"}]";

    /**
     * The TypeToken carries the List's element type, which is erased at runtime, so Gson builds
     * group objects and not maps.
     */
    private static List<RelatedOrgListDisplayGroup> read(String firstChildId) {
        return JsonUtil.getGson().fromJson(String.format(GROUPS, firstChildId),
                new TypeToken<List<RelatedOrgListDisplayGroup>>() { }.getType());
    }

    @Test
    public void theSameGroupingReadTwiceIsEqualAndAChangedChildIsNot() {
        assertEquals(read("a"), read("a"));
        assertEquals(read("a").hashCode(), read("a").hashCode());
        // Only one child id differs, so equality must compare the children.
        assertNotEquals(read("a"), read("c"));
    }

    @Test
    public void aGroupWithoutChildrenHasAnEmptyList() {
        assertTrue(read("a").get(1).getChildren().isEmpty());
    }
}
