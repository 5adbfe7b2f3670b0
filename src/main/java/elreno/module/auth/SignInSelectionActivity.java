package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.sportinginnovations.elreno.core.R;

/**
 * Where the fan picks the way to log in or to sign up, as chosen on the landing. This build offers
 * Fan360's own email and password, which goes on to LoginActivity with what this screen was given.
 */
public class SignInSelectionActivity extends AuthActivity {

    @Override
    public int getContentResourceID() {
        return R.layout.sign_in_selection_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(isLogIn() ? R.string.sign_in_title : R.string.sign_up_title);
        Button email = findViewById(R.id.emailSignIn);
        email.setText(isLogIn() ? R.string.sign_in_with_email : R.string.sign_up_with_email);
        email.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class).putExtras(getIntent())));
    }
}
