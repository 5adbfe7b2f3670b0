package com.sportinginnovations.fan360;

import java.util.Date;
import java.util.List;
import java.util.Map;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * A game that Fan360 keeps stats for: its localized name, start time and participants. The scores
 * list attaches the game's stats once loaded. Parcelable, so a stats screen can take it as an
 * extra.
 */
public class StatEvent implements JsonParcelable {

    public static final Creator<StatEvent> CREATOR = JsonUtil.parcelCreator(StatEvent.class);

    public String id;

    /**
     * The localized name: language code to text.
     */
    public Map<String, String> name;

    public Date displayStartTime;

    public List<Participant> participants;

    public GameStats gameStats;
}
