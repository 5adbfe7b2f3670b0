package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Photo;
import com.sportinginnovations.fan360.PhotoGallery;

import java.util.ArrayList;

import elreno.ElrenoConfig;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * The thumbnails of a gallery, given as its photos ("photos", "title") or, from the deep link
 * elreno://photoGallery?galleryId=…, loaded from Fan360 (of the organization "orgId", else the
 * club). A gallery changed in the photo viewer is shown as it now is, and handed back.
 */
public class MediaPhotoThumbnailsActivity extends ElrenoActivity {
    private static final String PHOTOS = "photos";
    private static final String TITLE = "title";
    private static final String GALLERY_ID = "galleryId";
    private static final String ORG_ID = "orgId";

    private ArrayList<Photo> mPhotos;
    private String mTitle;
    private String mGalleryId;
    private String mOrgMnemonic;
    private MediaPhotoThumbnailsFragment mFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.media_photo_thumbnails_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mPhotos = extras.getParcelableArrayList(PHOTOS);
            mTitle = extras.getString(TITLE);
            mGalleryId = extras.getString(GALLERY_ID);
            mOrgMnemonic = extras.getString(ORG_ID, ElrenoConfig.organizationMnemonic());
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mFragment = (MediaPhotoThumbnailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mediaPhotoThumbnailsFragment);
        if (mPhotos != null) {
            show(mTitle, mPhotos);
        } else if (!TextUtils.isEmpty(mGalleryId)) {
            showProgress();
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitMediaService.class)
                    .getGallery(mOrgMnemonic, mGalleryId)
                    .enqueue(ElrenoCallback.of(PhotoGallery.class)
                            .onSuccess((call, response) -> show(response.body().name, new ArrayList<>(response.body().photos)))
                            .onFailure((call, error) -> ElrenoLogger.showGenericError(this, error))
                            .onComplete(call -> hideProgress()));
        }
    }

    private void show(String title, ArrayList<Photo> photos) {
        setTitle(title);
        mFragment.setTitle(title);
        mFragment.setPhotos(photos);
    }

    /**
     * A gallery that the viewer changed (result 20) is shown as it now is and handed back; one that
     * it deleted whole closes the thumbnails.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20 && data != null) {
            setResult(resultCode, data);
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS);
            if (photos == null) {
                finish();
            } else {
                mFragment.setPhotos(photos);
            }
        }
    }
}
