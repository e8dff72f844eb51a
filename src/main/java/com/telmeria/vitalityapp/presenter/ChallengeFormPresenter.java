/*
 * Drives the create-challenge form: each name, duration or date change is stored and run through
 * ChallengeFormValidator, whose formValid or formInvalid callback enables or disables submit on
 * the view delegate. setDelegate has to be called before any of the *Set methods, since they write
 * to the delegate. Submitting sends the stored fields through ApiClient.
 */
package com.telmeria.vitalityapp.presenter;

import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeRequestBody;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeResponseCallbacks;
import com.telmeria.vitalityapp.util.ChallengeFormValidator;
import com.telmeria.vitalityapp.util.DateFormatter;

import javax.inject.Inject;

public class ChallengeFormPresenter implements ChallengeFormValidator.Delegate {

  private Delegate delegate;
  private ChallengeFormValidator validator;
  private String startDate;
  private String duration;
  private String name;
  private ApiClient apiClient;
  private String type;
  private boolean isPrivate;

  @Inject public ChallengeFormPresenter(
      ChallengeFormValidator validator,
      ApiClient apiClient) {
    this.validator = validator;
    this.apiClient = apiClient;
    // Registers itself so the validator's results come back to formValid and formInvalid.
    validator.setDelegate(this);
  }

  /**
   * The same date is kept in two formats: one shown in the form, one sent in the request.
   */
  public void dateSet(int year, int monthOfYear, int dayOfMonth) {
    delegate.setStartText(DateFormatter.formatForDisplay(year, monthOfYear, dayOfMonth));
    startDate = DateFormatter.formatForSubmit(year, monthOfYear, dayOfMonth);
    validateFields();
  }

  public void durationSet(String duration) {
    this.duration = duration;
    delegate.setDurationText(duration);
    validateFields();
  }

  public void nameSet(String name) {
    this.name = name;
    validateFields();
  }

  /**
   * Type and privacy do not affect validation, so setting them triggers no check.
   */
  public void setType(String type) {
    this.type = type;
  }

  public void setIsPrivate(boolean isPrivate) {
    this.isPrivate = isPrivate;
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }

  @Override public void formValid() {
    delegate.enableSubmit();
  }

  @Override public void formInvalid() {
    delegate.disableSubmit();
  }

  private void validateFields() {
    validator.validate(name, duration, startDate);
  }

  /**
   * Sends whatever values are stored; it relies on the submit control having been enabled by
   * formValid rather than validating again.
   */
  public void submitClicked(CreateChallengeResponseCallbacks createChallengeResponseCallbacks) {
    apiClient.createChallenge(new CreateChallengeRequestBody(name, startDate, duration, type, isPrivate),
        createChallengeResponseCallbacks);
  }

  public interface Delegate {
    void setStartText(String text);

    void setDurationText(String text);

    void enableSubmit();

    void disableSubmit();
  }
}
