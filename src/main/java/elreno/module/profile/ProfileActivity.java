package elreno.module.profile;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The fan's profile screen, which the settings' "Edit profile" link opens. The settings name it
 * only; the profile's own work gives it its content and its manifest entry.
 */
public class ProfileActivity extends AppCompatActivity {
}
