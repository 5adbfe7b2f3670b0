package elreno.module.main;

/**
 * The last page of an onboarding pager: the terms that the fan agrees to by going on, with a
 * title, a text and a line leading to the full terms (a link in it opens them).
 */
public class ElrenoTermsInstructionsFragment extends ElrenoInstructionsFragment {

    /**
     * @param titleId    the title's string
     * @param textId     the terms' string
     * @param readMoreId the string leading to the full terms
     * @return the page
     */
    public static ElrenoTermsInstructionsFragment getInstance(int titleId, int textId, int readMoreId) {
        return withArguments(new ElrenoTermsInstructionsFragment(), READ_MORE_KEY, readMoreId, titleId, textId);
    }
}
