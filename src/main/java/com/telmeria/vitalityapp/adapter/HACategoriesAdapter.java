/*
 * Lists health assessment categories as cards, handing each row to a builder obtained from the
 * CardBuilderProvider on every getView call.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.health_assessment.Category;
import com.telmeria.vitalityapp.util.CardBuilderProvider;

import java.util.List;

public class HACategoriesAdapter extends ArrayAdapter<Category> {
    private CardBuilderProvider provider;


    public HACategoriesAdapter(Context context, List<Category> categories, CardBuilderProvider provider) {
        super(context, -1, categories);
        this.provider = provider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);

        // The recycled view and the parent go to the builder along with the text. The icon is
        // looked up from the category's image name, while the icon background is the same for
        // every category.
        return provider.get()
                .withConvertView(convertView)
                .withParent(parent)
                .withHeader(category.name)
                .withSubtext(category.progressText)
                .withIconResourceId(Category.getResourceForImageName(category.imageName))
                .withIconBackgroundResourceId(R.drawable.ic_assessment_index)
                .build();
    }
}
