/*
 * Maps challenge data to the icon, subtitle, date lines and footer visibility of a challenge card,
 * building styled text from string resources.
 */
package com.telmeria.vitalityapp.presenter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Challenge;

public class ChallengePresenter {
  public int iconDrawableFor(String type) {
    // Any type other than "weight", including null, gets the steps icon.
    return "weight".equals(type) ? R.drawable.ic_challenges_weightloss : R.drawable.ic_challenges_steps;
  }

  /**
   * User-created challenges show the creator through an HTML-formatted resource; every other
   * category shows a fixed challenge label.
   */
  public Spanned subtextFor(Context context, Challenge challenge) {
    return "userCreated".equals(challenge.getCategory()) ?
        userCreatedSpannedString(context, challenge.getCreator()) :
        new SpannedString(context.getString(R.string.humana_challenge));
  }

  private Spanned userCreatedSpannedString(Context context, String creator) {
    return Html.fromHtml(context.getString(R.string.challenge_creator, creator));
  }

  public Spanned startDateSpannedString(Context context, Challenge challenge) {
    return Html.fromHtml(context.getString(R.string.challenge_start_date, challenge.getStartDateText()));
  }

  public Spanned endDateSpannedString(Context context, Challenge challenge) {
    return Html.fromHtml(context.getString(R.string.challenge_end_date, challenge.getEndDateText()));
  }

  /**
   * Bottom text appears only outside the enrolling and live states and only when a countdown
   * exists, so it never shows together with the left and right text.
   */
  public boolean showBottomText(Challenge challenge) {
    return !"enrolling".equals(challenge.getStatus()) && !"live".equals(challenge.getStatus()) && challenge.getCountdown() != null;
  }

  public boolean showLeftRightText(Challenge challenge) {
    return "enrolling".equals(challenge.getStatus()) || "live".equals(challenge.getStatus());
  }

  public boolean showFooter(Challenge challenge) {
    return showLeftRightText(challenge) || showBottomText(challenge);
  }
}
