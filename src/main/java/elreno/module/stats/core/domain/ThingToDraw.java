package elreno.module.stats.core.domain;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Points that a stats map draws with one bitmap, tinted with one colour (0 keeps the last tint).
 */
public class ThingToDraw<T> {
    public List<T> points;
    public int color;
    public Bitmap bitmap;
}
