/*
 * Shows an auto-complete field that lists the config's colour keys in sorted order and reports the
 * chosen key to the host through OnSeatSelectedListener. The config reaches the fragment as a
 * Parcelable argument set by newInstance, and onCreateView reads its message, hint and colours.
 * Tapping a suggestion or pressing Done calls setSeatSelected, which notifies the listener and
 * hides the keyboard. On resume the field takes focus and its dropdown and keyboard are opened. If
 * focus arrives before the view is attached to a window, the dropdown is opened once it attaches.
 */
package elreno.module.lightUp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import java.util.List;
import java.util.stream.Collectors;

import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;

public class LightUpPickerFragment extends BaseModuleFragment implements AdapterView.OnItemClickListener {
    /**
     * Set from the arguments and read without a null check in onCreateView, so it must be parsed
     * before the view is built.
     */
    private LightUpConfig mConfig;
    private AutoCompleteTextView mSeatSelector;
    private OnSeatSelectedListener mListener;

    public static LightUpPickerFragment newInstance(LightUpConfig config) {
        LightUpPickerFragment fragment = new LightUpPickerFragment();
        Bundle args = new Bundle();
        args.putParcelable(LightUpActivity.CONFIG_KEY, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);

        if (arguments != null && arguments.containsKey(LightUpActivity.CONFIG_KEY)) {
            mConfig = arguments.getParcelable(LightUpActivity.CONFIG_KEY);
            // The analytics screen name is sent only when the config has a non-empty one.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.getGaSelectionScreenName())) {
                FirebaseAnalyticsManager.getInstance(getContext())
                                        .setFirebaseCurrentScreen(getActivity(),
                                                                  mConfig.getGaSelectionScreenName());
            }
            // An error appears only when the key is present but holds no config. When the key is
            // absent, nothing is reported.
            if (mConfig == null) {
                ElrenoLogger.showGenericError(getContext(), "Cannot show light up picker as no valid config found");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_light_up_picker, container, false);
        TextView selectionText = view.findViewById(R.id.selectionText);
        mSeatSelector = view.findViewById(R.id.filter);

        selectionText.setText(mConfig.getSelectionMessage());
        mSeatSelector.setHint(mConfig.getSelectionHint());
        Context context = mSeatSelector.getContext();
        // Keys are sorted as strings, not as numbers. For example, B2, A1 and A10 are listed as
        // A1, A10, B2.
        List<String> colors = mConfig.getColors()
                                     .stream()
                                     .map(LightUpColor::getKey)
                                     .sorted()
                                     .collect(Collectors.toList());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                                                                android.R.layout.simple_spinner_dropdown_item,
                                                                colors);
        mSeatSelector.setAdapter(adapter);
        mSeatSelector.setThreshold(1); // only suggest after 1 char entered
        mSeatSelector.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done takes the adapter's first entry, which reflects the current filter. For
                // example, typing A with keys A1, A10 and B2 picks A1. If the filtered list is
                // empty, the first key from the config's own unsorted collection is used instead.
                setSeatSelected(adapter.isEmpty()
                                           ? mConfig.getColors().iterator().next().getKey()
                                           : adapter.getItem(0));
                // Returning true consumes the Done action so that the default editor handling does
                // not run. Other actions return false and pass through.
                return true;
            }
            return false;
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSeatSelector.setOnItemClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();
        // Posting makes the focus request run on a later pass of the UI message queue rather than
        // during onResume itself.
        mSeatSelector.post(() -> mSeatSelector.requestFocus());
        // Any touch opens the full dropdown. Returning false still lets the field handle the touch
        // as usual.
        mSeatSelector.setOnTouchListener((v, event) -> {
            if (v instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) v).showDropDown();
            }
            return false;
        });
        mSeatSelector.setOnFocusChangeListener((view, hasFocus) -> {
            // When view gains focus, show the dropdown and the keyboard
            if (hasFocus) {
                // When the view is already attached, the dropdown and keyboard open at once. When
                // it is not, opening the dropdown waits for attach, and the keyboard is forced
                // through the window's soft-input mode instead.
                if (view.isAttachedToWindow() && view instanceof AutoCompleteTextView) {
                    ((AutoCompleteTextView) view).showDropDown();
                    showKeyboard(view);
                } else if (!view.isAttachedToWindow()) {
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            ((AutoCompleteTextView) view).showDropDown();
                            if (getActivity() != null) {
                                getActivity().getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                        @Override
                        public void onViewDetachedFromWindow(View view) {}
                    });
                }
            }
        });
        // Opens the dropdown directly when the field is already attached, which covers the case
        // where focus does not change and so the focus listener never fires.
        if (mSeatSelector.isAttachedToWindow()) {
            mSeatSelector.showDropDown();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSeatSelectedListener. Otherwise attaching fails with a
        // ClassCastException that names the host.
        try {
            mListener = ((OnSeatSelectedListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSeatSelectedListener to contain a " + getClass().getSimpleName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are colour keys, so the item is cast to String.
        setSeatSelected((String) parent.getItemAtPosition(position));
    }

    private void setSeatSelected(String seat) {
        // The listener is set in onAttach. If it is null, nothing is reported and the keyboard is
        // left as it is.
        if (mListener != null) {
            mListener.onSeatSelected(seat);
            hideKeyboard(mSeatSelector);
        }
    }
}
