package elreno.service.retrofit;

import com.sportinginnovations.fan360.MediaChannel;
import com.sportinginnovations.fan360.PhotoGallery;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fan360 calls that read an organization's media.
 */
public interface RetrofitMediaService {

    /** GET organizations/{mnemonic}/media/channels/{channel}: the channel's content, posts and broadcast. */
    @GET("organizations/{mnemonic}/media/channels/{channel}")
    Call<MediaChannel> getChannel(@Path("mnemonic") String mnemonic, @Path("channel") String channel);

    /** GET organizations/{mnemonic}/media/galleries/{galleryId}: one photo gallery. */
    @GET("organizations/{mnemonic}/media/galleries/{galleryId}")
    Call<PhotoGallery> getGallery(@Path("mnemonic") String mnemonic, @Path("galleryId") String galleryId);
}
