package com.sportinginnovations.fan360;

import java.util.ArrayList;

/**
 * A gallery of the club's photos, with its title.
 */
public class PhotoGallery {
    public String name;
    public ArrayList<PhotoContent> photos;
}
