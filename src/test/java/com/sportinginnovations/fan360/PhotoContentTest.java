package com.sportinginnovations.fan360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import elreno.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class PhotoContentTest {

    @Test
    public void aGalleryOfContentPhotosSurvivesAnExtraAndCannotBeDeleted() {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(JsonUtil.fromJson("{\"id\":\"ph1\",\"externalUrl\":\"http://localhost/1.jpg\",\"name\":\"Goal\","
                + "\"timestamp\":\"2024-05-01T18:30:00.000Z\"}", PhotoContent.class));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", photos);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ArrayList<Photo> copy = parcel.readBundle(Photo.class.getClassLoader()).getParcelableArrayList("photos");
        parcel.recycle();

        PhotoContent photo = (PhotoContent) copy.get(0);
        assertEquals("ph1", photo.getId());
        assertEquals("http://localhost/1.jpg", photo.externalUrl);
        assertEquals("Goal", photo.name);
        assertEquals(1714588200000L, photo.timestamp.getTime());
        assertFalse(photo.isDeletable());
    }
}
