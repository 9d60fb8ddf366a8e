/*
 * Rebuilds LifeNormalFragment's list of bound users from a network response. On a non-empty list
 * it replaces boundUsers, hides the empty hint and inflates one row per user, up to four. Each row
 * has a nickname, username, avatar and map icon, and the icon's click goes to
 * UserLocationClickListener. On an empty list or a failure it clears boundUsers and shows the
 * hint. Every path removes all of bindUserLayout's children except the one with id
 * empty_hint_layout.
 */
package app.life.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.ActivityHelper;
import network.ErrorResponse;
import network.ResponseCallback;

import com.daimajia.swipe.SwipeLayout;
import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.User;
import com.example.gn.ui.fragment.LifeNormalFragment;

import java.util.ArrayList;
import java.util.List;

public final class UserListObserver extends ResponseCallback {
    public final LifeNormalFragment fragment;

    public UserListObserver(LifeNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object o) {
        final List<User> users = (List<User>) o;
        if (users.isEmpty()) {
            fragment.boundUsers.clear();
            fragment.emptyHintLayout.setVisibility(View.VISIBLE);

            final int childCount = fragment.bindUserLayout.getChildCount();
            // Children are gathered first and removed in a second loop, because removing while
            // indexing with getChildAt would shift later children down and skip some.
            final List<View> removeViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                final View containerView = fragment.bindUserLayout.getChildAt(i);
                // The hint view is a child of this same layout; it is kept and only toggled, never
                // recreated.
                if (containerView.getId() != R.id.empty_hint_layout) {
                    removeViews.add(containerView);
                }
            }
            for (final View removeView : removeViews) {
                fragment.bindUserLayout.removeView(removeView);
            }
            removeViews.clear();
        } else {
            fragment.emptyHintLayout.setVisibility(View.GONE);

            fragment.boundUsers.clear();
            // boundUsers holds every user in the response, even those past the four rows shown.
            fragment.boundUsers.addAll(users);

            final int childCount = fragment.bindUserLayout.getChildCount();
            final List<View> removeViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                final View containerView = fragment.bindUserLayout.getChildAt(i);
                if (containerView.getId() != R.id.empty_hint_layout) {
                    removeViews.add(containerView);
                }
            }
            for (final View removeView : removeViews) {
                fragment.bindUserLayout.removeView(removeView);
            }
            removeViews.clear();

            int i = 0;
            for (final User user : fragment.boundUsers) {
                // Stops after four rows (i from 0 to 3); for example, six users give four rows
                // while boundUsers keeps six.
                if (i > 3) {
                    break;
                }
                final View containerView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_bind_user, null);

                final TextView nickTv = containerView.findViewById(R.id.item_nick_txt);
                final TextView accountTv = containerView.findViewById(R.id.item_account_txt);
                final ImageView mapIv = containerView.findViewById(R.id.item_map_iv);
                // The listener gets this observer, not the fragment, and reaches the fragment
                // through it when clicked.
                mapIv.setOnClickListener(new UserLocationClickListener(this, user));
                final ImageView headerIv = containerView.findViewById(R.id.item_header_iv);

                // Type 1 users get a visible map icon and the father default avatar; any other
                // type hides the icon and uses the mother default avatar.
                if (user.getType() == 1) {
                    mapIv.setVisibility(View.VISIBLE);
                } else {
                    mapIv.setVisibility(View.GONE);
                }
                final String nick = user.getNickname();
                // A null or empty nickname falls back to a fixed placeholder name.
                nickTv.setText(TextUtils.isEmpty(nick) ? "用户1234" : nick);
                accountTv.setText(user.getUsername());

                final String headerUrl = user.getHeaderurl();
                if (TextUtils.isEmpty(headerUrl)) {
                    if (user.getType() == 1) {
                        headerIv.setImageResource(R.mipmap.father_defalt_new);
                    } else {
                        headerIv.setImageResource(R.mipmap.mother_defalt_new);
                    }
                } else {
                    // headerurl is a relative path, appended to APP.url("image/") to form the full
                    // image address.
                    ActivityHelper.loadImage(
                            fragment.requireActivity(),
                            new StringBuilder(APP.url("image/"))
                                    .append(headerUrl)
                                    .toString(),
                            headerIv
                    );
                }

                final SwipeLayout swipeLayout = containerView.findViewById(R.id.sample1);
                // Swiping is turned off, so the SwipeLayout row stays still and serves only as the
                // styled container.
                swipeLayout.setSwipeEnabled(false);
                swipeLayout.setBackgroundResource(R.drawable.bg_bind_user_item);

                fragment.bindUserLayout.addView(containerView);
                i++;
            }
        }
    }

    @Override
    public final void onFailure(ErrorResponse errorResponse) {
        // Any failure, whatever its code, is shown as an empty list, and unlike the other
        // observers there is no logout on -2.
        fragment.emptyHintLayout.setVisibility(View.VISIBLE);

        fragment.boundUsers.clear();
        fragment.emptyHintLayout.setVisibility(View.VISIBLE);

        final int childCount = fragment.bindUserLayout.getChildCount();
        final List<View> removeViews = new ArrayList<>();
        for (int j = 0; j < childCount; j++) {
            final View containerView = fragment.bindUserLayout.getChildAt(j);
            if (containerView.getId() != R.id.empty_hint_layout) {
                removeViews.add(containerView);
            }
        }
        for (final View removeView : removeViews) {
            fragment.bindUserLayout.removeView(removeView);
        }
        removeViews.clear();
    }
}
