/*
 * Shows a swipeable onboarding flow of four pages with a row of dot indicators and a continue
 * button. The pager adapter builds three picture pages and a final terms page, with each drawable
 * and string resolved by name through ResourceUtil. When a page is selected, the pager's listener
 * highlights the matching dot and shows the continue button only on the last page. Pressing
 * continue hands control to whatever listener was set through setOnInstructionsCompletedListener.
 */
package elreno.module.fancam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoInstructionsFragment;
import elreno.module.main.ElrenoTermsInstructionsFragment;
import elreno.util.ResourceUtil;

public class FancamInstructionsFragment extends BaseModuleFragment {

  /**
   * Holds one ImageView per page, in page order, so child i is the indicator for page i.
   */
  private LinearLayout mDots;
  private Button mContinueButton;
  /**
   * May stay null, in which case the continue button does nothing.
   */
  private ElrenoInstructionsFragment.OnInstructionsCompletedListener mListener;
  private FancamInstructionsAdapter mAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fancam_instructions_activity,
        container, false);
    final ViewPager viewPager = fragmentView.findViewById(R.id.viewPager);
    mDots = fragmentView.findViewById(R.id.instructionDots);
    mContinueButton = fragmentView.findViewById(R.id.instructionsContinueButton);
    mContinueButton.setOnClickListener(v -> {
      if (mListener != null) {
        mListener.onInstructionsCompleted();
      }
    });
    mAdapter = new FancamInstructionsAdapter(getChildFragmentManager());
    viewPager.setAdapter(mAdapter);

    // Must run after the adapter is set, because the dot count comes from the adapter's page count
    // (four), and onPageSelected expects exactly that many children.
    initDots(viewPager.getAdapter().getCount());

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
      // For example, with four pages, selecting position 2 makes dot 2 white and dots 0, 1 and 3
      // grey, and hides the button because 2 is not the last index, 3.
      @Override
      public void onPageSelected(int position) {

        // Casts each child to ImageView, which holds only because initDots adds nothing but
        // ImageViews to mDots.
        for(int i = 0; i < viewPager.getAdapter().getCount(); i++){
          ImageView dot = (ImageView) mDots.getChildAt(i);
          if(i == position){
            dot.setImageResource(R.drawable.white_circle);
          } else {
            dot.setImageResource(R.drawable.grey_circle);
          }
        }
        // Selecting the last page is the only way to show the button here; every other position
        // hides it again, keeping its space with INVISIBLE.
        if(position == mAdapter.getCount() - 1){
          mContinueButton.setVisibility(View.VISIBLE);
        } else{
          mContinueButton.setVisibility(View.INVISIBLE);
        }
      }
      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    
    FirebaseAnalyticsManager.getInstance(getContext()).setFirebaseCurrentScreen(this.getActivity(), getString(R.string.ga_screen_fancam_onboarding));
    
    return fragmentView;
  }
  
  public void setOnInstructionsCompletedListener(ElrenoInstructionsFragment.OnInstructionsCompletedListener listener) {
    mListener = listener;
  }

  /**
   * Starts with the first dot white to match the pager's initial page, since onPageSelected is not
   * called until the page changes.
   */
  private void initDots(int numOfPics) {
    for(int i = 0; i < numOfPics; i++){
      ImageView dot = new ImageView(getActivity());
      if(i == 0){
        dot.setImageResource(R.drawable.white_circle);
      } else{
        dot.setImageResource(R.drawable.grey_circle);
      }

      // Each dot is a square sized by fancam_dot_size, with fancam_dot_margin on both sides, so
      // neighbouring dots sit two margins apart.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
          (getResources().getDimensionPixelSize(R.dimen.fancam_dot_size),
              getResources().getDimensionPixelSize(R.dimen.fancam_dot_size));

      layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.fancam_dot_margin);
      layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.fancam_dot_margin);
      mDots.addView(dot, layoutParams);
    }
  }

  /**
   * Uses the child fragment manager, so the page fragments belong to this fragment rather than to
   * the activity.
   */
  private class FancamInstructionsAdapter extends FragmentPagerAdapter {

    public FancamInstructionsAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Cases 0 to 2 share one picture, title and text layout and differ only in their numbered
      // resource names; case 3 uses the terms fragment with a read-more string instead of a
      // picture.
      switch (position) {
        case 0:
          return ElrenoInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName(getContext(), "camera_intro_1", ResourceUtil.ResourceType.DRAWABLE),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_instructions_1_title", ResourceUtil.ResourceType.STRING),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_instructions_1_text", ResourceUtil.ResourceType.STRING));
        case 1:
          return ElrenoInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName(getContext(), "camera_intro_2", ResourceUtil.ResourceType.DRAWABLE),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_instructions_2_title", ResourceUtil.ResourceType.STRING),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_instructions_2_text", ResourceUtil.ResourceType.STRING));
        case 2:
          return ElrenoInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName(getContext(), "camera_intro_3", ResourceUtil.ResourceType.DRAWABLE),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_instructions_3_title", ResourceUtil.ResourceType.STRING),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_instructions_3_text", ResourceUtil.ResourceType.STRING));
        case 3:
          return ElrenoTermsInstructionsFragment.getInstance(ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_terms_title", ResourceUtil.ResourceType.STRING),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_terms_text", ResourceUtil.ResourceType.STRING),
              ResourceUtil.getBrandedResourceIdByName(getContext(), "fancam_terms_read_more", ResourceUtil.ResourceType.STRING));
      }
      // Reached only for positions outside 0 to 3, which the count of four keeps the pager from
      // requesting.
      return null;
    }

    @Override
    public int getCount() {
      // Must match both the number of cases in getItem and the dots built from it.
      return 4;
    }
  }
}
