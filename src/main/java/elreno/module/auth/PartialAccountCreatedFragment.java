/*
 * Asks for an email address and tells a listener whether the typed address passes validation, so
 * the host can enable its action. The header text includes the branded team name. A skip link goes
 * back the same way the Back button does. The host reads the address with getEmail.
 */
package elreno.module.auth;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ProfileValidater;
import elreno.util.ResourceUtil;
import elreno.view.OnActionBarActionEnabledListener;

public class PartialAccountCreatedFragment extends BaseModuleFragment {

    private EditText mEmailAddress;
    private TextView mEmailDescription;
    private OnActionBarActionEnabledListener mListener;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.partial_account_created_fragment, container, false);

        mEmailAddress = view.findViewById(R.id.emailAddress);
        mEmailDescription = view.findViewById(R.id.emailDescription);
        view.findViewById(R.id.skipText).setOnClickListener(mSkipTextClicked);

        // afterViews needs both views found above, so it must run after they are assigned.
        afterViews();

        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void afterViews() {
        // The branded "team_name" string is filled into the explanation's format argument.
        mEmailDescription.setText(
                getString(
                        R.string.sign_up_partial_account_email_header_explanation,
                        ResourceUtil.getBrandedStringByName(getContext(), "team_name")
                )
        );

        // Watch when Email Address is changed
        mEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String emailAddress = mEmailAddress.getText().toString();
                // A blank address is rejected before validation runs, and the validator receives
                // the untrimmed text.
                if (TextUtils.isEmpty(emailAddress.trim())
                        || !ProfileValidater.isValidEmail(emailAddress)) {
                    disableSignIn();
                } else {
                    enableSignIn();
                }
            }
        });
    }

    public String getEmail() {
        return mEmailAddress.getText().toString();
    }

    public void setOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener) {
        mListener = listener;
    }

    /**
     * Skipping only triggers the activity's back behaviour; nothing is saved here.
     */
    private View.OnClickListener mSkipTextClicked =
            v -> getActivity().onBackPressed();

    /**
     * Unlike LoginFragment, no enabled state is kept here, so changes are only visible to a
     * listener that is already set.
     */
    protected void enableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(true);
        }
    }

    protected void disableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(false);
        }
    }
}
