package elreno.module.media;

import android.text.TextUtils;

import com.sportinginnovations.elreno.fan360.common.DataValidator;

import java.util.Date;
import java.util.List;

import elreno.util.JsonUtil;

/**
 * One post of a social network, such as a tweet, as a media channel lists it: who posted it (or
 * reposted it), its text, its pictures, its video, when, and the post's own address.
 */
public class SocialMediaPostDescriptor implements DataValidator {
    public String id;
    public String username;
    public String handle;
    public String userIconLink;
    public String text;
    public Date date;
    /** How long ago it was posted, as the network words it, such as "2h"; shown instead of the date. */
    public String age;
    public boolean retweeted;
    public String retweetedBy;
    /** The picture shown with the post; an animated one (gif) or else the first of images takes its place. */
    public String image;
    public String gif;
    public List<String> images;
    /** The address of the post's video, or null. */
    public String video;
    /** The address of the post on its network. */
    public String link;

    /**
     * @return whether the post has an id, a text and an address to open
     */
    @Override
    public boolean hasValidData() {
        return !TextUtils.isEmpty(id) && text != null && !TextUtils.isEmpty(link);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SocialMediaPostDescriptor
                && JsonUtil.getGson().toJson(this).equals(JsonUtil.getGson().toJson(other));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
