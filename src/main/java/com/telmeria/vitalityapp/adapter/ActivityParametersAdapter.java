/*
 * Shows the fields of an activity form as list rows, drawing each BaseListItem as either a
 * name/value parameter row or a photo-proof row according to its item type. The form code writes
 * user choices back through setSelectedValue, setSelectedDate and setPhotoProof. Each of these
 * updates the item at a list position and calls notifyDataSetChanged, so getView redraws it. When
 * a photo-proof item has an image URL, the ImageLoader fetches a 300-pixel square crop. The loaded
 * bitmap is shown in the row and is also compressed to JPEG bytes, which are handed to the
 * ActivityForm remembered by setPhotoProof.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.fragment.ActivityForm;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.HVActivity;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

public class ActivityParametersAdapter extends ArrayAdapter<BaseListItem> {
    /**
     * Used as both the width and the height of the cropped proof thumbnail request.
     */
    public static final int SCALED_IMAGE_SIZE = 300;
    private ImageLoader loader;
    /**
     * Set only by setPhotoProof; the photo Target reads it when a bitmap arrives.
     */
    private ActivityForm activityForm;

    public ActivityParametersAdapter(Context context, ImageLoader loader) {
        super(context, -1);
        this.loader = loader;
    }

    /**
     * These are the values BaseListItem.getItemType must return for items of this adapter, and
     * they double as ListView view types.
     */
    public static final int DEFAULT_PARAMETER_TYPE = 0;
    public static final int DATE_PARAMETER_TYPE = 1;
    public static final int PHOTO_PROOF_TYPE = 2;
    public static final int EMPTY_TYPE = 3;

    @Override
    public int getViewTypeCount() {
        // View types must lie in 0..count-1, so with EMPTY_TYPE = 3 the count is 4, covering all
        // four constants.
        return EMPTY_TYPE + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseListItem item = getItem(position);
        View result = convertView;
        // DATE and DEFAULT items share one layout; EMPTY_TYPE items, and any other type, get back
        // convertView unchanged.
        switch (item.getItemType()) {
            case PHOTO_PROOF_TYPE:
                result = getPhotoProofView(convertView, parent, item);
                break;
            case DATE_PARAMETER_TYPE:
            case DEFAULT_PARAMETER_TYPE:
                result = getDefaultParameterView(convertView, parent, item);
                break;
        }
        return result;
    }

    private View getPhotoProofView(View convertView, ViewGroup parent, BaseListItem item) {
        PhotoProofHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.add_activity_form_photo_proof, parent, false);
            holder = new PhotoProofHolder();
            holder.instructions = (TextView) convertView.findViewById(R.id.photo_proof_instructions);
            holder.auditText = (TextView) convertView.findViewById(R.id.photo_proof_audit_text);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo_proof_image);
            convertView.setTag(holder);
        } else {
            holder = (PhotoProofHolder) convertView.getTag();
        }
        // The cast needs every PHOTO_PROOF_TYPE item to be an HVActivity.PhotoProof, otherwise it
        // throws ClassCastException.
        final HVActivity.PhotoProof photoProof = (HVActivity.PhotoProof) item;
        holder.instructions.setText(photoProof.getInstructions());
        holder.auditText.setText(photoProof.getAuditText());
        // A final copy so the anonymous Target can reach the holder when the load completes.
        final PhotoProofHolder photoHolder = holder;
        if (photoProof.getImageUrl() != null && photoProof.getImageUrl().length() != 0) {
            photoHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Target activityThumLoadedTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The form receives bytes compressed at JPEG quality 25, while the row
                    // displays the full decoded bitmap.
                    activityForm.setImage(byteArrayFor(bitmap));
                    photoHolder.photo.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.e("ImageFailed", "image failed to load");
                }
            };
            loader.loadCroppedBitmap(getContext(), photoProof.getImageUrl(), SCALED_IMAGE_SIZE, SCALED_IMAGE_SIZE, activityThumLoadedTarget);
        }
        return convertView;
    }

    private View getDefaultParameterView(View convertView, ViewGroup parent, BaseListItem item) {
        ParameterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_parameter, parent, false);
            holder = new ParameterHolder();
            holder.parameterName = (TextView) convertView.findViewById(R.id.name);
            holder.parameterValue = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (ParameterHolder) convertView.getTag();
        }
        // The cast requires DATE and DEFAULT items to be HVActivity.Parameter instances.
        HVActivity.Parameter parameter = (HVActivity.Parameter) item;
        holder.parameterName.setText(parameter.getName());
        if (parameter.getSelectedValue() != null) {
            holder.parameterValue.setText(parameter.getSelectedValue().getValue());
        }
        // Checked after the selected value, so a non-empty date replaces the value text; for
        // example, a parameter with both a value and a date displays the date.
        if (parameter.getSelectedDate() != null && parameter.getSelectedDate().length() != 0) {
            holder.parameterValue.setText(parameter.getSelectedDate());
        }
        return convertView;
    }

    /**
     * The item at listPosition must be a Parameter; the change appears once notifyDataSetChanged
     * triggers a rebind.
     */
    public void setSelectedValue(HVActivity.Parameter.Value value, int listPosition) {
        ((HVActivity.Parameter) getItem(listPosition)).setSelectedValue(value);
        notifyDataSetChanged();
    }

    public void setSelectedDate(String date, int listPosition) {
        ((HVActivity.Parameter) getItem(listPosition)).setSelectedDate(date);
        notifyDataSetChanged();
    }

    /**
     * Remembers the form for later bitmap callbacks before storing the cached path on the
     * PhotoProof item at listPosition and requesting a redraw.
     */
    public void setPhotoProof(String cachedImagePath, int listPosition, ActivityForm activityForm) {
        this.activityForm = activityForm;
        ((HVActivity.PhotoProof) getItem(listPosition)).setImage(cachedImagePath);
        notifyDataSetChanged();
    }

    private byte[] byteArrayFor(Bitmap proofBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 25 out of 100 keeps the resulting byte array small at the cost of visible
        // detail.
        proofBitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
        return stream.toByteArray();
    }

    public class PhotoProofHolder {
        TextView instructions;
        TextView auditText;
        ImageView photo;
    }

    public class ParameterHolder {
        TextView parameterName;
        TextView parameterValue;
    }

}
