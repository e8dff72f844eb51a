/*
 * Runs the motivator step of onboarding. It shows a spinner while motivators are fetched, then
 * adds one selectable category view per motivator. Picking a category rebuilds the banner row as a
 * photo-picker tile followed by that motivator's stock photos. Picking a stock photo, or getting a
 * photo back from the picker, records an image URL and enables Next. Next saves that URL to shared
 * preferences and opens the path screen. The motivator list, the selected motivator and the chosen
 * URL are shared between these callbacks, so a category has to be picked before any banner means
 * anything.
 */
package com.telmeria.vitalityapp.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.AuthorizedActivity;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.motivators.MotivatorsResponseCallbacks;
import com.telmeria.vitalityapp.model.Motivator;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.PhotoPickerManager;
import com.telmeria.vitalityapp.view.PhotoPickerDialogBuilder;
import com.telmeria.vitalityapp.view.RadioButtonLayout;

import java.util.List;
import java.util.regex.Pattern;

import org.roboguice.shaded.goole.common.base.Predicate;
import org.roboguice.shaded.goole.common.collect.Iterables;

import roboguice.inject.InjectView;

public class ChooseMotivatorActivity extends AuthorizedActivity implements MotivatorsResponseCallbacks.MotivatorsDidLoadDelegate,
    PhotoPickerManager.PhotoProofClickListener, RadioButtonLayout.Delegate {
  /**
   * Selection id of the photo-picker tile. It is negative so it cannot clash with stock photo ids,
   * which are list indexes starting at 0.
   */
  private static final int USER_CHOSE_IMAGE_ID = -2;
  @Inject ApiClient client;
  @Inject SharedPreferences sharedPreferences;
  @Inject ImageLoader loader;
  @Inject PhotoPickerManager photoPickerManager;
  @Inject PhotoPickerDialogBuilder photoPickerDialogBuilder;

  @InjectView(R.id.categories) RadioButtonLayout categories;
  @InjectView(R.id.motivator_banners) RadioButtonLayout banners;
  @InjectView(R.id.switcher) ViewSwitcher switcher;
  @InjectView(R.id.next) Button next;

  private List<Motivator> motivators;
  private LayoutInflater inflater;
  private String selectedMotivatorImageUrl;
  private Motivator selectedMotivator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.choose_motivator);
    this.categories.setupWithDelegate(this);
    this.banners.setupWithDelegate(new RadioButtonLayout.Delegate() {
      @Override
      public void childWasSelected(int id) {
        // A banner id is either USER_CHOSE_IMAGE_ID or a stock photo index. Tapping the picker
        // tile does not enable Next; onActivityResult does that once a photo comes back.
        if (id == USER_CHOSE_IMAGE_ID) {
          photoPickerManager.setPhotoProofClickListener(ChooseMotivatorActivity.this);
          photoPickerDialogBuilder.setPhotoPickerManager(photoPickerManager);
          photoPickerDialogBuilder.showDialog();
        } else {
          next.setEnabled(true);
        }
        // The id is the photo's index in the current motivator's list, as assigned in the category
        // handler. For example, id 2 selects getStockPhotoUrls().get(2).
        if (id >= 0) {
          ChooseMotivatorActivity.this.selectedMotivatorImageUrl = ChooseMotivatorActivity.this.selectedMotivator.getStockPhotoUrls().get(id);
        }
      }
    });
    this.inflater = LayoutInflater.from(this);
    ((TextView)this.findViewById(R.id.leafs_header_text)).setText(this.getResources().getText(
        R.string.choose_motivator_prompt));

    this.next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
           // Saves whichever URL was chosen last, either a stock photo or a picked photo.
           ChooseMotivatorActivity.this.sharedPreferences.edit()
               .putString("selected_motivator_image", ChooseMotivatorActivity.this.selectedMotivatorImageUrl).apply();
        ChooseMotivatorActivity.this.startActivity(new Intent(ChooseMotivatorActivity.this,
            ChoosePathActivity.class));
      }
    });

    // The spinner stays up until motivatorsDidLoad switches the view to its content.
    this.switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
    this.client.getMotivators(new MotivatorsResponseCallbacks(this, this.switcher, this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent motivatorIntent) {
    super.onActivityResult(requestCode, resultCode, motivatorIntent);
    // Any result other than a cancel is treated as a picked photo, whatever the request code.
    if (resultCode != Activity.RESULT_CANCELED) {
      next.setEnabled(true);
      // handleIntent turns the returned intent into the image location that Next will save. That
      // image is also shown in the picker tile.
      selectedMotivatorImageUrl = photoPickerManager.handleIntent(requestCode, motivatorIntent, sharedPreferences);
      this.setPic(selectedMotivatorImageUrl, this.getChoosePhotoImageView());
    }
  }

  @Override
  public void motivatorsDidLoad(List<Motivator> motivators) {
    // Kept so the category handler can look up a motivator by id.
    this.motivators = motivators;
    this.switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);

    for (Motivator motivator : motivators) {
      this.createViewForMotivator(motivator);
    }
  }

  /**
   * Handles a category selection, where id is the motivator id registered in
   * createViewForMotivator.
   */
  @Override
  public void childWasSelected(final int id) {
    // Next stays off until a banner of the new category is chosen.
    this.next.setEnabled(false);
    this.banners.removeAllViews();
    final FrameLayout photoContainer = (FrameLayout)this.inflater.inflate(R.layout.photo_picker,
        this.banners, false);
    // Added first so that it becomes child 0, which getChoosePhotoImageView depends on.
    this.banners.addSelectableView(photoContainer, USER_CHOSE_IMAGE_ID);
    // Iterables.find throws NoSuchElementException if no motivator has this id.
    this.selectedMotivator = Iterables.find(this.motivators, new Predicate<Motivator>() {
      @Override
      public boolean apply(Motivator m) {
        return m.getId() == id;
      }
    });
    for (int i = 0; i < this.selectedMotivator.getStockPhotoUrls().size(); i++) {
      String url = this.selectedMotivator.getStockPhotoUrls().get(i);
      FrameLayout stockImageContainer = (FrameLayout)this.inflater.inflate(R.layout.stock_image_view,
          this.banners, false);
      this.loader.loadFit(this, url, (ImageView)stockImageContainer.findViewById(R.id.icon));
      // The loop index is the selection id, which lets the banner handler map the choice back to
      // its URL.
      this.banners.addSelectableView(stockImageContainer, i);
    }
    this.sharedPreferences.edit().putString("motivator_category", this.selectedMotivator.getName()).apply();
  }

    private void setPic(String photoPath, ImageView imageView) {
        this.loader.loadCropped(this, photoPath, imageView);
    }

    private ImageView getChoosePhotoImageView() {
        // Child 0 is the photo-picker tile added first in childWasSelected.
        return (ImageView) banners.getChildAt(0).findViewById(R.id.icon);
    }

  private void createViewForMotivator(Motivator motivator) {
    View categoryView = this.inflater.inflate(R.layout.motivator_category, this.categories, false);
    // The motivator id is the selection id passed back to childWasSelected.
    this.categories.addSelectableView(categoryView, motivator.getId());
    ((TextView)categoryView.findViewById(R.id.label)).setText(motivator.getName());
    this.loadRemoteImages(motivator, categoryView);
  }

  private void loadRemoteImages(Motivator motivator, View categoryView) {
    String iconUrl = this.smartReplacePng(motivator.getIconUrl());
    ImageView iconView = ((ImageView)categoryView.findViewById(R.id.icon));
    this.loader.load(this, iconUrl, iconView);

    String selectedIconUrl = this.smartReplacePng(motivator.getSelectedIconUrl());
    ImageView selectedIconView = ((ImageView)categoryView.findViewById(R.id.selected_icon));
    this.loader.load(this, selectedIconUrl, selectedIconView);
  }

  private String smartReplacePng(String url) {
    return Pattern.matches(".*2x.png", url) ? url : url.replace(".png", "@2x.png");
  }

}
