package elreno.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;

/**
 * One page of an onboarding pager: a picture, a title and a text, each given as a resource; a
 * resource of 0 leaves its view out.
 */
public class ElrenoInstructionsFragment extends BaseModuleFragment {

    static final String IMAGE_KEY = "image";
    static final String TITLE_KEY = "title";
    static final String TEXT_KEY = "text";
    static final String READ_MORE_KEY = "readMore";

    /**
     * Told when the fan has gone through an onboarding.
     */
    public interface OnInstructionsCompletedListener {

        /**
         * The fan has gone through the onboarding.
         */
        void onInstructionsCompleted();
    }

    /**
     * @param imageId the picture's drawable
     * @param titleId the title's string
     * @param textId  the text's string
     * @return the page
     */
    public static ElrenoInstructionsFragment getInstance(int imageId, int titleId, int textId) {
        return withArguments(new ElrenoInstructionsFragment(), IMAGE_KEY, imageId, titleId, textId);
    }

    static <T extends ElrenoInstructionsFragment> T withArguments(T fragment, String lastKey, int lastId,
                                                                 int titleId, int textId) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE_KEY, titleId);
        arguments.putInt(TEXT_KEY, textId);
        arguments.putInt(lastKey, lastId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elreno_instructions_fragment, container, false);
        Bundle arguments = requireArguments();
        int imageId = arguments.getInt(IMAGE_KEY);
        ImageView image = view.findViewById(R.id.instructionsImage);
        if (imageId != 0) {
            image.setImageResource(imageId);
        } else {
            image.setVisibility(View.GONE);
        }
        show(view.findViewById(R.id.instructionsTitle), arguments.getInt(TITLE_KEY));
        show(view.findViewById(R.id.instructionsText), arguments.getInt(TEXT_KEY));
        show(view.findViewById(R.id.instructionsReadMore), arguments.getInt(READ_MORE_KEY));
        return view;
    }

    private static void show(TextView view, int stringId) {
        if (stringId != 0) {
            view.setText(stringId);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
