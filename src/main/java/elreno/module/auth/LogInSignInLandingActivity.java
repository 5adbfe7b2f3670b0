/*
 * Hosts the auth landing fragment in a single container and passes the launching intent's extras
 * to it as arguments. The startup flag is read from extras in parseExtras and later checked in two
 * places. onPostCreate uses it to hide the Up arrow. onCreateOptionsMenu uses it to add a menu
 * whose skip item opens SkipActivity.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sportinginnovations.elreno.core.R;

public class LogInSignInLandingActivity extends AuthActivity {

  /**
   * When true in the extras, the landing screen treats the launch as app startup: Up is hidden and
   * the skip menu is shown.
   */
  public static final String IS_APPLICATION_STARTUP = "IsApplicationStartup";
  public static final String LOGIN_MESSAGE = "SpecialMagicalMessage";
  public static final String AUTHENTICATED_DEEP_LINK = "authDeepLink";
  private boolean mIsApplicationStartup;

  @Override
  public int getContentResourceID() {
    return R.layout.activity_fragment_container;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Fragment auth = new LogInSignInLandingFragment();
    // The fragment gets the extras as they are, so it can read AUTHENTICATED_DEEP_LINK and
    // LOGIN_MESSAGE from its arguments.
    auth.setArguments(getIntent().getExtras());

    // A recreated activity keeps the fragment that it restored.
    if (savedInstanceState == null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.fragmentContainer, auth);
      transaction.commit();
    }

    withTransparentToolbar(findViewById(R.id.fragmentContainer), false);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    if (getSupportActionBar() != null) {
      // Up is turned off only on startup; on other launches the action bar keeps whatever the base
      // class set.
      if(mIsApplicationStartup) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      }
    }

  }

  @Override
  public void parseExtras(Bundle bundle) {
    super.parseExtras(bundle);

    if(bundle != null){
      if(bundle.containsKey(IS_APPLICATION_STARTUP)){
        // The field starts false and changes only when the key is present.
        mIsApplicationStartup = bundle.getBoolean(IS_APPLICATION_STARTUP, false);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {


    if(mIsApplicationStartup){
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.sign_in_selection_menu, menu);
    }

    // Returning true still shows the menu, which stays empty on non-startup launches.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    if (item.getItemId() == R.id.skip) {
      startActivity(new Intent(this, SkipActivity.class));

      return true;
    }
    // Other items, such as Up, go to the base handling.
    return super.onOptionsItemSelected(item);
  }
}
