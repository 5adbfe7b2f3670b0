package elreno.module.stats.core.domain;

import java.util.List;

/**
 * The touches of one kind (a bucket), with the colour that a stats map draws them in.
 *
 * @param <T> the touch
 * @param <S> the kind of touch
 */
public class BucketedTouchWrapper<T, S extends Enum<?>> {
    private final S mType;
    private final List<T> mPoints;
    private final int mColor;

    public BucketedTouchWrapper(S type, List<T> points, int color) {
        mType = type;
        mPoints = points;
        mColor = color;
    }

    public S getType() {
        return mType;
    }

    public List<T> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }
}
