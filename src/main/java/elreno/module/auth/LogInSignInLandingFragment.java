/*
 * Reads where to go after authentication and an optional message from its arguments, and shows the
 * message above sign-up and log-in buttons. Either button opens SignInSelectionActivity with the
 * stored destination and a flag saying which button was pressed. parseArguments fills the two
 * fields, and only onCreateView and the click handlers read them.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ElrenoNavigator;

public class LogInSignInLandingFragment extends BaseModuleFragment {

  /**
   * Intent to open once the user is authenticated. It stays null when neither key is in the
   * arguments and is passed on unchanged.
   */
  private Intent mAuthenticatedIntent;
  private String mLoginMessage;

  @Override
  public void parseArguments(Bundle bundle) {
    super.parseArguments(bundle);
    if (bundle != null) {
      if (bundle.containsKey(AuthActivity.AUTHENTICATED_INTENT)) {
        mAuthenticatedIntent = bundle.getParcelable(AuthActivity.AUTHENTICATED_INTENT);
      }

      // Checked after AUTHENTICATED_INTENT, so when both keys are present the deep link's intent
      // replaces it.
      if (bundle.containsKey(LogInSignInLandingActivity.AUTHENTICATED_DEEP_LINK)) {
        // Ordering matters because the deep link's intent overwrites the AUTHENTICATED_INTENT
        // value read just above.
        String deepLinkUrl = bundle.getString(LogInSignInLandingActivity.AUTHENTICATED_DEEP_LINK);
        mAuthenticatedIntent =
                ElrenoNavigator.generateInternalNavigationIntent(getActivity(), deepLinkUrl);
      }

      if (bundle.containsKey(LogInSignInLandingActivity.LOGIN_MESSAGE)) {
        mLoginMessage = bundle.getString(LogInSignInLandingActivity.LOGIN_MESSAGE);
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(
          LayoutInflater inflater,
          @Nullable ViewGroup container,
          @Nullable Bundle savedInstanceState
  ) {
    View view = inflater.inflate(R.layout.log_in_sign_in_landing_activity, container, false);

    Button signUpButton = view.findViewById(R.id.signUp);
    Button logInButton = view.findViewById(R.id.logIn);

    // false marks sign-up and true marks log-in; the value travels as IS_LOG_IN_KEY.
    signUpButton.setOnClickListener(v -> startSignInActivity(false));

    logInButton.setOnClickListener(v -> startSignInActivity(true));

    TextView loginMessage = view.findViewById(R.id.optionalLoginMessage);

    // A null or empty message leaves the view at its layout visibility.
    if (!TextUtils.isEmpty(mLoginMessage)) {
      loginMessage.setVisibility(View.VISIBLE);
      loginMessage.setText(mLoginMessage);
    }

    return view;
  }

  /**
   * The flag tells the next screen which flow to start, so pressing Log In sends
   * IS_LOG_IN_KEY=true along with the same AUTHENTICATED_INTENT value.
   */
  private void startSignInActivity(boolean logInKey) {
    Intent intent = new Intent(getActivity(), SignInSelectionActivity.class);
    intent.putExtra(AuthActivity.AUTHENTICATED_INTENT, mAuthenticatedIntent);
    intent.putExtra(AuthActivity.IS_LOG_IN_KEY, logInKey);
    startActivity(intent);
  }
}
