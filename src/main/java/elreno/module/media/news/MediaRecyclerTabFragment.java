/*
 * Shows one media channel as a single scrolling list. newInstance stores the organization, channel
 * and title as arguments; parseArguments reads the first two back, and onViewCreated asks the
 * media service for that channel. A successful answer goes to showChannel, which refills the one
 * shared list mItems and tells ItemAdapter, built in onCreateView, to redraw. ItemAdapter picks a
 * card kind per item by its class, so the list holds content items and posts side by side.
 */
package elreno.module.media.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.BaseContent;
import com.sportinginnovations.fan360.MediaChannel;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.SocialMediaPostDescriptor;
import elreno.module.media.twitter.TwitterRowView;
import elreno.module.media.view.BaseContentDescriptorView;
import elreno.module.media.view.RadioService;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.TabNameProvider;
import elreno.view.dock.DockedAudioPlayerFragment;

/**
 * One tab of the media screen: a media channel's content items as cards, then its social posts;
 * when the channel plays a broadcast, the docked audio player sits under the list.
 */
public class MediaRecyclerTabFragment extends BaseModuleFragment implements TabNameProvider {
    /**
     * Argument keys shared by newInstance, parseArguments and getTabName; the title is read
     * straight from the arguments, not from a field.
     */
    private static final String ORG_ID = "orgId";
    private static final String CHANNEL = "channel";
    private static final String TITLE = "title";

    private String mOrgMnemonic;
    private String mChannel;
    /**
     * Holds content items first and posts after them; showChannel is the only place that changes
     * it.
     */
    private final List<Object> mItems = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    /**
     * @param orgMnemonic the organization whose channel it is
     * @param channel     the channel's name
     * @param title       the tab's title
     */
    public static MediaRecyclerTabFragment newInstance(String orgMnemonic, String channel, String title) {
        MediaRecyclerTabFragment fragment = new MediaRecyclerTabFragment();
        Bundle args = new Bundle();
        args.putString(ORG_ID, orgMnemonic);
        args.putString(CHANNEL, channel);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        mOrgMnemonic = arguments.getString(ORG_ID);
        mChannel = arguments.getString(CHANNEL);
    }

    /**
     * @return the title given, which the tab shows from the start
     */
    @Override
    public String getTabName() {
        // A fragment created without newInstance has no arguments, and its tab then has no name.
        return getArguments() == null ? null : getArguments().getString(TITLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_recycler_tab_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.mediaList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter();
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The answer can arrive after the fragment has left the screen, so both callbacks check
        // that it is still there before touching views or a context.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitMediaService.class)
                .getChannel(mOrgMnemonic, mChannel)
                .enqueue(ElrenoCallback.of(MediaChannel.class)
                        .onSuccess((call, response) -> showChannel(response.body()))
                        .onFailure((call, error) -> {
                            if (isAdded()) {
                                ElrenoLogger.showGenericError(getContext(), error);
                            }
                        }));
    }

    private void showChannel(MediaChannel channel) {
        // A view that is gone means the answer came too late; a null body leaves whatever the list
        // already shows.
        if (getView() == null || channel == null) {
            return;
        }
        // Clearing first makes a repeated answer replace the list instead of appending to it.
        mItems.clear();
        if (channel.content != null) {
            mItems.addAll(channel.content);
        }
        // Posts follow the content, so with 3 content items and 2 posts, positions 0 to 2 are
        // content cards and 3 to 4 are post cards.
        if (channel.posts != null) {
            mItems.addAll(channel.posts);
        }
        mAdapter.notifyDataSetChanged();
        if (channel.episode != null) {
            // The service learns the broadcast first; the dock then binds to it to play and pause.
            requireContext().startService(new Intent(getContext(), RadioService.class)
                    .putExtra(RadioService.EXTRA_EPISODE, channel.episode));
            // commitAllowingStateLoss is used because this runs in a network callback that may
            // come after the state was saved, where a plain commit would throw.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mediaDock, DockedAudioPlayerFragment.Companion.newInstance(channel.episode))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Content items as content cards, posts as post cards.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int CONTENT = 0;
        private static final int POST = 1;

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a BaseContent is treated as a post; onBindViewHolder then casts
            // it to SocialMediaPostDescriptor, so mItems must hold only these two kinds.
            return mItems.get(position) instanceof BaseContent ? CONTENT : POST;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each card has the screen as its context, which its taps start from.
            View card = viewType == CONTENT ? new BaseContentDescriptorView(requireActivity())
                    : new TwitterRowView(requireActivity());
            // Cards made in code get no layout params of their own, so they are set here to fill
            // the list's width and wrap their height.
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = mItems.get(position);
            // Tests the item's class the same way getItemViewType does, so each item meets the
            // card kind created for it.
            if (item instanceof BaseContent) {
                ((BaseContentDescriptorView) holder.itemView).init((BaseContent) item);
            } else {
                ((TwitterRowView) holder.itemView).setData((SocialMediaPostDescriptor) item);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
