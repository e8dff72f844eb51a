/*
 * Builds a fixed number of tour pages for a ViewPager, each inflated from one layout and filled
 * with images and text that are looked up by resource name from the page position. Page behaviour
 * is handed to a Delegate, which decides which pages show the end-tour button and receives taps on
 * the page and on that button. Each page view is its own key, so instantiateItem adds the view to
 * the container and destroyItem removes that same view.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;

public class TourPagerAdapter extends PagerAdapter {
    /**
     * Number of pages; slide resources are looked up for slide numbers 1 through count.
     */
    private int count;
    private Context context;
    private Delegate delegate;
    private LayoutInflater inflater;

    public TourPagerAdapter(Context context, Delegate delegate, int count) {
        this.context = context;
        this.delegate = delegate;
        this.count = count;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        final View tourPage = inflater.inflate(R.layout.tour_page, container, false);

        // Each element name is used twice: as the view id inside the page and as the drawable
        // suffix, so position 0 fills the view with id leaves using ic_tour_slide1_leaves.
        String leaves = "leaves";
        setImageSourceForTourElement(position, leaves, tourPage);

        String hero = "hero";
        setImageSourceForTourElement(position, hero, tourPage);

        setTextForTourPosition(position, tourPage);

        showEndTourButtonIfNeeded(position, tourPage);
        setUpClickListener(position, tourPage);

        // PagerAdapter expects instantiateItem to add its page to the container; destroyItem
        // undoes exactly this.
        container.addView(tourPage);
        return tourPage;
    }

    private void showEndTourButtonIfNeeded(int position, View tourPage) {
        boolean shouldRenderTourEndButton = delegate.shouldRenderTourEndButton(position);
        View endTourButton = tourPage.findViewById(R.id.end_tour_button);
        // GONE rather than INVISIBLE, so a hidden button takes no space in the page layout.
        endTourButton.setVisibility(shouldRenderTourEndButton ? View.VISIBLE : View.GONE);

        if (shouldRenderTourEndButton) {
            endTourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onTourEndButtonClicked();
                }
            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    private void setImageSourceForTourElement(int position, String tourElement, View itemView) {
        ImageView imageView = (ImageView) itemView.findViewById(getResourceId(tourElement, "id"));
        // Slide numbers are 1-based: position 2 with element hero gives ic_tour_slide3_hero.
        String tourResourceId = String.format("ic_tour_slide%s_%s", position + 1, tourElement);
        imageView.setImageResource(getResourceId(tourResourceId, "drawable"));
    }

    private void setTextForTourPosition(int position, View tourPage) {
        TextView tourText = (TextView) tourPage.findViewById(R.id.tour_text);
        String stringId = String.format("tour_slide%s", position + 1);
        String string = context.getString(getResourceId(stringId, "string"));
        // The string resource may hold HTML markup, which fromHtml turns into styled text.
        tourText.setText(Html.fromHtml(string));
    }

    private int getResourceId(String resourceIdString, String resourceType) {
        // Resolves a resource by name within the app's own package; Resources.getIdentifier
        // returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(resourceIdString, resourceType, context.getPackageName());
    }

    public void setUpClickListener(final int position, View tourPage) {
        tourPage.findViewById(R.id.tour_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per page, so each page reports its own index.
                delegate.onTourScreenClicked(position);
            }
        });
    }

    public interface Delegate {
        void onTourScreenClicked(int tourPosition);

        void onTourEndButtonClicked();

        boolean shouldRenderTourEndButton(int position);
    }
}
