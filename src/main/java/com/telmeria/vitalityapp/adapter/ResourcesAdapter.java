/*
 * Shows resources as cards with margins, each with the resource's name and description and no
 * icon, and passes a click on a card to the Delegate along with that card's resource. The resource
 * list and the CardBuilder both come from the caller. Each getView call reconfigures the shared
 * builder with the row's convert view before building the card.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Resource;
import com.telmeria.vitalityapp.util.CardBuilder;

import java.util.List;

public class ResourcesAdapter extends ArrayAdapter<Resource> {
    //region Members

    private CardBuilder builder;
    private final Delegate delegate;

    //endregion

    //region Constructor

    public ResourcesAdapter(Context context, List<Resource> resources, CardBuilder builder, Delegate delegate) {
        super(context, -1, resources);
        this.delegate = delegate;
        this.builder = builder;
    }

    //endregion

    //region Overriden Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Resource resource = getItem(position);

        // The same builder is reused for every row, so every property is set again on each call
        // instead of relying on values left from an earlier row.
        View resourceCard = builder.withConvertView(convertView)
                .withLayout(R.layout.card_with_margin)
                .withHeader(resource.getName())
                .withSubtext(resource.getDescription())
                .withIconRemoved().build();

        // The listener is replaced on every bind, so a recycled card reports the resource it now
        // shows rather than the one it first held.
        resourceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onResourceClicked(resource);
            }
        });

        return resourceCard;
    }

    //endregion

    //region Delegate Protocol

    public interface Delegate {
        void onResourceClicked(Resource resource);
    }

    //endregion
}
