/*
 * Shows a form for redeeming one mall product against the member's balance, and sends the order.
 * In onViewCreated the fragment reads the mall and product from its arguments. It seeds the
 * calculator with the balance and unit price, then hands mall, product and calculator to the
 * presenter, which supplies every text and colour that refreshContent writes into the views. The
 * quantity spinner offers 1 up to the calculator's maximum, and each pick updates the calculator
 * and redraws the form. Submit runs the validator, then calls the API with callbacks that report
 * back through productRedeemed, which shows a confirmation and pops the back stack.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.mall.RedeemProductRequestBody;
import com.telmeria.vitalityapp.api.mall.RedeemProductResponseCallbacks;
import com.telmeria.vitalityapp.model.Mall;
import com.telmeria.vitalityapp.model.MallProduct;
import com.telmeria.vitalityapp.presenter.RewardRedemptionPresenter;
import com.telmeria.vitalityapp.util.MallProductOrderCalculator;
import com.telmeria.vitalityapp.util.RewardRedemptionFormValidator;

import roboguice.inject.InjectView;

public class RewardRedemptionFragment extends NavigationFragment implements RedeemProductResponseCallbacks.Delegate {
    @InjectView(R.id.submit) TextView submit;
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.status) TextView status;
    @InjectView(R.id.discount) TextView discount;
    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.confirm_email) EditText confirmEmail;
    @InjectView(R.id.quantity) Spinner quantity;
    @InjectView(R.id.cost) TextView cost;
    @InjectView(R.id.total_cost) TextView totalCost;
    @InjectView(R.id.available_balance) TextView availableBalance;
    @InjectView(R.id.remaining_balance) TextView remainingBalance;
    @InjectView(R.id.switcher) ViewAnimator switcher;
    @InjectView(R.id.status_icon) ImageView statusIcon;
    @InjectView(R.id.txt_disclaimer) TextView txtDisclaimer;
    @InjectView(R.id.alert_overlay) TextView alertOverlay;
	@Inject ApiClient apiClient;
	@Inject MallProductOrderCalculator calculator;
	@Inject RewardRedemptionPresenter presenter;
	@Inject RewardRedemptionFormValidator validator;

    /**
     * Bundle keys used both by newInstance to write the arguments and by onViewCreated to read
     * them back, so the two must stay identical.
     */
    private static final String MALL_ARGUMENT = "mall";
    private static final String PRODUCT_ARGUMENT = "product";

    /**
     * Both are null until onViewCreated reads them, so nothing may touch the form content before
     * then.
     */
    private Mall mall;
    protected MallProduct product;

    /**
     * Both travel in the arguments bundle, so a fragment that the system re-creates reads them back
     * in onViewCreated. Both must be non-null, since initializeContent() dereferences them.
     */
    public static RewardRedemptionFragment newInstance(Mall mall,MallProduct product) {
        RewardRedemptionFragment fragment = new RewardRedemptionFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(MALL_ARGUMENT, mall);
        arguments.putSerializable(PRODUCT_ARGUMENT, product);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() returns null for a fragment built without newInstance, so this line
        // requires that factory.
        mall = (Mall) getArguments().getSerializable(MALL_ARGUMENT);
        product = (MallProduct) getArguments().getSerializable(PRODUCT_ARGUMENT);
        // Runs after super.onViewCreated and after both fields are set, because initializeContent
        // uses the views and dereferences mall and product.
        initializeContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redeem_reward_form, container, false);
    }

    @Override
    public String getActionBarTitle() {
        return "Reward Redemption";
    }

    @Override
    public String getDrawerSelection() {
        return "Reward Redemption";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return MallFragment.class;
    }

    @Override
    public void productRedeemed() {
        // The dialog is built on the activity rather than on this fragment's view, so it can still
        // be shown while the fragment is popped on the next line.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.reward_redeemed_alert_message)
                .setTitle(R.string.reward_redeemed_alert_title)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        navigator.popBackStack();
    }

    private void initializeContent() {
        // The calculator is set up first because the presenter receives it, and both
        // refreshContent and initializeQuantityAdapter read from it.
        calculator.initialize(mall.getVitalityBucks(), product.getProductPrice());
        presenter.initialize(mall, product, calculator);
        refreshContent();
        ArrayAdapter<String> spinnerArrayAdapter = initializeQuantityAdapter();
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quantity.setAdapter(spinnerArrayAdapter);
        // Spinner normally reports its initial selection once it is laid out, so quantity "1"
        // usually reaches the calculator without any tap. Picking "3" calls updateQuantity(3),
        // which sets the calculator and redraws every total.
        quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // parseInt cannot fail here because initializeQuantityAdapter only adds
                // Integer.toString values.
                updateQuantity(Integer.parseInt(parent.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        // getStatus() must be non-null. The match is case-sensitive, so "blue" takes the normal
        // path.
        if(mall.getStatus().equals("Blue")){
        	// No click listener is set in this branch, so tapping submit does nothing for these
        	// users.
        	setupBlueStatusUser();
        }else {
        	 submit.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Null from the validator means the form is valid; otherwise the returned
                     // text is shown as the error. The calculator is passed along with both email
                     // fields.
                     String errorMessage = validator.getError(email.getText().toString(), confirmEmail.getText().toString(), calculator);
                     if (errorMessage == null) {
                         submitForm();
                     } else {
                         showErrorAlert(errorMessage);
                     }
                 }

                 private void submitForm() {
                     // The quantity is sent as the spinner's text, not as a number. Name and
                     // session come from the mall, not from the form.
                     RedeemProductRequestBody body = new RedeemProductRequestBody(email.getText().toString(),
                             product.getProductId(), quantity.getSelectedItem().toString(), mall.getFirstName(),
                             mall.getLastName(), mall.getSessionId());
                     apiClient.redeemProduct(body, new RedeemProductResponseCallbacks(getActivity(), switcher, RewardRedemptionFragment.this));
                     // Switches to the progress child right after the request starts. The
                     // callbacks get the same switcher and this fragment as their delegate.
                     switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
                 }

                 private void showErrorAlert(String errorMessage) {
                     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                     builder.setMessage(errorMessage).setPositiveButton(android.R.string.ok, null).show();
                 }
             });
        }
    }

    /**
     * Only greys out the submit button and shows the overlay message. Blocking the tap comes from
     * leaving the listener unset.
     */
    private void setupBlueStatusUser(){
    	submit.setBackgroundResource(R.color.gray_50);
    	submit.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_gray));
        alertOverlay.setText(R.string.health_assessment_completion_text);
        alertOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Rewrites every field from the presenter. It runs once at setup and again after each quantity
     * change, so every value here must be derivable from the calculator's current state.
     */
    private void refreshContent() {
        title.setText(presenter.getProductNameText());
        title.setCompoundDrawablesWithIntrinsicBounds(presenter.getProductIcon(), 0, 0,0);
        int productDisclaimer = presenter.getProductDisclaimer();
        // 0 is never a valid resource id, so the presenter returns it to mean "no disclaimer".
        // GONE removes the view's space as well as hiding it.
        if(productDisclaimer != 0) {
            txtDisclaimer.setText(productDisclaimer);
            txtDisclaimer.setVisibility(View.VISIBLE);
        } else {
            txtDisclaimer.setVisibility(View.GONE);
        }
        status.setText(presenter.getStatusText());
        status.setTextColor(ContextCompat.getColor(getContext(), presenter.getStatusColorId()));
        // Taken straight from the mall rather than the presenter, so it does not change with
        // quantity.
        discount.setText(mall.getDiscountText());
        cost.setText(presenter.getCostText());
        availableBalance.setText(presenter.getAvailableBalanceText());
        totalCost.setText(presenter.getTotalCostText());
        remainingBalance.setText(presenter.getRemainingBalanceText());
        remainingBalance.setTextColor(ContextCompat.getColor(getContext(), presenter.getRemainingBalanceTextColorId()));
        // The icon tint uses the same colour id as the status text, so the two always match.
        statusIcon.setColorFilter(ContextCompat.getColor(getContext(), presenter.getStatusColorId()));
    }

    private void updateQuantity(int selectedQuantity) {
        calculator.setQuantity(selectedQuantity);
        refreshContent();
    }

    /**
     * Holds the strings "1" through the maximum, so a maximum of 3 gives "1", "2", "3". A maximum
     * below 1 leaves the list empty and nothing selectable.
     */
    private ArrayAdapter<String> initializeQuantityAdapter() {
        ArrayAdapter<String> quantityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
        for(int i = 1; i <= calculator.getMaxOrderQuantity(); i++) {
            quantityAdapter.add(Integer.toString(i));
        }
        return quantityAdapter;
    }
}
