/*
 * Lists challenge types as simple cards, one per ChallengeType. Each card is built by a fresh
 * CardBuilder from the provider, using the bottom-margin card layout, the icon the presenter picks
 * for the type, and the type's name as header.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.ChallengeType;
import com.telmeria.vitalityapp.presenter.ChallengePresenter;
import com.telmeria.vitalityapp.util.CardBuilderProvider;

public class ChallengeTypeListAdapter extends ArrayAdapter<ChallengeType> {
    private CardBuilderProvider provider;
    private ChallengePresenter presenter;

    public ChallengeTypeListAdapter(Context context, CardBuilderProvider provider, ChallengePresenter presenter) {
        super(context, -1);
        this.provider = provider;
        this.presenter = presenter;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChallengeType challengeType = getItem(position);

        // Passing convertView lets the builder reuse a recycled card; the icon is looked up by the
        // type code, not by the display name.
        return provider.get()
                .withConvertView(convertView)
                .withLayout(R.layout.card_with_bottom_margin)
                .withParent(parent)
                .withIconResourceId(presenter.iconDrawableFor(challengeType.getType()))
                .withHeader(challengeType.getName())
                .build();
    }
}
