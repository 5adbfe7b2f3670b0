package com.sportinginnovations.fan360;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * One side of a stat event. {@link #detailId} is the id of the team behind it. Parcelable, as
 * part of a {@link StatEvent}.
 */
public class Participant implements JsonParcelable {

    public static final Creator<Participant> CREATOR = JsonUtil.parcelCreator(Participant.class);

    public String detailId;

    /** HOME or VISITOR, a {@link elreno.domain.TeamType}. */
    public String type;

    private String name;

    /**
     * @return The participant's display name, as Fan360 gives it
     */
    public String getParticipantName() {
        return name;
    }
}
