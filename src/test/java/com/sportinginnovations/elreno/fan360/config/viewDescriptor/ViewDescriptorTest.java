/*
 * Tests reading a page of view descriptors from JSON. Each row becomes the class its type names,
 * an unknown type becomes a plain ViewDescriptor, and the page survives being written and read
 * again. hasContentChanged and hasValidData are checked against the data that each row needs.
 */
package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import org.junit.Test;

import java.util.Collections;

import elreno.util.JsonUtil;

public class ViewDescriptorTest {

    /**
     * A profile hero, a poll row with fields that only PollCommRowDescriptor has, and a row of an
     * unknown type.
     */
    private static final String PAGE = "{\"heroDescriptor\":{\"id\":\"h\",\"type\":\"PROFILE_HERO\",\"person\":{\"name\":{\"en\":\"Ana\"}}},"
            + "\"viewDescriptors\":[{\"id\":\"p\",\"type\":\"POLL_COMM_ROW\",\"isClosed\":true,\"nextToken\":\"n2\","
            + "\"status\":{\"key\":\"RESPONDED\"},\"answers\":[{\"id\":\"a\",\"description\":{\"en\":\"Yes\"}}]},"
            + "{\"id\":\"x\",\"type\":\"NOT_A_TYPE\"}]}";

    private static ViewDescriptorConfig readPage(String json) {
        return JsonUtil.fromJson(json, ViewDescriptorConfig.class);
    }

    @Test
    public void rowsAreReadAsTheClassOfTheirTypeAndWrittenWhole() {
        ViewDescriptorConfig page = readPage(PAGE);

        assertEquals("Ana", ((ProfileHeroDescriptor) page.heroDescriptor).person.name.get("en"));
        // The cast succeeds only if the type field chose the subclass.
        PollCommRowDescriptor poll = (PollCommRowDescriptor) page.viewDescriptors.get(0);
        assertTrue(poll.isClosed);
        assertEquals("n2", poll.nextToken);
        assertSame(CustomerCommunicationStatusTypeCode.RESPONDED, poll.status.key);
        assertEquals("a", poll.answers.get(0).id);
        // An unknown type gives a plain descriptor without a type, which the page drops.
        ViewDescriptor unknown = page.viewDescriptors.get(1);
        assertSame(ViewDescriptor.class, unknown.getClass());
        assertNull(unknown.type);
        assertFalse(unknown.hasValidData());

        // The page is written with the same Gson and read back; the cast to the poll class must
        // still work, so the type is written out as well.
        ViewDescriptorConfig again = readPage(JsonUtil.getGson().toJson(page));
        assertTrue(((PollCommRowDescriptor) again.viewDescriptors.get(0)).isClosed);
    }

    @Test
    public void contentChangesOnlyWhenTheContentDiffers() {
        ViewDescriptor poll = readPage(PAGE).viewDescriptors.get(0);

        // Two reads of the same JSON must neither count as changed nor hash differently, while
        // changing one answer's text must count as changed.
        assertFalse(poll.hasContentChanged(readPage(PAGE).viewDescriptors.get(0)));
        assertEquals(poll.hashCode(), readPage(PAGE).viewDescriptors.get(0).hashCode());
        assertTrue(poll.hasContentChanged(readPage(PAGE.replace("Yes", "No")).viewDescriptors.get(0)));
        // Comparing with null counts as a change.
        assertTrue(poll.hasContentChanged(null));
    }

    @Test
    public void rowsNeedTheDataThatTheirViewsShow() {
        ViewDescriptorConfig page = readPage(PAGE);
        assertTrue(page.heroDescriptor.hasValidData());
        ProfileHeroDescriptor noPerson = (ProfileHeroDescriptor) page.heroDescriptor;
        // Without a person, a profile hero is invalid.
        noPerson.person = null;
        assertFalse(noPerson.hasValidData());
        ViewDescriptor noId = page.viewDescriptors.get(0);
        // An empty id also makes a row invalid.
        noId.id = "";
        assertFalse(noId.hasValidData());

        ActionableEventListDescriptor scoreboard = new ActionableEventListDescriptor();
        scoreboard.id = "s";
        scoreboard.type = ViewType.ACTIONABLE_SCOREBOARD;
        ActionableEventDescriptor event = new ActionableEventDescriptor();
        event.secondButton = new ButtonDescriptor();
        scoreboard.events = Collections.singletonList(event);
        // A scoreboard event whose second button has no navigation value makes the whole list
        // invalid, and giving the button one makes it valid.
        assertFalse(scoreboard.hasValidData());
        event.secondButton.navigationValue = "elreno://event?id=1";
        assertTrue(scoreboard.hasValidData());
    }
}
