package elreno.java8;

import android.os.Bundle;

import java.util.function.Function;
import java.util.stream.Collector;

/**
 * Collectors for Android types that java.util.stream.Collectors lacks.
 */
public final class ElrenoCollectors {

    private ElrenoCollectors() {
    }

    /**
     * Collects elements into a Bundle of string extras; a later key replaces an earlier one.
     *
     * @param keyMapper   the extra's key of an element
     * @param valueMapper the extra's value of an element
     * @return the collector
     */
    public static <T> Collector<T, Bundle, Bundle> ofBundle(Function<? super T, String> keyMapper,
                                                            Function<? super T, String> valueMapper) {
        return Collector.of(Bundle::new,
                (bundle, element) -> bundle.putString(keyMapper.apply(element), valueMapper.apply(element)),
                (left, right) -> {
                    left.putAll(right);
                    return left;
                });
    }
}
