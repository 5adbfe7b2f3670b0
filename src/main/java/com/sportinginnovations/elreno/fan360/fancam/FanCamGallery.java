package com.sportinginnovations.elreno.fan360.fancam;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fan cam photos taken of the fan at one event.
 */
public class FanCamGallery {
    public String id;
    /** The gallery's name by language code, such as "en". */
    public Map<String, String> name;
    public Date date;
    public List<FanCamGalleryEntry> entries;
}
