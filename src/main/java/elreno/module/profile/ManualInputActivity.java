/*
 * Lets the user type a loyalty card number by hand and registers it with the loyalty service for
 * the signed-in account. The screen texts come from query parameters on the launching intent's
 * data Uri. A text watcher keeps the save action enabled only while the field holds non-blank
 * text, and both the save action and the keyboard's Done key submit the number. The service's
 * reply decides what is handed back to the caller: the created card on success, a custom cancel
 * code on a 409 answer, or a retry-or-cancel dialog on a 404 answer.
 */
package elreno.module.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;
import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.OnActionBarActionEnabledListener;

public class ManualInputActivity extends ElrenoActivity
        implements OnActionBarActionEnabledListener {

    /**
     * Extra key under which the created card is returned as a Parcelable in the result intent.
     */
    public static final String CUSTOMER_LOYALTY_CARD = "loyalty";
    /**
     * Result code returned after a 409 answer; it differs from both RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can tell it apart from either.
     */
    public static final int INPUT_CANCELLED = 42;
    private String mTitle;
    private String mDescText;
    private String mCardNumberHintText;

    private TextInputEditText mCardNumber;

    /**
     * Null until the options menu is created, which is why onActionBarActionEnabled checks it.
     */
    private MenuItem mSave;

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);

        // Without a data Uri, the three text fields stay null.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri scanInfo = getIntent().getData();
            mTitle = scanInfo.getQueryParameter("enterTitle");
            mDescText = scanInfo.getQueryParameter("enterDescription");
            mCardNumberHintText = scanInfo.getQueryParameter("enterPlaceholder");
        }
    }

    /**
     * Only afterTextChanged does work: every edit re-evaluates whether saving is allowed.
     */
    private TextWatcher mEmptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkCardNumberAvailable();
        }
    };

    private void checkCardNumberAvailable() {
        // Blank input counts as empty, so "   " disables saving while " 123 " enables it.
        if (TextUtils.isEmpty(mCardNumber.getText().toString().trim())) {
            onActionBarActionEnabled(false);
        } else if (TextUtils.isEmpty(mCardNumber.getText().toString())) {
            onActionBarActionEnabled(false);
        } else {
            onActionBarActionEnabled(true);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.manual_input_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextInputLayout cardInputLayout = findViewById(R.id.loyaltyCardTextInputLayout);
        mCardNumber = findViewById(R.id.cardNumber);
        TextView instructions = findViewById(R.id.manualInputInstructionsText);
        TextView mainText = findViewById(R.id.mainText);

        if (cardInputLayout != null) {
            // The hint is applied even when it is null, whereas the title and description below
            // only replace the layout's texts when a value was supplied.
            cardInputLayout.setHint(mCardNumberHintText);
        }

        if (mainText != null && mTitle != null) {
            mainText.setText(mTitle);
        }

        if (instructions != null && mDescText != null) {
            instructions.setText(mDescText);
        }

        if (mCardNumber != null) {
            mCardNumber.addTextChangedListener(mEmptyTextWatcher);
            // The Done key submits just as the save action does; returning true consumes that
            // event, and other actions fall through to default handling.
            mCardNumber.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmCardNumber();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        mSave = menu.findItem(R.id.actionSave);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSave) {
            confirmCardNumber();
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmCardNumber() {
        // Progress stays visible on success and on 409, where the activity finishes, and is hidden
        // only by onFailure or restartInput.
        showProgress();
        final CustomerLoyaltyCard customerLoyaltyCard = new CustomerLoyaltyCard(
                LoyaltyAliasTypeCode.CARD_NUMBER, null, mCardNumber.getText().toString());
        Call<CustomerLoyaltyCard> call = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(this, RetrofitLoyaltyService.class)
                .createLoyaltyCard(AccountManager.getInstance().getAccount().id,
                                   customerLoyaltyCard);

        call.enqueue(new Callback<CustomerLoyaltyCard>() {
            @Override
            public void onResponse(Call<CustomerLoyaltyCard> call,
                    Response<CustomerLoyaltyCard> response) {
                if (response.isSuccessful()) {
                    ElrenoLogger.showSuccess(ManualInputActivity.this,
                                              R.string.loyalty_connected_success);
                    Intent resultIntent = new Intent();
                    // The body is cast so that the Parcelable overload of putExtra is chosen.
                    resultIntent.putExtra(CUSTOMER_LOYALTY_CARD, (Parcelable) response.body());
                    setResult(Activity.RESULT_OK, resultIntent);
                    // finish only schedules the activity's end, so the analytics event below is
                    // still sent.
                    finish();
                    FirebaseAnalyticsManager analyticsManager =
                            FirebaseAnalyticsManager.getInstance(getBaseContext());
                    analyticsManager.sendGAEvent(ManualInputActivity.this,
                                                 R.string.ga_add_loyalty_card_successful,
                                                 ElrenoGACategory.LOYALTY, 0);
                } else if (response.code() == 409) {
                    ElrenoLogger.showPrettyError(ManualInputActivity.this, response, R.string
                            .loyalty_scan_connections_exceeded);
                    Intent returnIntent = new Intent();
                    setResult(INPUT_CANCELLED, returnIntent);
                    finish();
                } else if (response.code() == 404) {
                    ElrenoLogger.showDebugMessage(ManualInputActivity.this, response);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManualInputActivity.this);
                    builder.setMessage(R.string.loyalty_error_dialog_message);
                    builder.setPositiveButton(R.string.loyalty_error_dialog_action_tryagain,
                                             (DialogInterface dialog, int which) -> {
                        restartInput();
                    });
                    builder.setNegativeButton(R.string.loyalty_error_dialog_action_cancel,
                                             (DialogInterface dialog, int which) -> {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();

                    });
                    builder.setOnCancelListener(dialog -> restartInput());
                    AlertDialog dialog = builder.show();
                    // Touches outside the dialog do not dismiss it, so one of its buttons or back
                    // must be used.
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    ElrenoLogger.showDebugMessage(ManualInputActivity.this, response);
                    FirebaseAnalyticsManager analyticsManager =
                            FirebaseAnalyticsManager.getInstance(getBaseContext());
                    analyticsManager.sendGAEvent(ManualInputActivity.this,
                                                 R.string.ga_add_loyalty_card_failure,
                                                 ElrenoGACategory.LOYALTY, 0);
                    // Other error codes are logged for analytics and then routed through onFailure
                    // with a null throwable, which shows the generic error and hides progress so
                    // the user can try again.
                    onFailure(call, null);
                }
            }


            @Override
            public void onFailure(Call<CustomerLoyaltyCard> call, Throwable t) {
                // Also reached directly for network failures, where t carries the cause.
                ElrenoLogger.showGenericError(ManualInputActivity.this, t);
                hideProgress();
            }
        });
    }

    private void restartInput() {
        hideProgress();
        // Asks for the soft keyboard to be shown so the user can correct the number straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onActionBarActionEnabled(boolean enabled) {
        // Calls made before the menu exists are ignored, so the save item keeps the enabled state
        // from its menu resource until the first edit.
        if (mSave != null) {
            mSave.setEnabled(enabled);
        }
    }
}
