/*
 * Assembles a card view from values set by chained with calls, then build() either inflates the
 * layout or reuses a given convertView and runs each render step against it. Each step fills its
 * view from the stored value or hides that view with GONE, so a card shows only the sections that
 * were configured. The footer check runs after the footer sections, and the divider margin step
 * runs last; both read the same fields. All configuration lives in instance fields that the steps
 * share, so a builder holds the state of one card at a time, from its first with call until
 * build().
 */
package com.telmeria.vitalityapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;

/**
 * Fluent card builder meant for reuse. build() clears almost every field afterwards, so one
 * instance can produce card after card. resetFields leaves actionListener and listener set, so
 * those values stay in place for the next build unless they are overwritten.
 */
public class CardBuilder {

	/**
	 * Created once from the constructor's context and used by build() whenever no convertView was
	 * supplied.
	 */
	private final LayoutInflater inflater;

	private final Resources resources;
	private String header;
	private ViewGroup parent;
	private String subtext;
	private String subtextLine2;
	private String subtextLine3;
	private String action;
	private String bottomText;

	/**
	 * The int fields use -1 as the not-set marker; each render step checks for -1 before using the
	 * value, and resetFields writes -1 back.
	 */
	private int iconResource = -1;
	private int flagImageResourceId = -1;
	private int flagRank = -1;
	private int flagColorResourceId = -1;
	private int iconBackgroundResourceId = -1;
	/**
	 * Used only when iconResource is -1, so a resource id takes precedence over a remote image.
	 */
	private String iconUrl;
	private String additionalInfo;
	private ImageLoader loader;
	private Context context;

	private View.OnClickListener actionListener;

	/**
	 * Applied only to the plain subtext string, never to htmlSubtext.
	 */
	private int subtextColorId = -1;
	private String iconLabel;
	/**
	 * Default layout; withLayout replaces it for a single build, and resetFields restores this
	 * value afterwards. removeFromCard tolerates missing ids, but setHeader and the fill branches
	 * look views up without a null check, so any configured section must exist in the layout.
	 */
	private int layoutId = R.layout.complete_card;
	/**
	 * When true, the whole icon container is hidden whatever resource, URL or label is set;
	 * withIconResourceId and withIconBackgroundResourceId set it back to false.
	 */
	private boolean iconRemoved = false;
	private String additionalInfoSubtext;
	private String rightSidePromptText;
	private int rightSideDrawableId = -1;
	/**
	 * setHeader checks this with >= 0 rather than != -1, so any negative value leaves the layout's
	 * header color in place.
	 */
	private int headerColorId = -1;
	private Spanned leftBottomText;
	private Spanned rightBottomText;
	/**
	 * Written by both withSubtext(Spanned) and withHtmlSubtext, so whichever runs last wins; shown
	 * only when the plain subtext is null.
	 */
	private Spanned htmlSubtext;
	/**
	 * When set, build() fills this view instead of inflating one; it is cleared after each build,
	 * so reuse has to be requested again for every card.
	 */
	private View convertView;
	private View.OnClickListener listener;
	private Spanned htmlBottomText;

	public CardBuilder(Context context, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		this.context = context;
		this.loader = imageLoader;
	}

	public CardBuilder withConvertView(View convertView){
		this.convertView = convertView;
		return this;
	}

	public CardBuilder withParent(ViewGroup parent) {
		this.parent = parent;
		return this;
	}

	public CardBuilder withHeader(String header) {
		this.header = header;
		return this;
	}

	/**
	 * Sets the text through the one-argument overload, then stores the color resource id that
	 * setHeader applies.
	 */
	public CardBuilder withHeader(String header, int headerColorId) {
		withHeader(header);
		this.headerColorId = headerColorId;
		return this;
	}

	public CardBuilder withHeader(int headerStringId) {
		return withHeader(resources.getString(headerStringId));
	}

	/**
	 * Setting an icon cancels an earlier withIconRemoved call on this builder.
	 */
	public CardBuilder withIconResourceId(int iconResourceId) {
		this.iconRemoved = false;
		this.iconResource = iconResourceId;
		return this;
	}

	public CardBuilder withIconBackgroundResourceId(int iconBackgroundResourceId) {
		this.iconRemoved = false;
		this.iconBackgroundResourceId = iconBackgroundResourceId;
		return this;
	}

	public CardBuilder withSubtext(String subtext) {
		this.subtext = subtext;
		return this;
	}

	public CardBuilder withSubtext(int subtextId) {
		return withSubtext(context.getString(subtextId));
	}

	/**
	 * The color only takes effect while this plain subtext is the one shown.
	 */
	public CardBuilder withSubtext(String subtext, int subtextColorId) {
		this.subtextColorId = subtextColorId;
		return withSubtext(subtext);
	}

	public CardBuilder withSubtext(@NonNull Spanned spannedSubtext) {
		this.htmlSubtext = spannedSubtext;
		return this;
	}

	public CardBuilder withSubtextLine2(String subtext) {
		subtextLine2 = subtext;
		return this;
	}

	public CardBuilder withSubtextLine3(String subtext) {
		subtextLine3 = subtext;
		return this;
	}

	/**
	 * The label and its listener are stored together; the action view is shown only when the label
	 * is non-null.
	 */
	public CardBuilder withAction(String action,
	                              View.OnClickListener onClickListener) {
		this.action = action;
		this.actionListener = onClickListener;
		return this;
	}

	/**
	 * A flagRank of -1 shows the flag background with no number; a flagColorResourceId of -1 keeps
	 * the layout's text color.
	 */
	public CardBuilder withFlag(int flagImageResourceId,
	                            int flagRank, int flagColorResourceId) {
		this.flagImageResourceId = flagImageResourceId;
		this.flagRank = flagRank;
		this.flagColorResourceId = flagColorResourceId;
		return this;
	}

	public CardBuilder withBottomText(String text) {
		this.bottomText = text;
		return this;
	}

	/**
	 * Parsed at once with Html.fromHtml; it is displayed only when no plain bottomText is set.
	 */
	public CardBuilder withHtmlBottomText(String htmlText) {
		this.htmlBottomText = Html.fromHtml(htmlText);
		return this;
	}

	/**
	 * Both sides are required; with only one of them set, the divided section is hidden.
	 */
	public CardBuilder withDividedBottomText(@NonNull Spanned leftText, @NonNull Spanned rightText) {
		this.leftBottomText = leftText;
		this.rightBottomText = rightText;
		return this;
	}

	public CardBuilder withRemoteImage(String url) {
		iconUrl = url;
		return this;
	}

	public CardBuilder withAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
		return this;
	}

	public CardBuilder withLayout(int layoutId) {
		this.layoutId = layoutId;
		return this;
	}

	/**
	 * Order matters: the section steps run before removeFooterIfEmpty, and the divider margins are
	 * set only after the footer decision. resetFields runs last, so the returned view is complete
	 * while the builder's fields are cleared for the next card.
	 */
	public View build() {
		View card;
		// parent only supplies layout params during inflation; with attachToRoot false, the card
		// is not added to it.
		if (convertView == null) {
			card = inflater.inflate(layoutId, parent, false);
		} else {
			card = convertView;
		}
		setHeader(card);
		setRightSidePrompt(card);

		setOrRemoveIcon(card);
		setOrRemoveSubtext(card);
		setOrRemoveSubtextLine2(card);
		setOrRemoveSubtextLine3(card);
		setOrRemoveFlag(card);
		setOrRemoveAction(card);
		setOrRemoveBottomText(card);
		setOrRemoveDividedBottomText(card);
		setOrRemoveAdditionalInfo(card);
		setOrRemoveCheerTauntSection(card);
		removeFooterIfEmpty(card);
		applyPaddingToDivider(card);

		resetFields();
		return card;
	}

	private void setRightSidePrompt(View card) {
		// Both the text and the drawable are required, and either one missing hides the prompt.
		// The drawable goes in the right-hand compound slot at its intrinsic size.
		if (rightSidePromptText != null && rightSideDrawableId != -1) {
			TextView rightSidePrompt = (TextView) card.findViewById(
					R.id.right_side_prompt);
			rightSidePrompt.setText(rightSidePromptText);
			rightSidePrompt.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(rightSideDrawableId), null);
		} else {
			removeFromCard(card, R.id.right_side_prompt);
		}
	}

	public CardBuilder withIconLabel(String label) {
		iconLabel = label;
		return this;
	}

	public CardBuilder withIconRemoved() {
		iconRemoved = true;
		return this;
	}

	public CardBuilder withAdditionalInfoSubtext(String text) {
		this.additionalInfoSubtext = text;
		return this;
	}

	public CardBuilder withRightSidePrompt(String text, int drawableId) {
		rightSidePromptText = text;
		rightSideDrawableId = drawableId;
		return this;
	}

	public CardBuilder withHtmlSubtext(String html) {
		htmlSubtext = Html.fromHtml(html);
		return this;
	}

	public CardBuilder withCheerTauntSection(View.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	private void applyPaddingToDivider(View card) {
		// Only a card with plain bottomText and no action gets side margins on its divider: the
		// side_spacing dimension in pixels on the left and right, and 0 on top and bottom.
		if (action == null && bottomText != null) {
			View dividerView = card.findViewById(R.id.horizontal_divider);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
			int sidePadding = context.getResources().getDimensionPixelOffset(R.dimen.side_spacing);
			params.setMargins(sidePadding, 0, sidePadding, 0);
		}
	}

	private void setOrRemoveAdditionalInfo(View card) {
		// The container shows only when additionalInfo is set. Inside it, the subtext row is
		// hidden separately when additionalInfoSubtext is null, so a subtext without main info
		// never appears.
		if (additionalInfo != null) {
			TextView additionalInfoView = (TextView) card.findViewById(R.id.additional_info);
			additionalInfoView.setText(additionalInfo);

			if (additionalInfoSubtext != null) {
				TextView additionalInfoSubtextView = (TextView) card.findViewById(R.id.additional_info_subtext);
				additionalInfoSubtextView.setText(additionalInfoSubtext);
			} else {
				card.findViewById(R.id.additional_info_subtext).setVisibility(View.GONE);
			}
		} else {
			removeFromCard(card, R.id.additional_info_container);
		}
	}

	private void setOrRemoveBottomText(View card) {
		// Plain bottomText takes precedence over htmlBottomText; both fill the same bottom_text
		// view.
		if (bottomText != null) {
			TextView bottomTextView =
					(TextView) card.findViewById(R.id.bottom_text);
			bottomTextView.setText(bottomText);
		} else if (htmlBottomText != null){
			TextView bottomTextView =
					(TextView) card.findViewById(R.id.bottom_text);
			bottomTextView.setText(htmlBottomText);
		} else {
			removeFromCard(card, R.id.bottom_text);
		}
	}

	private void setOrRemoveDividedBottomText(View card) {
		if (leftBottomText != null && rightBottomText != null) {
			TextView left = (TextView) card.findViewById(R.id.left_bottom_text);
			TextView right = (TextView) card.findViewById(R.id.right_bottom_text);

			left.setText(leftBottomText);
			right.setText(rightBottomText);
		} else {
			removeFromCard(card, R.id.divided_bottom_text);
		}
	}

	private void removeFooterIfEmpty(View card) {
		// The footer and its divider are hidden only when none of the five footer sources has a
		// value.
		if (action == null && bottomText == null && htmlBottomText == null
				&& leftBottomText == null && rightBottomText == null) {
			removeFromCard(card, R.id.footer);
			removeFromCard(card, R.id.horizontal_divider);
		}
	}

	private void setHeader(View card) {
		TextView headerView = (TextView) card.findViewById(R.id.header);
		headerView.setText(header);
		if (headerColorId >= 0) {
			headerView.setTextColor(resources.getColor(headerColorId));
		}
	}

	private void setOrRemoveIcon(View card) {
		ImageView icon = (ImageView) card.findViewById(R.id.icon);
		// A hidden container skips all image and label work; otherwise it is made visible again,
		// which matters when a recycled view had it hidden.
		if (iconRemoved) {
			card.findViewById(R.id.icon_container).setVisibility(View.GONE);
		} else {
			card.findViewById(R.id.icon_container).setVisibility(View.VISIBLE);
			// A non-empty label replaces the image; a null or empty label falls back to the
			// resource id or URL.
			if (iconLabel == null || iconLabel.isEmpty()) {
				setIconWithImageDrawable(icon);
			} else {
				setIconWithLabel(card, icon);
			}
		}
	}

	private void setIconWithLabel(View card, ImageView icon) {
		TextView iconLabelView = (TextView) card.findViewById(
				R.id.icon_label);
		// Shows only the first character, so a label "Team" appears as "T"; the caller's emptiness
		// check keeps substring from throwing.
		iconLabelView.setText(iconLabel.substring(0, 1));
		icon.setBackgroundResource(R.drawable.gray_ring);
		// Removes any image left on the view so that only the ring and the letter are visible.
		icon.setImageDrawable(null);
	}

	private void setIconWithImageDrawable(ImageView icon) {
		// A resource id takes precedence over the URL; the background below is applied whichever
		// image source was used.
		if (iconResource != -1) {
			icon.setImageResource(iconResource);
		} else if (iconUrl != null) {
			loader.loadFit(context, iconUrl, icon);
		}
		if (iconBackgroundResourceId != -1) {
			icon.setBackgroundResource(iconBackgroundResourceId);
		}
	}

	private void setOrRemoveFlag(View card) {
		if (flagImageResourceId != -1) {
			TextView flag = (TextView) card.findViewById(R.id.flag);
			flag.setBackgroundResource(flagImageResourceId);
			// A rank of 3 becomes the text "3"; -1 clears the text so that only the flag
			// background remains.
			flag.setText(flagRank == -1 ? null : String.valueOf(flagRank));
			if (flagColorResourceId != -1) {
				flag.setTextColor(context.getResources().getColor
						(flagColorResourceId));
			}
		} else {
			removeFromCard(card, R.id.flag);
		}
	}

	private void setOrRemoveSubtext(View card) {
		TextView subtextView = ((TextView) card.findViewById(R.id.subtext));
		// The plain string takes precedence over htmlSubtext, and subtextColorId is applied only
		// in this branch.
		if (subtext != null) {
			subtextView.setText(subtext);
			if (subtextColorId != -1) {
				subtextView.setTextColor
						(resources.getColor(subtextColorId));
			}
		} else if (htmlSubtext != null) {
			subtextView.setText(htmlSubtext);
		}
		else {
			removeFromCard(card, R.id.subtext);
		}
	}

	private void setOrRemoveSubtextLine2(View card) {
		if (subtextLine2 != null) {
			TextView subtextLine2View =
					((TextView) card.findViewById(R.id.subtext_line2));

			subtextLine2View.setText(subtextLine2);
		} else {
			removeFromCard(card, R.id.subtext_line2);
		}
	}

	private void setOrRemoveSubtextLine3(View card) {
		if (subtextLine3 != null) {
			TextView subtextLine3View =
					((TextView) card.findViewById(R.id.subtext_line3));

			subtextLine3View.setText(subtextLine3);
		} else {
			removeFromCard(card, R.id.subtext_line3);
		}
	}

	private void setOrRemoveAction(View card) {
		if (action != null) {
			TextView actionView = (TextView) card.findViewById(R.id.action);
			actionView.setText(action);
			actionView.setOnClickListener(actionListener);
		} else {
			removeFromCard(card, R.id.action);
		}
	}

	private void setOrRemoveCheerTauntSection(View card) {
		// Both buttons share one listener; onClick receives the clicked view, which is how the
		// listener can tell cheer from taunt.
		if (listener != null) {
			View cheer = card.findViewById(R.id.cheer_button);
			cheer.setOnClickListener(listener);

			View taunt = card.findViewById(R.id.taunt_button);
			taunt.setOnClickListener(listener);
		} else
			removeFromCard(card, R.id.cheer_taunt_section);
	}

	/**
	 * A missing id is ignored, so layouts without an optional section still work; views are hidden
	 * with GONE rather than detached, which keeps the hierarchy intact.
	 */
	private void removeFromCard(View card, int viewResourceId) {
		View remove = card.findViewById(viewResourceId);
		if (remove != null) {
			(remove).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs at the end of build(). layoutId returns to complete_card and convertView is cleared, so
	 * the next build inflates a new view unless withConvertView is called again; inflater,
	 * resources, context and loader are kept.
	 */
	private void resetFields() {
		header = null;
		parent = null;
		subtext = null;
		subtextLine2 = null;
		subtextLine3 = null;
		action = null;
		bottomText = null;
		iconResource = -1;
		flagImageResourceId = -1;
		flagRank = -1;
		flagColorResourceId = -1;
		iconBackgroundResourceId = -1;
		additionalInfo = null;
		iconUrl = null;
		subtextColorId = -1;
		iconLabel = null;
		layoutId = R.layout.complete_card;
		iconRemoved = false;
		additionalInfoSubtext = null;
		rightSidePromptText = null;
		rightSideDrawableId = -1;
		headerColorId = -1;
		htmlSubtext = null;
		htmlBottomText = null;
		leftBottomText = null;
		rightBottomText = null;
		convertView = null;
	}

	/**
	 * Compares the current configuration together with context, inflater, resources and loader.
	 * Because build() resets most fields, the result depends on whether the builders are compared
	 * before or after building. The int and boolean fields are checked first; each reference then
	 * uses the null-safe pattern, in which two nulls count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CardBuilder that = (CardBuilder) o;

		if (flagColorResourceId != that.flagColorResourceId) return false;
		if (flagImageResourceId != that.flagImageResourceId) return false;
		if (flagRank != that.flagRank) return false;
		if (headerColorId != that.headerColorId) return false;
		if (iconBackgroundResourceId != that.iconBackgroundResourceId)
			return false;
		if (iconRemoved != that.iconRemoved) return false;
		if (iconResource != that.iconResource) return false;
		if (layoutId != that.layoutId) return false;
		if (rightSideDrawableId != that.rightSideDrawableId) return false;
		if (subtextColorId != that.subtextColorId) return false;
		if (action != null ? !action.equals(that.action) :
				that.action != null)
			return false;
		if (actionListener != null ? !actionListener.equals
				(that.actionListener) : that.actionListener != null)
			return false;
		if (additionalInfo != null ? !additionalInfo.equals
				(that.additionalInfo) : that.additionalInfo != null)
			return false;
		if (additionalInfoSubtext != null ? !additionalInfoSubtext
				.equals(that.additionalInfoSubtext) : that
				.additionalInfoSubtext != null)
			return false;
		if (bottomText != null ? !bottomText.equals(that.bottomText) :
				that.bottomText != null)
			return false;
		if (listener != null ? !listener.equals
				(that.listener) : that.listener != null)
			return false;
		if (context != null ? !context.equals
				(that.context) : that.context != null)
			return false;
		if (convertView != null ? !convertView.equals
				(that.convertView) : that.convertView != null)
			return false;
		if (header != null ? !header.equals(that.header) :
				that.header != null)
			return false;
		if (htmlSubtext != null ? !htmlSubtext.equals(that.htmlSubtext) :
				that.htmlSubtext != null)
			return false;
		if (iconLabel != null ? !iconLabel.equals(that.iconLabel) :
				that.iconLabel != null)
			return false;
		if (iconUrl != null ? !iconUrl.equals(that.iconUrl) :
				that.iconUrl != null)
			return false;
		if (inflater != null ? !inflater.equals(that.inflater) :
				that.inflater != null)
			return false;
		if (leftBottomText != null ? !leftBottomText.equals(that
				.leftBottomText) : that.leftBottomText != null)
			return false;
		if (loader != null ? !loader.equals(that.loader) :
				that.loader != null)
			return false;
		if (parent != null ? !parent.equals(that.parent) :
				that.parent != null)
			return false;
		if (resources != null ? !resources.equals(that.resources) :
				that.resources != null)
			return false;
		if (rightBottomText != null ? !rightBottomText.equals(that
				.rightBottomText) : that.rightBottomText != null)
			return false;
		if (rightSidePromptText != null ? !rightSidePromptText
				.equals(that.rightSidePromptText) : that
				.rightSidePromptText != null)
			return false;
		if (subtext != null ? !subtext.equals(that.subtext) :
				that.subtext != null)
			return false;
		if (subtextLine2 != null ? !subtextLine2.equals(that.subtextLine2) :
				that.subtextLine2 != null)
			return false;
		if (subtextLine3 != null ? !subtextLine3.equals(that.subtextLine3) :
				that.subtextLine3 != null)
			return false;

		return true;
	}

	/**
	 * A 31-multiplier fold over the same fields that equals compares, so equal builders hash
	 * alike. Null references add 0, and iconRemoved adds 1 or 0. Example: a running result of 2
	 * followed by a field contributing 5 gives 31*2+5 = 67. Int overflow simply wraps, and the
	 * value changes whenever a with call or build() changes fields.
	 */
	@Override
	public int hashCode() {
		int result = inflater != null ? inflater.hashCode() : 0;
		result = 31 * result + (resources != null ? resources.hashCode() : 0);
		result = 31 * result + (header != null ? header.hashCode() : 0);
		result = 31 * result + (parent != null ? parent.hashCode() : 0);
		result = 31 * result + (subtext != null ? subtext.hashCode() : 0);
		result = 31 * result + (subtextLine2 != null ? subtextLine2.hashCode
				() : 0);
		result = 31 * result + (subtextLine3 != null ? subtextLine3.hashCode
				() : 0);
		result = 31 * result + (action != null ? action.hashCode() : 0);
		result = 31 * result + (actionListener != null ? actionListener
				.hashCode() : 0);
		result = 31 * result + (bottomText != null ? bottomText.hashCode() :
				0);
		result = 31 * result + iconResource;
		result = 31 * result + flagImageResourceId;
		result = 31 * result + flagRank;
		result = 31 * result + flagColorResourceId;
		result = 31 * result + iconBackgroundResourceId;
		result = 31 * result + (additionalInfo != null ? additionalInfo
				.hashCode() : 0);
		result = 31 * result + (loader != null ? loader.hashCode() : 0);
		result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
		result = 31 * result + (context != null ? context.hashCode() : 0);
		result = 31 * result + subtextColorId;
		result = 31 * result + (iconLabel != null ? iconLabel.hashCode() : 0
		);
		result = 31 * result + layoutId;
		result = 31 * result + (iconRemoved ? 1 : 0);
		result = 31 * result + (additionalInfoSubtext != null ?
				additionalInfoSubtext.hashCode() : 0);
		result = 31 * result + (rightSidePromptText != null ?
				rightSidePromptText.hashCode() : 0);
		result = 31 * result + rightSideDrawableId;
		result = 31 * result + headerColorId;
		result = 31 * result + (htmlSubtext != null ? htmlSubtext.hashCode() :
				0);
		result = 31 * result + (leftBottomText != null ? leftBottomText
				.hashCode() : 0);
		result = 31 * result + (rightBottomText != null ? rightBottomText
				.hashCode() : 0);
		result = 31 * result + (convertView != null ? convertView.hashCode()
				: 0);
		result = 31 * result + (listener != null ? listener.hashCode() : 0
		);
		return result;
	}
}
