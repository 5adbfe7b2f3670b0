/*
 * Hosts the portrait touch-map screen: two team logos and two buttons choose the LEFT or RIGHT
 * side, and a SoccerTouchMapPortraitChildDetailManagerFragment for that side is shown in
 * fragmentContainer. On resume it finds the shared SoccerTouchMapManagerFragment by tag, and once
 * basic data is loaded, either then or through onBasicDataLoaded, it loads the logos and shows the
 * chosen child. Switching sides detaches both children and attaches or creates the chosen one in a
 * single transaction that is executed at once. The chosen side survives recreation through the
 * saved state and is also passed on to the manager.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.sportinginnovations.elreno.module.stats.soccer.R;

import elreno.domain.TeamDirection;
import elreno.module.BaseModuleFragment;
import elreno.view.SimpleAssetImageView;

public class SoccerTouchMapPortraitManagerFragment extends BaseModuleFragment implements View.OnClickListener, TouchMapDataListener {

    /**
     * Saved-state key for the chosen side.
     */
    private static final String CURRENT_TEAM = "currentTeam";
    private SoccerTouchMapManagerFragment mTouchMapManagerFragment;

    private ImageView mHeatHomeButton;
    private ImageView mHeatAwayButton;

    private SimpleAssetImageView mHeatTeamHomeLogo;
    private SimpleAssetImageView mHeatTeamAwayLogo;

    private View mLogosContainer;

    /**
     * Each child is created on the first visit to its side and then kept, so switching back reuses
     * the same instance.
     */
    private SoccerTouchMapPortraitChildDetailManagerFragment mTouchMapPortraitChildDetailManagerFragmentLeft;
    private SoccerTouchMapPortraitChildDetailManagerFragment mTouchMapPortraitChildDetailManagerFragmentRight;

    /**
     * LEFT is used when no saved state holds a side.
     */
    private TeamDirection mCurrentTeam = TeamDirection.LEFT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stats_soccer_tab_page_view_pager, container, false);
        mHeatHomeButton = view.findViewById(R.id.heatHomeButton);
        mHeatAwayButton = view.findViewById(R.id.heatAwayButton);
        mHeatTeamHomeLogo = view.findViewById(R.id.heatTeamHomeLogo);
        mHeatTeamAwayLogo = view.findViewById(R.id.heatTeamAwayLogo);
        mLogosContainer = view.findViewById(R.id.logosContainer);

        // The side is restored before onResume, which marks the matching button as selected.
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_TEAM)) {
            mCurrentTeam = (TeamDirection) savedInstanceState.get(CURRENT_TEAM);
        }
        afterViews();
        return view;
    }

    private void afterViews() {
        // The tags carry the side so that one onClick serves all four views; the logo and button
        // of a side share the same tag.
        mHeatHomeButton.setTag(TeamDirection.LEFT);
        mHeatTeamHomeLogo.setTag(TeamDirection.LEFT);

        mHeatAwayButton.setTag(TeamDirection.RIGHT);
        mHeatTeamAwayLogo.setTag(TeamDirection.RIGHT);

        mHeatHomeButton.setOnClickListener(this);
        mHeatTeamHomeLogo.setOnClickListener(this);

        mHeatAwayButton.setOnClickListener(this);
        mHeatTeamAwayLogo.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Progress stays up until initChildren hides it; without a manager, onResume returns
        // before any setup.
        showProgress();

        mTouchMapManagerFragment = (SoccerTouchMapManagerFragment) getFragmentManager()
                .findFragmentByTag("TouchMapManager");

        if (mTouchMapManagerFragment == null) return;

        if (mTouchMapManagerFragment.hasBasicDataLoaded()) {
            initChildren();
        } else {
            // onBasicDataLoaded then calls initChildren.
            mTouchMapManagerFragment.addListener(this);
        }

        // Only the current side's button is set here; setCurrentTeam updates both buttons.
        switch (mCurrentTeam) {
            case LEFT:
                mHeatHomeButton.setSelected(true);
                break;
            case RIGHT:
                mHeatAwayButton.setSelected(true);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored as Serializable and read back in onCreateView.
        outState.putSerializable(CURRENT_TEAM, mCurrentTeam);
    }

    private void initChildren() {
        initTeam(TeamDirection.LEFT, mHeatTeamHomeLogo);
        initTeam(TeamDirection.RIGHT, mHeatTeamAwayLogo);

        mLogosContainer.setVisibility(View.VISIBLE);

        // Keeps the manager's side in step with a side restored from saved state.
        if (mCurrentTeam == TeamDirection.LEFT) {
            mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.LEFT);
        } else {
            mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.RIGHT);
        }

        showCorrectFragment();
        hideProgress();
    }

    private void showCorrectFragment() {
        // executePendingTransactions makes the chosen child's view exist before this method
        // returns rather than on a later frame.
        FragmentTransaction tr = hideAllOfTheThings();
        tr = addCorrectFragment(tr);
        tr.commit();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Detaching keeps a child in the child manager but destroys its view, which makes the child
     * unregister from the data manager in onDestroyView; a later attach rebuilds that view.
     */
    private FragmentTransaction hideAllOfTheThings() {
        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        if (mTouchMapPortraitChildDetailManagerFragmentLeft != null) {
            tr.detach(mTouchMapPortraitChildDetailManagerFragmentLeft);
        }
        if (mTouchMapPortraitChildDetailManagerFragmentRight != null) {
            tr.detach(mTouchMapPortraitChildDetailManagerFragmentRight);
        }

        return tr;
    }

    private FragmentTransaction addCorrectFragment(FragmentTransaction tr) {
        if (tr == null) {
            tr = getChildFragmentManager().beginTransaction();
        }

        if (mCurrentTeam == TeamDirection.LEFT) {
            // The first visit to a side creates its child; later visits reattach the same
            // instance. The same holds for the right side.
            if (mTouchMapPortraitChildDetailManagerFragmentLeft == null) {
                tr = addTouchMapLeft(tr);
            } else {
                tr.attach(mTouchMapPortraitChildDetailManagerFragmentLeft);
            }
        } else if (mCurrentTeam == TeamDirection.RIGHT) {
            if (mTouchMapPortraitChildDetailManagerFragmentRight == null) {
                tr = addTouchMapRight(tr);
            } else {
                tr.attach(mTouchMapPortraitChildDetailManagerFragmentRight);
            }
        }

        return tr;
    }

    /**
     * The side goes in as a serialized argument under TEAM_DIRECTION, which the child reads in
     * parseArguments; the right-side method below does the same for RIGHT.
     */
    private FragmentTransaction addTouchMapLeft(FragmentTransaction tr) {
        if (tr == null) {
            tr = getChildFragmentManager().beginTransaction();
        }

        Bundle args = new Bundle();
        args.putSerializable(SoccerTouchMapPortraitChildDetailManagerFragment.TEAM_DIRECTION, TeamDirection.LEFT);
        mTouchMapPortraitChildDetailManagerFragmentLeft = new SoccerTouchMapPortraitChildDetailManagerFragment();
        mTouchMapPortraitChildDetailManagerFragmentLeft.setArguments(args);
        tr.add(R.id.fragmentContainer, mTouchMapPortraitChildDetailManagerFragmentLeft);

        return tr;
    }

    private FragmentTransaction addTouchMapRight(FragmentTransaction tr) {
        if (tr == null) {
            tr = getChildFragmentManager().beginTransaction();
        }

        Bundle args = new Bundle();
        args.putSerializable(SoccerTouchMapPortraitChildDetailManagerFragment.TEAM_DIRECTION, TeamDirection.RIGHT);
        mTouchMapPortraitChildDetailManagerFragmentRight = new SoccerTouchMapPortraitChildDetailManagerFragment();
        mTouchMapPortraitChildDetailManagerFragmentRight.setArguments(args);
        tr.add(R.id.fragmentContainer, mTouchMapPortraitChildDetailManagerFragmentRight);

        return tr;
    }

    /**
     * Loads the logo asset of the team on the given side, as reported by the manager.
     */
    private void initTeam(TeamDirection teamDirection, SimpleAssetImageView teamImage) {
        String primaryAssetId = "";
        switch (teamDirection) {
            case LEFT:
                primaryAssetId = mTouchMapManagerFragment.getLeftTeam().primaryAssetId;
                break;
            case RIGHT:
                primaryAssetId = mTouchMapManagerFragment.getRightTeam().primaryAssetId;
                break;
        }
        teamImage.loadAsset(primaryAssetId);
    }

    @Override
    public void onBasicDataLoaded() {
        initChildren();
    }

    /**
     * The side is stored even without a manager so that the next onResume uses it; with a manager,
     * both buttons are updated, the manager is told, and the child is swapped.
     */
    private void setCurrentTeam(TeamDirection currentTeam) {
        mCurrentTeam = currentTeam;

        if (mTouchMapManagerFragment == null) return;

        if (currentTeam == TeamDirection.LEFT) {
            mHeatHomeButton.setSelected(true);
            mHeatAwayButton.setSelected(false);
            mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.LEFT);
        } else {
            mHeatHomeButton.setSelected(false);
            mHeatAwayButton.setSelected(true);
            mTouchMapManagerFragment.setCurrentTeamDirection(TeamDirection.RIGHT);
        }


        showCorrectFragment();
    }

    @Override
    public void onClick(View v) {
        // Views without a TeamDirection tag are ignored.
        if (v.getTag() == null || !(v.getTag() instanceof TeamDirection)) return;
        setCurrentTeam((TeamDirection) v.getTag());
    }

    /**
     * Player loading is handled by the children, so these callbacks do nothing here.
     */
    @Override
    public void onLeftPlayersLoaded() {

    }

    @Override
    public void onRightPlayersLoaded() {

    }

    @Override
    public void onPlayersLoaded() {

    }
}
