/*
 * Full-screen photo viewer that hosts MediaPhotoViewFragment and feeds it the photo list, start
 * index and title from the launch extras. When more than one photo remains, a delete removes the
 * photo locally at once and shows an undo bar. The server delete is sent only when the bar is
 * dismissed without undo, and a failed request puts the photo back through the undo path. Deleting
 * the only photo instead asks to delete the whole gallery, sends the request at once and finishes
 * on success. Result code 20 returns the updated list to the caller, and result code 100 from the
 * thumbnail screen is passed straight through.
 */
package elreno.module.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.elreno.core.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.manager.AuthenticationManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.UndoBar;

/**
 * Activity that interacts with a {@link MediaPhotoViewFragment} to load Photos.
 */
public class MediaPhotoViewActivity extends ElrenoActivity {
    public final static String PHOTO_CONTENTS = "photos";
    public final static String CURRENT_INDEX = "mCurrentIndex";
    public final static String GALLERY_TITLE = "galleryTitle";
    public final static String HIDE_UP = "hideUp";

    private MediaPhotoViewFragment mPhotoViewFragment;

    private String mGalleryTitle;
    private ArrayList<Photo> mPhotos;
    private int mCurrentIndex = 0;
    private boolean mHideUp;
    /**
     * mLastDeletedPhoto and mLastDeletedIndex hold the most recent removal, so that it can be
     * undone or sent to the server.
     */
    private Photo mLastDeletedPhoto;
    private int mLastDeletedIndex;
    /**
     * Set by an undo click and read by the dismissal handler, which resets it once it has run.
     */
    private boolean mUndo;

    private UndoBar.OnUndoClickedListener mUndoClicked = new UndoBar.OnUndoClickedListener() {
        @Override
        public void onUndoClicked() {
            // Marks the deletion as undone so that the dismissal handler does not send the server
            // delete.
            mUndo = true;
            // Reinserting at the old index restores the original order: removing index 3 of 4
            // photos leaves 3 photos, and adding back at 3 gives 4 again in the same order.
            mPhotos.add(mLastDeletedIndex, mLastDeletedPhoto);
            mPhotoViewFragment.setPhotos(mPhotos);
            mPhotoViewFragment.setCurrentIndex((mLastDeletedIndex == mPhotos.size()) ?
                    mLastDeletedIndex - 1 : mLastDeletedIndex);
            // The result is reset with the restored list, so the caller does not keep the
            // shortened one.
            setResult(20, MediaUtil.generateGalleryUpdateIntent(mPhotos));
        }
    };

    private UndoBar.OnUndoBarDismissedListener mUndoDismissed = new UndoBar.OnUndoBarDismissedListener() {
        @Override
        public void onUndoBarDismissed() {
            if(!mUndo) {
                // A photo that is not deletable is only removed locally, and no request is made.
                if(!mLastDeletedPhoto.isDeletable()) {
                    return;
                }
                // Kept for this request, since a later deletion records its own photo.
                final Photo deletedPhoto = mLastDeletedPhoto;
                final int deletedIndex = mLastDeletedIndex;
                AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
                // With no AuthenticationManager instance, no request is sent and the photo stays
                // removed from the local list.
                if (authenticationManager != null) {
                    RetrofitAssetService retrofitAssetService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(MediaPhotoViewActivity.this, RetrofitAssetService.class);
                    retrofitAssetService.deleteFancamImage(authenticationManager.getAuthenticatedCustomerId(getBaseContext()),
                            mLastDeletedPhoto.getId())
                            .enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(MediaPhotoViewActivity.this) {
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // The captured removal is restored first, so the undo path
                                    // reinserts this photo and not a later one.
                                    mLastDeletedPhoto = deletedPhoto;
                                    mLastDeletedIndex = deletedIndex;
                                    mUndoClicked.onUndoClicked();
                                    ElrenoLogger.showGenericError(MediaPhotoViewActivity.this, t);
                                }

                                @Override
                                protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                                }
                            });
                }
            }
            mUndo = false;
        }
    };

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_photo);
    }

    @Override
    public int getContentResourceID() {
        return R.layout.media_photo_view_home;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // The fields are read only when at least one key is present. Each missing key then falls
        // back to null, 0 or false.
        if(extras != null &&
                (extras.containsKey(PHOTO_CONTENTS) || extras.containsKey(CURRENT_INDEX) ||
                 extras.containsKey(GALLERY_TITLE) || extras.containsKey(HIDE_UP))){
            mPhotos = extras.getParcelableArrayList(PHOTO_CONTENTS);
            mCurrentIndex = extras.getInt(CURRENT_INDEX, 0);
            mGalleryTitle = extras.getString(GALLERY_TITLE);
            mHideUp = extras.getBoolean(HIDE_UP, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        withTransparentToolbar(null, false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);

        // The hide-up flag removes the Up arrow from the action bar.
        if(mHideUp && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The fragment is declared in the layout. The start index is passed to it even when no
        // photos were given.
        mPhotoViewFragment = (MediaPhotoViewFragment)getSupportFragmentManager().findFragmentById(R.id.mediaPhotoViewFragment);
        if(mPhotos != null && mPhotos.size() > 0) {
            mPhotoViewFragment.setPhotos(mPhotos);
        }
        mPhotoViewFragment.setCurrentIndex(mCurrentIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up opens the thumbnail grid with the same list. The literal keys "photos" and
            // "title" must match what that screen reads. Its result code 100 is passed on by
            // onActivityResult.
            startActivityForResult(new Intent(this, MediaPhotoThumbnailsActivity.class)
                    .putParcelableArrayListExtra("photos", mPhotos)
                    .putExtra("title", mGalleryTitle), 0);
            return true;
        } else if (item.getItemId() == R.id.actionDelete && mPhotoViewFragment != null) {
            // A new deletion starts with no undo pending.
            mUndo = false;
            if(mPhotos == null || mPhotos.isEmpty()){
                return true;
            }
            int index = mPhotoViewFragment.getCurrentPosition();
            Photo delete = mPhotos.get(index);
            // When only one photo is left, deleting it means deleting the gallery, so a
            // confirmation dialog is shown and no undo bar.
            if(mPhotos.size() == 1){
                // show dialog for deleting the whole gallery
                showGalleryDeleteDialog(delete, index);
            }else{

                Photo removed = mPhotos.remove(index);
                UndoBar.makeBar(this, mUndoClicked, mUndoDismissed, R.string.my_events_photo_deleted);
                mPhotoViewFragment.setPhotos(mPhotos);
                // The shown index is clamped to the end of the list. Deleting index 4 of 5 photos
                // leaves 4, so 4 equals the size and index 3 is shown. Otherwise the next photo
                // moves into the same index.
                mPhotoViewFragment.setCurrentIndex((index == mPhotos.size()) ? index - 1 : index);
                // Code 20 gives the caller the list without the removed photo.
                setResult(20, MediaUtil.generateGalleryUpdateIntent(mPhotos));
                mLastDeletedPhoto = removed;
                mLastDeletedIndex = index;
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showGalleryDeleteDialog(final Photo photo, final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.media_photos_delete_title);
        builder.setMessage(R.string.media_photos_delete_gallery_text);
        builder.setNegativeButton(R.string.dialog_negative_cancel, null);
        builder.setPositiveButton(R.string.dialog_positive_ok, (DialogInterface dialogInterface, int whichButton) -> {
            // Any undo bar still showing is cleared before the gallery delete.
            UndoBar.cancel(this);
            mLastDeletedPhoto = photo;
            mLastDeletedIndex = index;
            // If the photo is not deletable, confirming does nothing further and the activity
            // stays open.
            if(!mLastDeletedPhoto.isDeletable()){
                return;
            }
            AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
            if(authenticationManager != null) {
                RetrofitAssetService retrofitAssetService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitAssetService.class);
                retrofitAssetService.deleteFancamImage(authenticationManager.getAuthenticatedCustomerId(this),
                        mLastDeletedPhoto.getId())
                        .enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(this) {
                            @Override
                            protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A gallery update made from a null list tells the caller that the
                                // gallery is gone. Finishing then returns to the caller.
                                setResult(20, MediaUtil.generateGalleryUpdateIntent(null));
                                finish();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // On failure the activity stays open and the photo is still
                                // listed.
                                ElrenoLogger.showGenericError(MediaPhotoViewActivity.this, t);
                            }
                        });
            }
        });
        builder.show();
    }

    /**
     * Forwards result code 100 from a started activity to the caller and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 100 is forwarded and closes this screen. Any other result leaves the viewer
        // open.
        if (resultCode == 100) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
