/*
 * Login screen that either adopts a session id handed in through intent extras, or signs the user
 * in with username and password once the terms of service are recorded as accepted in shared
 * preferences. A successful login starts two independent API calls: eligibility and resources,
 * whose callback saves flags and then routes to the dashboard, tour or motivator choice, and
 * risk-group eligibility, which saves consent flags. The field targetFragment is set from the
 * launching intent and is used up either by launchVitalityActivity or by onResume's web-view
 * branch. A remembered username is stored in a redacted form for display and in an encrypted form
 * for encryptedLogin.
 */
package com.telmeria.vitalityapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.activity.onboarding.ChooseMotivatorActivity;
import com.telmeria.vitalityapp.activity.onboarding.TourActivity;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.GetRiskGroupEligibilityResponse;
import com.telmeria.vitalityapp.api.GetRiskGroupEligibilityResponseCallback;
import com.telmeria.vitalityapp.api.GetRiskGroupEligibilityResponseModel;
import com.telmeria.vitalityapp.api.device_info.DeviceInfoCallback;
import com.telmeria.vitalityapp.api.login.LoginRequestBody;
import com.telmeria.vitalityapp.api.login.LoginResponseCallback;
import com.telmeria.vitalityapp.api.resources.EligibilityInformationAndResourcesCallbacks;
import com.telmeria.vitalityapp.api.resources.EligibilityInformationAndResourcesResponse;
import com.telmeria.vitalityapp.model.Resource;
import com.telmeria.vitalityapp.model.ResponseError;
import com.telmeria.vitalityapp.model.User;
import com.telmeria.vitalityapp.provider.DateProvider;
import com.telmeria.vitalityapp.util.SyncHealthAlarmManager;
import com.telmeria.vitalityapp.util.samsungHealth.SHealthUtils;
import com.telmeria.vitalityapp.view.TermsOfServiceAlertDialogBuilder;

import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseVitalityActivity implements
        GetRiskGroupEligibilityResponseCallback.GetRiskGroupEligibilityResponseCallbackListener,
        DeviceInfoCallback.Delegate,
        LoginResponseCallback.LoginDelegate, EligibilityInformationAndResourcesCallbacks.OnGetEligibilityInformation {

    @Inject
    ApiClient apiClient;

    @InjectView(R.id.password)
    EditText passwordView;

    @InjectView(R.id.sign_in)
    TextView signIn;

    @InjectView(R.id.register)
    TextView register;

    @InjectView(R.id.username)
    EditText userNameView;

    @InjectView(R.id.remember_me)
    CheckBox rememberMe;

    @InjectView(R.id.forgot_password)
    TextView forgotPasswordView;

    @InjectView(R.id.forgot_username)
    TextView forgotUsernameView;

    @InjectView(R.id.container)
    ViewGroup container;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    DeviceInfoCallback deviceInfoCallback;

    @Inject
    TermsOfServiceAlertDialogBuilder termsOfServiceAlertDialogBuilder;

    @InjectView(R.id.spinner)
    FrameLayout spinnerView;

    @Inject
    DateProvider dateProvider;

    @Inject
    SHealthUtils sHealthUtils;

    private String targetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        // The action is compared without regard to case, and the toast appears even when a session
        // id in the extras later skips the login form.
        if (action != null && action.equalsIgnoreCase("action_check_in_show_hvm")) {
            Toast.makeText(this, getString(R.string.check_in_text), Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.login);

        // Save the Android id in preferences.
        String deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // This stores the platform's ANDROID_ID under "device_id_value", a different key from
        // "device_id", which updateDeviceInfo fills with the id returned by the server.
        sharedPreferences.edit().putString("device_id_value", deviceId).apply();

        // When checkSessionId returns true it has already launched the dashboard, so the username
        // prefill and all form listeners are skipped.
        if (!checkSessionId(getIntent())) {
            // Only load a target fragment if a session id is not being loaded from an intent
            setTargetFragment(getIntent());

            String redactedUsername = getRedactedUsername();
            userNameView.setText(redactedUsername);
            // These two calls come before setupListeners, so the TextWatcher and the
            // checked-change listener do not yet exist. Otherwise setting the redacted name would
            // wipe the remembered usernames, and setChecked could blank the field again.
            rememberMe.setChecked(!redactedUsername.isEmpty());

            setupListeners();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Samsung Health is connected in onStart and disconnected in onStop, so the connection
        // lasts only while the screen is visible.
        sHealthUtils.connectSHealth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sHealthUtils.disconnectSHealth();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Device info is requested on every resume; the reply comes back through updateDeviceInfo.
        updateDeviceId();

        // A valid session takes priority over a deep link: the target is then passed on as an
        // extra by launchVitalityActivity. A web URL target opens in the web view only when there
        // is no session. Any other target stays stored until a later login.
        if (sessionIsValid()) {
            launchVitalityActivity();
            finish();
        }  else if (targetFragment!=null && Patterns.WEB_URL.matcher(targetFragment).matches()){
                launchWebViewActivity(getString(R.string.title_web_view), targetFragment);
                // Clearing the target stops the next resume from opening the same page again.
                targetFragment = null;
        }
        else {
            displayToastIfSessionExpired();
        }
    }

    @Override
    public void loginSucceeded(User user) {
		// Clear the healthyFood & callACoach eligibility values before fetching resources.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Both keys are removed first, so if the eligibility response has no data,
		// saveResourceValues writes nothing and neither key is left over from an earlier login.
		editor.remove("ELIGIBLE_CALL_A_COACH");
		editor.remove("ELIGIBLE_HEALTHYFOODS");
		editor.apply();

        // The user is passed in so the callback can hand it back to receiveEligibilityInformation,
        // which needs it for startSession.
        EligibilityInformationAndResourcesCallbacks eligibilityInformationAndResourcesCallbacks = new EligibilityInformationAndResourcesCallbacks(this, this, user);

        apiClient.getEligibilityInformationAndResources(eligibilityInformationAndResourcesCallbacks);

        // load risk group eligibility request
        GetRiskGroupEligibilityResponseCallback riskGroupCallback =
                new GetRiskGroupEligibilityResponseCallback(this, this);
        // ASO members are requested with channel 1, and all other members with channel 0.
        int channel = user.isASOMember() ? 1 : 0;
        // The two requests run independently, so receiveEligibilityInformation and
        // GetRiskGroupEligibilityLoaded may arrive in either order.
        apiClient.getRiskGroupEligibility(channel, riskGroupCallback);
    }

    private void saveResourceValues(EligibilityInformationAndResourcesResponse response) {
        // If the response or its data is null, no key is written and the earlier removal of the
        // two eligibility flags stands.
        if(response != null && response.getData() != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putBoolean("ELIGIBLE_CALL_A_COACH",
                    response.getData().isCallACoachEligibility());

            editor.putBoolean("ELIGIBLE_HEALTHYFOODS",
                    response.getData().isHealthyFoodEligibility());

            editor.putBoolean("HEALTHY_FOODS_ENROLLED",
                    response.getData().getHealthyFoodInformation().isEnrolled());
            editor.putString("HEALTHY_FOODS_HEADER",
                    response.getData().getHealthyFoodInformation().getHeader());

            editor.putString("ADDRESS_LINE1",
                    response.getData().getHealthyFoodInformation().getAddress().getLineOne());
            editor.putString("ADDRESS_LINE2",
                    response.getData().getHealthyFoodInformation().getAddress().getLineTwo());

            editor.apply();
        }
    }

    /**
     * Returns true on the first resource whose type equals typeToSearch, and false for an empty
     * list. Calling equals on typeToSearch means typeToSearch must be non-null, while a resource's
     * type may be null.
     */
    private boolean containsType(List<Resource> resources, String typeToSearch) {

        for(Resource resource : resources){

            if(typeToSearch.equals(resource.getType())){
                return true;
            }
        }
        return false;
    }


    private void startSession(User user) {
        // Finishing first removes the login screen from the back stack; the activity starts below
        // still run from this method.
        finish();

        sharedPreferences.edit().putBoolean("has_onboarded", user.isOnboarded()).apply();
        sharedPreferences.edit().putString("ENCRYPTED_MEMBER_GEN_KEY", user.getEncryptedMemberGenKey()).apply();
        updateSHealthSyncAlarm();

        // Routing: tour seen and onboarded leads to the dashboard, tour seen but not onboarded
        // leads to ChooseMotivatorActivity, and tour not seen leads to TourActivity whatever the
        // onboarding state.
        boolean hasSeenTour = sharedPreferences.getBoolean("has_seen_tour", false);

        // If tour and onboarding are complete, intercept and go straight to the dashboard
        if (hasSeenTour && user.isOnboarded()) {
            launchVitalityActivity();
        }
        // Or skip to continue onboarding
        else {
            Class<?> nextActivity = hasSeenTour ? ChooseMotivatorActivity.class
                    : TourActivity.class;
            Intent intent = new Intent(this, nextActivity);

            startActivity(intent);
        }
        // Done
        removeSessionExpiryTimestamp();
    }

    private void updateSHealthSyncAlarm() {
        // When Samsung Health is not connected, the alarm is neither started nor cancelled.
        if (sHealthUtils.isSamsungHealthConnected()) {
            if (sHealthUtils.hasPermissions()) {
                SyncHealthAlarmManager.startSHealthSyncAlarm(this);
            } else {
                SyncHealthAlarmManager.cancelSHealthSyncAlarm(this);
            }
        }
    }

    @Override
    public void loginRequestCompleted() {
        spinnerView.setVisibility(View.GONE);
    }

    @Override
    public void loginFailed(List<ResponseError> errors) {
        // The errors list must be non-empty, and only its first error is shown.
        ResponseError firstError = errors.get(0);
        if ("LOGIN_MEMBER_IS_MEDICARE".equals(firstError.getName())) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.medicare_member_access_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(this, firstError.getDescription(), Toast.LENGTH_LONG).show();
        }
        // The spinner shown by buildAndSendRequest is hidden in both error branches.
        spinnerView.setVisibility(View.GONE);
    }

    @Override
    public void loginUnauthorized() {
        Toast.makeText(this, "This app is not authorized to use the HumanaVitality Api.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), e.g. for the session expired message.
        setIntent(intent);
        // As in onCreate, a session id in the new intent launches the dashboard, and only
        // otherwise is the target replaced.
        if (!checkSessionId(intent)) {
            setTargetFragment(intent);
        }
    }

    private void removeSessionExpiryTimestamp() {
        sharedPreferences.edit().remove("session_expiry_timestamp").apply();
    }

    private void setTargetFragment(Intent intent) {
        // Priority order: the "fragment_url" extra, logged as a push-notification launch, then the
        // intent's data string, then null. A null result clears any earlier target.
        String fragmentUrl = null;
        if (intent != null) {
            fragmentUrl = intent.getStringExtra("fragment_url");
        }
        if (fragmentUrl != null) {
            analytics.logEvent("App_Launched_From_Push_Notification");
            targetFragment = fragmentUrl;
        } else if (intent != null && intent.getDataString() != null) {
            targetFragment = intent.getDataString();
        } else {
            targetFragment = null;
        }
    }

    /**
     * Save the session ID in shared preferences.
     *
     * @param intent Should contain a humanaSessionId string extra.
     * @return True when a non-empty session ID was found, else false.
     */
    protected boolean checkSessionId(Intent intent) {
        boolean res = false;

        if (intent != null && intent.getExtras() != null) {
            String humanaSessionId = intent.getExtras().getString(
                    "humanaSessionId", null);

            // A missing or empty id leaves the preferences and the application untouched and
            // returns false.
            if (!TextUtils.isEmpty(humanaSessionId)) {
                sharedPreferences.edit().putString("session_id", humanaSessionId)
                        .apply();

                // The id goes both to preferences and to the application object; sessionIsValid
                // reads only the application object.
                VitalityApplication vitalityApplication = (VitalityApplication) getApplication();
                vitalityApplication.setSessionId(humanaSessionId);
                removeSessionExpiryTimestamp();

                // launchVitalityActivity uses any targetFragment set before this call and then
                // clears it.
                launchVitalityActivity();
                res=true;
            }
        }
        return res;
    }

    private boolean sessionIsValid() {
        VitalityApplication application =
                (VitalityApplication) getApplicationContext();

        String sessionId = application.getSessionId();
        // An empty id counts as no session, just like a null one.
        return ((sessionId != null) && !sessionId.isEmpty());
    }

    private void displayToastIfSessionExpired() {
        // The extra is read from the current intent, which onNewIntent keeps up to date through
        // setIntent.
        if (getIntent().getBooleanExtra("session_expired_extra", false)) {
            Toast.makeText(this, R.string.session_expired_message, Toast.LENGTH_LONG).show();
        }
    }

    private void setupListeners() {
        pressEnterToLogin();
        clickSignInToLogIn();
        hideRegisterButtonWhenScreenSizeDecreases();
        resetLoginInfoWhenRememberMeChecked();
        showTOSWhenRegistering();
        setupForgotUsernameAction();
        setupForgotPasswordAction();
        userNameView.addTextChangedListener(new UsernameTextWatcher());
    }

    /**
     * Before any edit to a field that still holds the stored redacted username, this wipes both
     * remembered values and unchecks the box. Editing the prefilled name therefore forces a plain
     * login with whatever text is typed.
     */
    private class UsernameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String redactedUsername = getRedactedUsername();
            // The isEmpty check stops an empty field from matching an empty stored value once the
            // usernames have been cleared.
            if (s.toString().equals(redactedUsername) && !redactedUsername.isEmpty()) {
                clearRememberedUsernames();
                rememberMe.setChecked(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no-op
        }
    }

    private void setupForgotUsernameAction() {
        forgotUsernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchWebViewActivity(getString(R.string.forgot_username_title),
                        getString(R.string.forgot_username_url));
            }
        });
    }

    private void setupForgotPasswordAction() {
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchWebViewActivity(getString(R.string.forgot_password_title),
                        getString(R.string.forgot_password_url));
            }
        });
    }

    private void launchWebViewActivity(String title, String url) {
        Intent webViewActivity = new Intent(LoginActivity.this, WebViewActivity.class);
        // WebViewActivity reads these two extras under the keys "ACTION_BAR_TITLE" and "URL".
        webViewActivity.putExtra("ACTION_BAR_TITLE", title)
                .putExtra("URL", url);
        startActivity(webViewActivity);
    }

    private void showTOSWhenRegistering() {
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("View_Registration_Terms_of_Service");
                termsOfServiceAlertDialogBuilder.setActionCallbacks(new TermsOfServiceAlertDialogBuilder.ActionCallbacks() {
                    @Override
                    public void onPositive() {
                        // Acceptance is saved before RegistrationActivity starts; if the dialog is
                        // not confirmed, nothing is saved and registration is not opened.
                        saveTOSAcceptance();
                        startActivity(new Intent(LoginActivity.this,
                                RegistrationActivity.class));
                    }
                }).show();
            }
        });
    }

    private void resetLoginInfoWhenRememberMeChecked() {
        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String filledInUsername = userNameView.getText().toString();
                // Toggling the box either way blanks a field that shows the redacted name.
                // Unchecking also clears the stored values, but only when an encrypted username
                // exists.
                if (filledInUsername.equals(getRedactedUsername())) {
                    userNameView.setText("");
                }

                if (!isChecked && !getEncryptedUsername().isEmpty()) {
                    clearRememberedUsernames();
                }
            }
        });
    }

    private void hideRegisterButtonWhenScreenSizeDecreases() {
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // If the bottom edge moves up, the register view is hidden; if it moves down, the
                // view is shown again; if it is unchanged, the visibility is kept.
                if (bottom < oldBottom) {
                    register.setVisibility(View.GONE);
                } else if (bottom > oldBottom) {
                    register.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void clickSignInToLogIn() {
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void pressEnterToLogin() {
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Login starts either on the GO IME action or on a hardware Enter key-down, which
                // arrives as IME_NULL.
                if (actionId == EditorInfo.IME_ACTION_GO || enterPressed(actionId, event)) {
                    login();
                }

                // Leave the action unconsumed so default handling still runs
                return false;
            }

            private boolean enterPressed(int actionId, KeyEvent event) {
                return ((actionId == EditorInfo.IME_NULL)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
            }
        });
    }

    private void saveTOSAcceptance() {
        sharedPreferences.edit().putBoolean("accepted_terms_of_service", true).apply();

        Date today = dateProvider.getToday();
        if (DateProvider.isThisDayBeyond2016(today)) {
            // The second flag is set only when DateProvider reports today as beyond 2016; the
            // general flag is always set.
            sharedPreferences.edit().putBoolean("accepted_2016_terms_of_service", true).apply();
        }
    }

    private void login() {
        if (hasValidFields()) {
            boolean hasAcceptedTermsOfService = sharedPreferences.getBoolean(
                    "accepted_terms_of_service", false);

            // This starts as true, so before that date only the general flag matters. For example,
            // with the general flag true and the 2016 flag missing, login goes ahead before the
            // date but shows the terms dialog after it.
            boolean hasAcceptedTermsOfService2016 = true;
            Date today = dateProvider.getToday();
            if (DateProvider.isThisDayBeyond2016(today)) {
                hasAcceptedTermsOfService2016 = sharedPreferences.getBoolean(
                        "accepted_2016_terms_of_service", false);
            }

            if (hasAcceptedTermsOfService && hasAcceptedTermsOfService2016) {
                buildAndSendRequest();
            } else {
                termsOfServiceAlertDialogBuilder.setActionCallbacks(new TermsOfServiceAlertDialogBuilder.ActionCallbacks() {
                    @Override
                    public void onPositive() {
                        saveTOSAcceptance();
                        buildAndSendRequest();
                    }
                }).show();
            }
        }
    }

    private boolean hasValidFields() {
        // The non-short-circuit & evaluates both checks, so when both fields are empty each gets
        // its own error message.
        return !isFieldEmpty(userNameView, R.string.login_txt_username_error)
                & !isFieldEmpty(passwordView, R.string.login_txt_password_error);
    }

    private boolean isFieldEmpty(@NonNull EditText editText, @StringRes int errorMessage) {
        boolean isFieldEmpty = false;
        // Text made only of whitespace counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            isFieldEmpty = true;
            editText.setError(getString(errorMessage));
        }
        return isFieldEmpty;
    }

    private void buildAndSendRequest() {
        // The spinner is hidden again by loginRequestCompleted or loginFailed.
        spinnerView.setVisibility(View.VISIBLE);

        String username = userNameView.getText().toString();
        String password = passwordView.getText().toString();
        boolean remember = rememberMe.isChecked();

        String redactedUsername = getRedactedUsername();

        // The encrypted value is sent only when the field still holds exactly the stored redacted
        // name. An empty stored name never matches, because hasValidFields has already rejected an
        // empty field.
        if (redactedUsername.equals(username)) {
            String encryptedUsername = getEncryptedUsername();
            apiClient.encryptedLogin(new LoginRequestBody(encryptedUsername, password, remember),
                    new LoginResponseCallback(this, this));
        } else {
            apiClient.login(new LoginRequestBody(username, password, remember),
                    new LoginResponseCallback(this, this));
        }
    }

    private void clearRememberedUsernames() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both values are set to empty strings rather than removed; the getters default to an
        // empty string, so readers here see the same thing either way.
        editor.putString("encrypted_username", "");
        editor.putString("redacted_username", "");
        editor.apply();
    }

    private String getRedactedUsername() {
        return sharedPreferences.getString("redacted_username", "");
    }

    private String getEncryptedUsername() {
        return sharedPreferences.getString("encrypted_username", "");
    }

    private void launchVitalityActivity() {
        Intent vitality = new Intent(this, VitalityActivity.class);
        if (targetFragment != null) {
            vitality.putExtra("fragment_url", targetFragment);
            // The target is handed over once and then cleared, so later launches carry no stale
            // deep link.
            targetFragment = null;
        }
        startActivity(vitality);
    }

    @Override
    public void updateDeviceInfo(Integer deviceId) {
        sharedPreferences.edit().putString("device_id", String.valueOf(deviceId)).apply();
    }

    private void updateDeviceId() {
        // The delegate is set before every request so the shared injected callback reports to this
        // activity.
        deviceInfoCallback.setDelegate(this);

        apiClient.getDeviceInfo("Android", Build.MODEL,
                String.valueOf(Build.VERSION.SDK_INT), deviceInfoCallback);
    }

    @Override
    public void receiveEligibilityInformation(User user, EligibilityInformationAndResourcesResponse response) {
        // Resource flags are saved before startSession finishes this activity and routes onward.
        saveResourceValues(response);
        startSession(user);
    }

    @Override
    public void GetRiskGroupEligibilityLoaded(GetRiskGroupEligibilityResponse response) {
        // This writes to the default preferences obtained through PreferenceManager rather than to
        // the injected sharedPreferences instance.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        GetRiskGroupEligibilityResponseModel responseModel = response.getGetRiskGroupEligibilityResponseModel();
        editor.putBoolean("can_update_consent", responseModel.isCanUpdateConsent());
        editor.putBoolean("consent_expired", responseModel.isConsentExpired());
        editor.apply();
    }
}
