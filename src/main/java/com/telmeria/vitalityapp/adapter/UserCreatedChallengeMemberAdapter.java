/*
 * Renders a mixed list of section headers, action buttons and challenge members, picking a row
 * layout from each item's own type code. A member row shows a remove icon only when the current
 * challenge reports the user as its creator, and not on the creator's own row; tapping the icon
 * passes that member's gen key to the RemoveMemberListener. setChallenge must be called before any
 * member row is drawn, because member binding reads the challenge. Rows are recycled through
 * holders kept in view tags, one holder class per layout.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.TextListItem;

public class UserCreatedChallengeMemberAdapter extends ArrayAdapter<BaseListItem> {
    /**
     * Codes returned by each item's getItemType; ListView requires them to lie from 0 to
     * TYPE_COUNT - 1, since it keeps one recycle bin per code.
     */
    public static final int DELETE_TYPE = 1;
    public static final int LEAVE_TYPE = 2;
    public static final int CHALLENGE_MEMBER_TYPE = 3;

    public static final int HEADER_TYPE = 0;
    /**
     * Four codes, 0 to 3, so a recycled view is only handed back to a row of the same type and its
     * holder cast matches.
     */
    private static final int TYPE_COUNT = 4;

    private RemoveMemberListener remove;
    private Challenge challenge;

    public UserCreatedChallengeMemberAdapter(Context context, RemoveMemberListener remove) {
        // -1 stands in for the layout resource because getView is overridden and ArrayAdapter's
        // own inflation never runs.
        super(context, -1);
        this.remove = remove;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Delete and leave rows share one button layout and differ only in the text their item
        // carries.
        switch (getItemViewType(position)) {
            case HEADER_TYPE:
                convertView = getViewText(position, convertView, parent, R.layout.list_view_section_title);
                break;
            case DELETE_TYPE:
            case LEAVE_TYPE:
                convertView = getViewButton(position, convertView, parent);
                break;
            case CHALLENGE_MEMBER_TYPE:
                convertView = getViewMember(position, convertView, parent);
                break;
        }
        return convertView;
    }

    @NonNull
    private View getViewMember(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        // Items typed CHALLENGE_MEMBER_TYPE must be ChallengeMember instances for this cast to
        // hold.
        final ChallengeMember member = (ChallengeMember) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.challenge_member_item, parent, false);
            holder = new MemberHolder();

            holder.name = (TextView) convertView.findViewById(R.id.challenge_member_name);
            holder.xIcon = (ImageView) convertView.findViewById(R.id.delete_member_button);

            convertView.setTag(holder);

        } else {
            holder = (MemberHolder) convertView.getTag();
        }

        holder.name.setText(member.getName());

        // Worked case: when the user created the challenge, the row whose gen key equals the
        // creator's hides the icon and every other row shows it; when the user did not, no row
        // shows it.
        if (challenge.isCreator()) {
            if (challenge.getCreatorMemberGenKey().equals(member.getMemberGenKey())) {
                holder.xIcon.setVisibility(View.GONE);
            } else {
                holder.xIcon.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so a recycled row removes the member it now
                // shows rather than the one it was first built for.
                holder.xIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove.removeMemberFromChallenge(member.getMemberGenKey());
                    }
                });
            }
        } else {
            // A GONE view receives no taps, so any listener left from an earlier bind cannot fire.
            holder.xIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @NonNull
    private View getViewButton(int position, View convertView, ViewGroup parent) {
        TextHolder holder;
        final TextListItem button = (TextListItem) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.challenge_button, parent, false);
            holder = new TextHolder();

            holder.text = (TextView) convertView.findViewById(R.id.challenge_button_text);
            convertView.setTag(holder);

        } else {
            holder = (TextHolder) convertView.getTag();
        }

        holder.text.setText(button.getValue());

        return convertView;
    }

    @NonNull
    private View getViewText(int position, View convertView, ViewGroup parent, @LayoutRes int layout) {
        TextHolder textHolder;
        TextListItem textListItem = (TextListItem) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            textHolder = new TextHolder();

            // The header layout's root must itself be the TextView, since the whole inflated view
            // is cast to one.
            textHolder.text = (TextView) convertView;
            convertView.setTag(textHolder);

        } else {
            textHolder = (TextHolder) convertView.getTag();
        }

        textHolder.text.setText(textListItem.getValue());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Routing in getView depends entirely on the item's own type code.
        return getItem(position).getItemType();
    }

    public void setChallenge(Challenge challenge) {
        // Does not refresh the list; rows already drawn keep their icon state until they are bound
        // again.
        this.challenge = challenge;
    }

    private class TextHolder {
        TextView text;
    }

    private class MemberHolder {
        TextView name;
        ImageView xIcon;
    }

    public interface RemoveMemberListener {
        void removeMemberFromChallenge(String memberGenKey);
    }
}
