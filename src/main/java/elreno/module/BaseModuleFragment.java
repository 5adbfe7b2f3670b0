/*
 * Base fragment for the app's modules. It requires each subclass to call through to the base
 * parseArguments, and it records whether instance state was saved since the last resume. isValid
 * folds that record into one check, which gates the fallback progress calls to the host activity.
 * It also holds keyboard and action bar helpers that work on the host activity or a given view.
 */
package elreno.module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sportinginnovations.elreno.core.R;

import java.util.Objects;

import elreno.view.ElrenoProgressBarImpl;

/**
 * Base for module fragments. Arguments are parsed before the fragment is created. Progress goes to
 * a progress container in the fragment's own view when there is one, and to the hosting
 * ElrenoActivity otherwise.
 */
public abstract class BaseModuleFragment extends Fragment {
	/**
	 * Only the base parseArguments sets this, and onCreate checks it, so an override that skips
	 * super fails at once and not later with unparsed state.
	 */
	private boolean mArgumentsParsed;
	private ElrenoProgressBarImpl mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so subclasses have their argument fields set before any
		// creation work; a null arguments bundle is still passed through.
		parseArguments(getArguments());
		if (!mArgumentsParsed)
			throw new IllegalStateException("Fragment " +
					getClass().getSimpleName() +
					" has to call through to super.parseArguments()");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When the layout has no R.id.progressIndicator view, mProgressBar stays null and
		// showProgress and hideProgress fall back to the host activity.
		if (getView() != null) {
			View progressContainerView = getView().findViewById(R.id.progressIndicator);
			if (progressContainerView != null) {
				mProgressBar = new ElrenoProgressBarImpl(progressContainerView);
			}
		}
	}

	public void parseArguments(Bundle arguments) {
		mArgumentsParsed = true;
	}

	protected Context getApplicationContext() {
		return requireContext().getApplicationContext();
	}

	protected ActionBar getActionBar() {
		// Yields null while the fragment is detached, because getActivity then returns null.
		return getAppCompatActivity() == null ? null : getAppCompatActivity().getSupportActionBar();
	}

	public AppCompatActivity getAppCompatActivity() {
		// The cast assumes an AppCompatActivity host and throws ClassCastException otherwise.
		return (AppCompatActivity) getActivity();
	}

	public void hideKeyboard() {
		View view = getView();
		// Throws NullPointerException if called before the view is created or after it is
		// destroyed.
		Objects.requireNonNull(view);
		hideKeyboard(view);
	}

	public void hideKeyboard(View view) {
		if (view.getContext() != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	public void showKeyboard(View view) {
		if (view.getContext() != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * isValid has already checked for a non-null activity, so the cast is the only risk here.
	 */
	public void showProgress() {
		if (mProgressBar != null) {
			mProgressBar.show();
		} else if (isValid()) {
			((ElrenoActivity)getActivity()).showProgress();
		}
	}

	public void hideProgress() {
		if (mProgressBar != null) {
			mProgressBar.hide();
		} else if (isValid()) {
			ElrenoActivity elrenoActivity = (ElrenoActivity) getActivity();
			if (elrenoActivity != null) {
				elrenoActivity.hideProgress();
			}
		}
	}

	/**
	 * True from onSaveInstanceState until the next onResume; isValid reports false in that window.
	 */
	private boolean mAfterSaveInstanceState;

	@Override
	public void onResume() {
		super.onResume();
		mAfterSaveInstanceState = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAfterSaveInstanceState = true;
	}

	/**
	 * Valid only when there is a non-finishing activity, a fragment manager and a view, no state
	 * was saved since the last resume, and the fragment is added.
	 */
	public boolean isValid() {
		return !(getActivity() == null ||
				getActivity().isFinishing() ||
				getFragmentManager() == null ||
				mAfterSaveInstanceState ||
				getView() == null) && isAdded();
	}
}
