package elreno.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import java.util.function.Consumer;

import elreno.ElrenoConfig;

/**
 * Finds the app's resources by name, for texts and icons that Fan360 or a screen names, such as
 * a push message type's title or a venue category's icon. Each build carries its brand's
 * resources under these names.
 */
public final class ResourceUtil {

    /**
     * How long each frame of the audio animation shows, in milliseconds.
     */
    private static final int AUDIO_FRAME_DURATION = 300;

    /**
     * Kinds of resources looked up by name.
     */
    public enum ResourceType {
        DRAWABLE("drawable"),
        STRING("string");

        private final String mDefType;

        ResourceType(String defType) {
            mDefType = defType;
        }
    }

    private ResourceUtil() {
    }

    /**
     * @param context a context of the app
     * @param name    the resource's name
     * @param type    the resource's kind
     * @return the resource, or 0 when the app has none of that name
     */
    public static int getBrandedResourceIdByName(Context context, String name, ResourceType type) {
        return context.getResources().getIdentifier(name, type.mDefType, context.getPackageName());
    }

    /**
     * @param context a context of the app
     * @param name    the string's name
     * @return the string, or null when the app has none of that name
     */
    public static String getBrandedStringByName(Context context, String name) {
        int id = getBrandedResourceIdByName(context, name, ResourceType.STRING);
        return id == 0 ? null : context.getString(id);
    }

    /**
     * @param context a context of the app
     * @param value   an icon's name as Fan360 gives it, such as "pointyflag", or null
     * @return the icon's drawable, or 0 when the app has none of that name
     */
    public static int getGalleryIconFromStringValue(Context context, String value) {
        return TextUtils.isEmpty(value) ? 0 : getBrandedResourceIdByName(context, value, ResourceType.DRAWABLE);
    }

    /**
     * Builds the animation that marks audio as playing: the brand's call-to-action colour and its
     * highlight in turn, repeating.
     *
     * @param context  a context of the app
     * @param listener receives the animation, not yet started
     */
    public static void buildDefaultAudioAnimation(Context context, Consumer<AnimationDrawable> listener) {
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(ElrenoConfig.callToActionColor(context)), AUDIO_FRAME_DURATION);
        animation.addFrame(new ColorDrawable(ElrenoConfig.callToActionHighlight(context)), AUDIO_FRAME_DURATION);
        animation.setOneShot(false);
        listener.accept(animation);
    }
}
