/*
 * Collects a new member's registration form, checks it locally and sends it through ApiClient,
 * switching a ViewSwitcher between a spinner child and the form child while a call is pending. On
 * creation the activity first requests the list of security questions. Only when that list arrives
 * does the form appear and the question field become pickable, and the chosen question's id is
 * stored for the submit. The date picker, the identifier radios and the question dialog each fill
 * a field that is read only at submit time. Next disables itself, runs the validator, and then
 * either submits or shows the first error; each failure path re-enables Next and returns to the
 * form, while success finishes the activity.
 */
package com.telmeria.vitalityapp.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.registration.RegisterRequestBody;
import com.telmeria.vitalityapp.api.registration.RegistrationResponseCallback;
import com.telmeria.vitalityapp.api.registration.SecurityQuestionsResponseCallbacks;
import com.telmeria.vitalityapp.model.ResponseError;
import com.telmeria.vitalityapp.model.SecurityQuestion;
import com.telmeria.vitalityapp.util.DateFormatter;
import com.telmeria.vitalityapp.util.RegistrationFormValidator;

import java.util.List;

import roboguice.inject.InjectView;

public class RegistrationActivity extends BaseVitalityActivity implements DatePickerDialog.OnDateSetListener, RegistrationResponseCallback.Delegate, SecurityQuestionsResponseCallbacks.Delegate {

    @InjectView(R.id.medicare_member) private SwitchCompat medicareMember;
    @InjectView(R.id.username) private TextView username;
    @InjectView(R.id.username_confirmation) private TextView usernameConfirmation;
    @InjectView(R.id.password) private TextView password;
    @InjectView(R.id.password_confirmation) private TextView passwordConfirmation;
    @InjectView(R.id.security_question) private TextView securityQuestion;
    @InjectView(R.id.security_answer) private TextView securityAnswer;
    @InjectView(R.id.next) private TextView next;
    @InjectView(R.id.radio_member_id) private RadioButton memberIdRadio;
    @InjectView(R.id.radio_ssn) private RadioButton ssnRadio;
    @InjectView(R.id.member_id) private TextView memberId;
    @InjectView(R.id.dob) private TextView dateOfBirth;
    @InjectView(R.id.switcher) private ViewSwitcher switcher;

    @Inject private ApiClient apiClient;
    /**
     * Date in the format used for submitting, set only by onDateSet; it stays null until a date is
     * picked and goes into the request body as it is.
     */
    private String submitFormattedDob;
    /**
     * Identifier type sent with the member id; it starts as "SSN" and each radio click overwrites
     * it, while the radios' checked state itself is never read.
     */
    private String memberIdType;
    /**
     * Id of the chosen question, 0 until one is picked in the dialog; the question field itself
     * shows only the question's text.
     */
    private int selectedQuestionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration);
        memberIdType = "SSN";

        setUpClickListeners();
        // The spinner stays up until the question callback switches to the content child; that
        // callback is also given the switcher.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        apiClient.getSecurityQuestions(new SecurityQuestionsResponseCallbacks(this, switcher, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only the first time the screen appears.
        analytics.logEvent("View_New_Member_Registration");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based. Both formatters receive the same three values: one
        // result is for the visible field and the other is kept for the request.
        dateOfBirth.setText(DateFormatter.formatForDisplay(year, monthOfYear, dayOfMonth));
        submitFormattedDob = DateFormatter.formatForSubmit(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void registrationSucceded() {
        finish();
    }

    @Override
    public void registrationFailed( List<ResponseError> errors ) {
        // With no error list, only Next is re-enabled and the switcher is left as it is; otherwise
        // only the first error in the list is shown.
        if( errors == null ) {
            next.setEnabled(true);
        } else {
            enableFormAndDisplayMessage(errors.get(0));
        }
    }

    @Override
    public void securityQuestionsLoaded(final List<SecurityQuestion> questions) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // The question field gets its click listener only here, so tapping it before the list
        // loads opens nothing.
        securityQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                // ArrayAdapter shows each SecurityQuestion through its toString. The dialog's
                // which index points into the same list, so questions.get(which) is the tapped
                // entry.
                builder.setAdapter(new ArrayAdapter<>(RegistrationActivity.this, android.R.layout.select_dialog_item, questions),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SecurityQuestion question = questions.get(which);
                        setSecurityQuestion(question);
                    }
                });
                builder.setTitle(R.string.security_questions_title);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    private void setUpClickListeners() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmitRegistration();
            }
        });

        ssnRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberId.setHint(R.string.ssn_hint);
                memberIdType = "SSN";
            }
        });

        memberIdRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberId.setHint(R.string.member_id_hint);
                memberIdType = "MemberId";
            }
        });

        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog months are zero-based, so the month argument 5 opens the picker
                // on the sixth month.
                DatePickerDialog dialog = new DatePickerDialog(RegistrationActivity.this, RegistrationActivity.this, 1965, 5, 15);
                dialog.show();
            }
        });

        medicareMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the switch opens the dialog. Unchecking it, including the
                // setChecked(false) done by Cancel, runs this listener again but does nothing.
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setMessage(R.string.medicare_member_access_denied);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            medicareMember.setChecked(false);
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                            // CLEAR_TOP removes any activities above an existing LoginActivity in
                            // the task; the switch itself stays checked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                }

            }
        });
    }

    private void validateAndSubmitRegistration() {
        // Next is disabled first so that repeated taps cannot send a second request; each failure
        // path here and in registrationFailed turns it back on.
        next.setEnabled(false);
        String error = getRegistrationError();
        if( error.isEmpty() ) {
            submitRegistration();
        } else {
            enableFormAndDisplayMessage(error);
        }
    }

    private void enableFormAndDisplayMessage(ResponseError error) {
        next.setEnabled(true);
        // The Medicare error gets a dialog instead of a toast, and dismissing that dialog in any
        // way finishes the activity; any other error name is shown as a toast.
        if ("REGISTRATION_MEMBER_IS_MEDICARE".equals( error.getName() )) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(error.getDescription())
                    .setPositiveButton(R.string.done, null)
                    .show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            Toast.makeText(this, error.getDescription(), Toast.LENGTH_SHORT).show();
        }

        // Brings back the form after the spinner that submitRegistration showed.
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    }

    private void enableFormAndDisplayMessage(String message) {
        next.setEnabled(true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    }

    private String getRegistrationError() {
        RegistrationFormValidator validator = new RegistrationFormValidator(
                username.getText().toString(),
                usernameConfirmation.getText().toString(),
                password.getText().toString(),
                passwordConfirmation.getText().toString(),
                securityQuestion.getText().toString(),
                securityAnswer.getText().toString());

        int errorId = validator.validate();

        // The validator returns -1 for a valid form and a string resource id otherwise. For
        // example, -1 gives "", and validateAndSubmitRegistration then submits.
        return errorId == -1 ? "" : getString(errorId);
    }

    private void submitRegistration() {
        // The spinner stays up until RegistrationResponseCallback calls this activity back through
        // registrationSucceded or registrationFailed.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);

        // The two confirmation fields are only validated and never sent, and the question is sent
        // as its id rather than its text.
        RegisterRequestBody requestBody = new RegisterRequestBody(memberId.getText().toString(),
                memberIdType, submitFormattedDob, username.getText().toString(), password.getText().toString(),
                selectedQuestionId, securityAnswer.getText().toString());

        apiClient.register(requestBody, new RegistrationResponseCallback(this, switcher, this));
    }

    private void setSecurityQuestion(SecurityQuestion question) {
        securityQuestion.setText(question.getText());
        selectedQuestionId = question.getId();
    }
}
