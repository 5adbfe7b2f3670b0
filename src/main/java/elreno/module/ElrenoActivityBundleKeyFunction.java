/*
 * Identity mapping for bundle keys, given as one shared instance; apply returns its input
 * unchanged, null included.
 */
package elreno.module;

import java.util.function.Function;

/**
 * Returns the bundle key unchanged.
 */
public final class ElrenoActivityBundleKeyFunction implements Function<String,String> {

	public static final ElrenoActivityBundleKeyFunction INSTANCE = new ElrenoActivityBundleKeyFunction();

	private ElrenoActivityBundleKeyFunction() {
	}

	@Override
	public String apply(String inputKey) {
		return inputKey;
	}
}
