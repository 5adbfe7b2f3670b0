/*
 * Runs a pick-then-upload flow. onCreate opens the system chooser for any image type, and
 * onActivityResult reads the chosen content into memory and posts it to the asset service under
 * the authenticated customer's id. The callbacks then report the outcome and close the screen.
 * Every path that leaves onActivityResult, except a foreign request code, ends in finish, either
 * at once or from a callback.
 */
package elreno.view.described;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.common.Asset;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import elreno.manager.AuthenticationManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.MIMEType;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Lets the signed-in fan choose a picture on the device, through the system's picker, and saves it
 * in Fan360 as the profile picture that the profile hero shows. The screen closes once the
 * picture is saved, or when the fan chooses none.
 */
public class ProfileImagePickerActivity extends ElrenoActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    public int getContentResourceID() {
        return R.layout.profile_image_picker_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chooser opens only on a first start, so a screen recreated while the chooser is up
        // does not open a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(MIMEType.IMAGE_UNKNOWN.toString());
            startActivityForResult(Intent.createChooser(pick, getTitle()), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's own request code is handled here; any other result is left as the
        // superclass handled it.
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // A cancelled pick, or one without a content address, closes with no result set here, so
        // the opener gets the default RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Uri image = data.getData();
        RequestBody body;
        try {
            // The resolver's reported type labels the upload; when it reports none, the generic
            // image type is used instead.
            String type = getContentResolver().getType(image);
            body = RequestBody.create(MediaType.parse(type != null ? type : MIMEType.IMAGE_UNKNOWN.toString()), read(image));
        } catch (IOException e) {
            ElrenoLogger.showGenericError(this, e);
            finish();
            return;
        }
        // The indicator appears only once the bytes are read, so a read failure above closes the
        // screen without it ever showing.
        showProgress();
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitAssetService.class)
                .uploadProfileImage(AuthenticationManager.getInstance().getAuthenticatedCustomerId(this), body)
                .enqueue(ElrenoCallback.of(Asset.class)
                        .onSuccess((call, response) -> {
                            ElrenoLogger.showSuccess(this, R.string.profile_image_saved);
                            // RESULT_OK tells the opener that the picture changed; the failure
                            // path finishes without setting it.
                            setResult(RESULT_OK);
                            finish();
                        })
                        .onFailure((call, error) -> {
                            ElrenoLogger.showGenericError(this, error);
                            finish();
                        }));
    }

    /**
     * Buffers the whole picture in memory, 8192 bytes per read, and try-with-resources closes the
     * stream even when a read throws.
     */
    private byte[] read(Uri image) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(image)) {
            // openInputStream can return null, for example when the provider crashed, and turning
            // that into an IOException sends it down the same error-and-close path.
            if (in == null) {
                throw new IOException("No picture at " + image);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }
}
