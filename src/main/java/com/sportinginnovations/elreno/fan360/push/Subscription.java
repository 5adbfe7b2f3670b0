package com.sportinginnovations.elreno.fan360.push;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;

import java.util.Objects;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * A push topic that the device can subscribe to. Topics are listed by ordinality, lowest first,
 * and defaultInd marks the ones that "All" turns on.
 */
public class Subscription implements JsonParcelable {

    /**
     * Reads a subscription back from the JSON that writeToParcel stored.
     */
    public static final Creator<Subscription> CREATOR = JsonUtil.parcelCreator(Subscription.class);

    public String id;
    public ReferenceTerm<String> name;
    public int ordinality;
    public boolean defaultInd;
    /** The id of the organization whose topic this is. */
    public String organizationId;

    /**
     * Two subscriptions are the same topic when their ids are equal, so a topic in the subscribed
     * list matches the same topic in the available list.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Subscription && Objects.equals(id, ((Subscription) o).id);
    }

    /**
     * Hash of the id, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
