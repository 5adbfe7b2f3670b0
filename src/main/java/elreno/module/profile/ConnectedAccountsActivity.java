package elreno.module.profile;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen of the fan's social connections, which the settings' "Connected accounts" link
 * opens. The settings name it only; the profile's own work gives it its content and its manifest
 * entry.
 */
public class ConnectedAccountsActivity extends AppCompatActivity {
}
